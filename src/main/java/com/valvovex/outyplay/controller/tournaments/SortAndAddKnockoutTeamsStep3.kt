package com.valvovex.outyplay.controller.tournaments

import kotlin.jvm.internal.Ref

// 淘汰赛积分排序与添加步骤3
internal fun sortAndAddKnockoutTeamsStep3(
    teamsToAdd: Ref.ObjectRef<MutableList<ResultKnockoutPoint>>,
    fragment: TournamentFragment
) {
    teamsToAdd.element = teamsToAdd.element.sortedWith(compareBy<ResultKnockoutPoint> { it.totalPoints }
        .thenByDescending { it.teamNumber }).toMutableList()
    for (pe in teamsToAdd.element) {
        fragment.resultsKnockoutPoints.add(0, ResultKnockoutPoint(pe.teamNumber, pe.totalPoints))
    }
    fragment.pointsKnockoutStep4()
}

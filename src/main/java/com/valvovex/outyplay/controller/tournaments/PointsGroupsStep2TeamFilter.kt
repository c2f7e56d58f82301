package com.valvovex.outyplay.controller.tournaments

/**
 * Matches group rows with the given team's number, so removeAll drops its old row.
 */
internal class PointsGroupsStep2TeamFilter(
    private val team: ResultKnockoutPoint,
) : (ResultGroup) -> Boolean {

    override fun invoke(resultGroup: ResultGroup): Boolean {
        return resultGroup.teamNumber == team.teamNumber
    }
}

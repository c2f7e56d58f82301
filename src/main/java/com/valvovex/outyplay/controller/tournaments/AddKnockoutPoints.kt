/*
 * Prepends the given teams to resultsKnockoutPoints so the block ends up highest points first,
 * ties by lower team number, then runs pointsKnockoutStep2.
 */
package com.valvovex.outyplay.controller.tournaments

fun TournamentFragment.addKnockoutPoints(teamsToAdd : List<ResultKnockoutPoint>) {
    val sorted = teamsToAdd
        .sortedWith(compareBy<ResultKnockoutPoint> { it.totalPoints }
            .thenByDescending { it.teamNumber }).toMutableList()

    for (team in sorted) {
        this@addKnockoutPoints.resultsKnockoutPoints.add(
            0,
            ResultKnockoutPoint(team.teamNumber, team.totalPoints)
        )
    }

    this@addKnockoutPoints.pointsKnockoutStep2()
}

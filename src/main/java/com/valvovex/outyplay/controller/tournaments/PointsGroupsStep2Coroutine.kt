/*
 * Rebuilds the fragment's group standings from knockout point totals, then continues with
 * pointsGroupsStep3.
 */
package com.valvovex.outyplay.controller.tournaments

internal class PointsGroupsStep2Coroutine(
    private val teamsToAdd: List<ResultKnockoutPoint>,
    private val fragment: TournamentFragment,
) : Runnable {

    override fun run() {
        val comparator = PointsGroupsStep2CompareBy()
        // The sort is ascending by points, and each team is inserted at index 0, so the highest
        // total ends on top; for example, totals 3 and 7 leave 7 above 3.
        val sortedTeams = teamsToAdd.sortedWith(PointsGroupsStep2ThenByDescending(comparator))
        sortedTeams.forEach { team ->
            fragment.resultsGroupsPoints.removeAll(PointsGroupsStep2TeamFilter(team))
            // Removing any old row first keeps one row per team; the new row keeps only
            // totalPoints and sets every other count to zero.
            fragment.resultsGroupsPoints.add(
                0,
                ResultGroup(
                    team.teamNumber,
                    0,
                    0,
                    0,
                    0,
                    0,
                    0,
                    team.totalPoints,
                )
            )
        }

        fragment.pointsGroupsStep3()
    }
}

/*
 * Fills the results list with one row per result, in ascending team number order, and labels each
 * row with a display name. It then puts a zeroed header row at the top and hands the list to
 * updateRecyclerViewResults. Each call gives the RecyclerView a new GroupieAdapter and
 * LinearLayoutManager. The shared resultsRecycler list only grows, and its contains checks stop
 * equal rows from being added twice.
 */
package com.valvovex.outyplay.controller.tournaments

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvovex.outyplay.R
import com.valvovex.outyplay.recyclerview.item.ResultRecycler
import com.xwray.groupie.GroupieAdapter

internal suspend fun TournamentFragment.showAllResults() {
    tournament.recyclerViewResults.visibility = View.VISIBLE
    var username: String?
    val adapter = GroupieAdapter()
    managerResults = LinearLayoutManager(tournamentContext)
    tournament.recyclerViewResults.layoutManager = managerResults
    tournament.recyclerViewResults.adapter = adapter
    tournament.recyclerViewResults.itemAnimator = null
    val resultsSortedByTeam = results.sortedBy { it.teamNumber }
    for (result in resultsSortedByTeam) {
        // When no participant is on this team, the name is null and the row later shows an empty
        // string.
        username = participantsWithUsername.firstOrNull {
            it.team == result.teamNumber
        }?.username
        // In any game type other than "1v1", the team name replaces the participant username; a
        // numbered team label is used when no name is stored.
        if (game.type != "1v1") {
            val index = teamNames.indexOfFirst {
                it.teamNumber == result.teamNumber
            }
            username = if (index != -1) {
                teamNames[index].teamName
            } else {
                getString(R.string.team_number, result.teamNumber.toString())
            }
        }
        val resultRecycler =
            ResultRecycler(
                username ?: "",
                result,
                game.sport,
                tournamentContext!!
            )
        if (!resultsRecycler.contains(resultRecycler)) resultsRecycler.add(resultRecycler)
    }
    // Header row with an empty name and zeroed result
    val headerResultRecycler =
        ResultRecycler(
            "",
            Result(0, 0, 0, 0, 0, 0, 0),
            game.sport,
            tournamentContext!!
        )
    if (!resultsRecycler.contains(headerResultRecycler)) resultsRecycler.add(0, headerResultRecycler)
    tournament.resultsExplanationLabel.visibility = View.VISIBLE
    shouldInitRecyclerViewResults = true
    updateRecyclerViewResults(resultsRecycler)
}

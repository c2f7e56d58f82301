/*
 * Builds result rows in the order of the given list and labels each with a participant username
 * or, outside "1v1" games, a team name. It then puts a zeroed header row first and passes the rows
 * to updateRecyclerViewResults. Each call attaches a new GroupieAdapter and LinearLayoutManager,
 * but rows build up in the shared resultsRecycler list.
 */
package com.valvovex.outyplay.controller.tournaments

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvovex.outyplay.R
import com.valvovex.outyplay.recyclerview.item.ResultRecycler
import com.xwray.groupie.GroupieAdapter

internal suspend fun TournamentFragment.showSortedResults(sortedResults: List<Result>) {
    tournament.recyclerViewResults.visibility = View.VISIBLE
    var username: String?
    val adapter = GroupieAdapter()
    managerResults = LinearLayoutManager(tournamentContext)
    tournament.recyclerViewResults.layoutManager = managerResults
    tournament.recyclerViewResults.adapter = adapter
    tournament.recyclerViewResults.itemAnimator = null
    for (result in sortedResults) {
        username = participantsWithUsername.firstOrNull {
            it.team == result.teamNumber
        }?.username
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
        // Rows that ResultRecycler equality says are already present are skipped, so rows from an
        // earlier call keep their place and the new order applies only to rows being added.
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
    // The header is inserted at index 0 only if an equal header is not already in the list.
    if (!resultsRecycler.contains(headerResultRecycler)) resultsRecycler.add(0, headerResultRecycler)
    tournament.resultsExplanationLabel.visibility = View.VISIBLE
    shouldInitRecyclerViewResults = true
    updateRecyclerViewResults(resultsRecycler)
}

package com.valvovex.outyplay.controller.tournaments

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.valvovex.outyplay.recyclerview.item.MatchCallback
import com.valvovex.outyplay.recyclerview.item.TeamCallback
import com.valvovex.outyplay.utils.DBRefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

class TournamentFragment : Fragment(), TeamCallback,
    TournamentSelectionCallback, MatchCallback {

    private var resultsGroupsPoints = mutableListOf<ResultGroup>()
    private var resultsKnockoutPoints = mutableListOf<ResultKnockoutPoint>()

    private fun pointsGroupsStep4() {
        DBRefs.gamesRef.document(getGame().id).collection("matches")
            .whereEqualTo("type", "final").get().addOnSuccessListener { matches ->
                for (match in matches.documents) {
                    // A missing or non-numeric field becomes 0, so an absent team id is stored as
                    // team 0.
                    val teamIdResult1 = (match.data?.get("team1") as? Long)?.toInt() ?: 0
                    val teamPointsResult1 = (match.data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                    val teamIdResult2 = (match.data?.get("team2") as? Long)?.toInt() ?: 0
                    val teamPointsResult2 = (match.data?.get("pointsTeam2") as? Long)?.toInt() ?: 0

                    // Drop any earlier entries for both finalists so each appears once, at the
                    // top, after the inserts below.
                    resultsGroupsPoints.removeAll { it.teamId == teamIdResult1 }
                    resultsGroupsPoints.removeAll { it.teamId == teamIdResult2 }

                    if (teamPointsResult1 > teamPointsResult2) {
                        // Both inserts go to index 0, so the second one ends up first: the winner
                        // sits at index 0 and the loser at index 1, ahead of every other team.
                        resultsGroupsPoints.add(0, ResultGroup(teamIdResult2, 0, 0, 0, 0, 0, 0, teamPointsResult2))
                        resultsGroupsPoints.add(0, ResultGroup(teamIdResult1, 0, 0, 0, 0, 0, 0, teamPointsResult1))
                    } else {
                        resultsGroupsPoints.add(0, ResultGroup(teamIdResult1, 0, 0, 0, 0, 0, 0, teamPointsResult1))
                        resultsGroupsPoints.add(0, ResultGroup(teamIdResult2, 0, 0, 0, 0, 0, 0, teamPointsResult2))
                    }

                    // This runs once per final match document, so several "final" matches trigger
                    // the callback several times, and none triggers it never.
                    DBRefs.gamesRef.document(getGame().id).get().addOnSuccessListener(pointsGroupsStep4Callback(this))
                }
            }
    }

    private fun assignOutyPointsKnockout() {
        val numberOfTeams = getGame().numberOfTeams
        // Start from an empty list so points from an earlier run are not carried over.
        resultsKnockoutPoints = arrayListOf()
        lifecycleScope.launch(Dispatchers.IO) {
            DBRefs.gamesRef.document(getGame().id).collection("matches").get()
                .addOnSuccessListener(assignOutyPointsKnockoutCallback(numberOfTeams, this@TournamentFragment))
        }
    }

    // ** Step 2 Outypoints **
    private fun pointsKnockoutStep2() {
        var array: MutableList<ResultKnockoutPoint> = mutableListOf()
        lifecycleScope.launch(Dispatchers.IO) {
            val matchesRoundOf8Documents = DBRefs.gamesRef.document(getGame().id).
                collection("matches").whereEqualTo("type", "round of 8").get().await()
            matchesRoundOf8Documents.documents.forEach { match ->
                val teamIdResult1 = (match.data?.get("team1") as? Long)?.toInt() ?: 0
                val teamPointsResult1 = (match.data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                val teamIdResult2 = (match.data?.get("team2") as? Long)?.toInt() ?: 0
                val teamPointsResult2 = (match.data?.get("pointsTeam2") as? Long)?.toInt() ?: 0
                // Only the loser of each match is recorded. On equal points team1 counts as the
                // loser.
                if (teamPointsResult1 > teamPointsResult2) {
                    array.add(ResultKnockoutPoint(teamIdResult2, teamPointsResult2))
                } else {
                    array.add(ResultKnockoutPoint(teamIdResult1, teamPointsResult1))
                }
            }
            // The collected losers are handed to the save step on the main thread, after every
            // round-of-8 match has been read.
            withContext(Dispatchers.Main) { pointsKnockoutStep2Save(array, this@TournamentFragment) }
        }
    }

// ** Step 3 Outypoints **
    private fun pointsKnockoutStep3() {
        val array: MutableList<ResultKnockoutPoint> = mutableListOf()
        lifecycleScope.launch(Dispatchers.IO){
            val matchesQuarterfinalDocuments = DBRefs.gamesRef.document(getGame().id).
                collection("matches").whereEqualTo("type", "quarterfinal").get().await()
            matchesQuarterfinalDocuments.documents.forEach { match ->
                val teamIdResult1 = (match.data?.get("team1") as? Long)?.toInt() ?: 0
                val teamPointsResult1 = (match.data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                val teamIdResult2 = (match.data?.get("team2") as? Long)?.toInt() ?: 0
                val teamPointsResult2 = (match.data?.get("pointsTeam2") as? Long)?.toInt() ?: 0
                if (teamPointsResult1 > teamPointsResult2) {
                    array.add(ResultKnockoutPoint(teamIdResult2, teamPointsResult2))
                } else {
                    array.add(ResultKnockoutPoint(teamIdResult1, teamPointsResult1))
                }
            }
            withContext(Dispatchers.Main){ pointsKnockoutStep3Save(array, this@TournamentFragment) }
        }
    }

    // ** Step 4 Outypoints **
    private fun pointsKnockoutStep4() {

        DBRefs.gamesRef.document(getGame().id).collection("matches")
            .whereEqualTo("type", "third place").get().addOnSuccessListener { match ->
                for (element in match) {
                    val teamIdResult1 = (element.data?.get("team1") as? Long)?.toInt() ?: 0
                    val teamPointsResult1 = (element.data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                    val teamIdResult2 = (element.data?.get("team2") as? Long)?.toInt() ?: 0
                    val teamPointsResult2 = (element.data?.get("pointsTeam2") as? Long)?.toInt() ?: 0

                    if (teamPointsResult1 > teamPointsResult2) {
                        resultsKnockoutPoints.add(0, ResultKnockoutPoint(teamIdResult2, teamPointsResult2))
                        // Two inserts at index 0 leave the winner at the head and the loser just
                        // behind it. On equal points team2 is placed first.
                        resultsKnockoutPoints.add(0, ResultKnockoutPoint(teamIdResult1, teamPointsResult1))
                    } else {
                        resultsKnockoutPoints.add(0, ResultKnockoutPoint(teamIdResult1, teamPointsResult1))
                        resultsKnockoutPoints.add(0, ResultKnockoutPoint(teamIdResult2, teamPointsResult2))
                    }
                    // Step 5 only follows a third-place match; with no such document the chain
                    // stops here, and with several it runs once per match.
                    pointsKnockoutStep5()
                }
            }
    }

}

package com.valvovex.outyplay.controller.tournaments

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.TournamentFragmentBinding
import com.valvovex.outyplay.recyclerview.item.MatchCallback
import com.valvovex.outyplay.recyclerview.item.TeamCallback
import com.valvovex.outyplay.utils.DBRefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class TournamentFragment : Fragment(), TeamCallback, TournamentSelectionCallback, MatchCallback {

    lateinit var tournament: TournamentFragmentBinding
    var results = mutableListOf<Result>()
    var resultsGroups = mutableListOf<ResultGroup>()

    private fun createTeamsForOnePlayer() {
        // The button is hidden before the asynchronous assignment so that a second tap cannot
        // start a second pass.
        tournament.createMatchesBtn.visibility = View.GONE
        tournament.createMatchesBtn.isClickable = false


        lifecycleScope.launch(Dispatchers.IO) {

            try {
                val participantsSnapshot = DBRefs.gamesRef.document(game!!.id).collection("participants")
                    .whereEqualTo("willPlay", true)
                    .whereEqualTo("tournamentRequest", 1)
                    .get().await()

                // Not enough participants to form the teams
                if (participantsSnapshot.documents.size < game!!.peopleNeeded) {
                    return@launch
                }
                // With type 0, the size is the participant count, so every participant gets a
                // distinct team number.
                val tournamentSize = if (game!!.tournamentType == 0)
                    participantsSnapshot.documents.size else game!!.numberOfTeams
                var count = 0
                var availableTeamNumbers = (1..tournamentSize).shuffled()

                participantsSnapshot.documents.forEach {
                    // Team numbers repeat in the same shuffled order once every number is used, so
                    // team sizes differ by at most one. For example, 10 participants and 4 teams
                    // give sizes 3, 3, 2 and 2.
                    val assignedNumber = availableTeamNumbers[count % tournamentSize]
                    assignTeamNumberToParticipant(assignedNumber, it.id)
                    count++
                }
                // The UI callback runs on the main thread.
                withContext(Dispatchers.Main) {
                    onTeamsCreated()
                }
            }catch(e:Exception){
            }
        }
    }

    private suspend fun assignTeamNumberToParticipant(teamNumber: Int, participantId: String) {
        DBRefs.gamesRef.document(game!!.id).collection("participants").document(participantId)
            .update(
                mapOf(
                    "team" to teamNumber
                )
            ).await()
    }
    private fun setupResults(afterNewMatchesCreation: Boolean = false) {
        if (game?.tournamentType == 0) {
            results.clear()
            if (afterNewMatchesCreation)
                // Right after matches are created, the results are cleared at once but are only
                // rebuilt after 3 seconds.
                Handler(Looper.getMainLooper()).postDelayed({
                    resultsRoundRobin()
                }, 3000)
            else
                resultsRoundRobin()
        } else if (game?.tournamentType == 1) {
            resultsGroups.clear()
            if (afterNewMatchesCreation)
                Handler(Looper.getMainLooper()).postDelayed({
                    resultGroups()
                }, 3000)
            else
                resultGroups()
        }
        if (game?.sport == "beachsoccer" || game?.sport == "football") {
            tournament.resultsExplanationLabel.text =
                getString(R.string.results_explanation_football)
            tournament.resultsExplanationGroupsLabel.text =
                getString(R.string.results_explanation_football)
        }
    }

    private fun resultsRoundRobin() {

        var	tournamentSize =	game!!.numberOfTeams
        if	(game?.type	==	"1v1")	{
            // In 1v1, the size is the number of attending players who will play and sent
            // tournament request 1. If the participant list is null, the size is 8.
            tournamentSize	=	game?.participants?.count	{
                    it.attending	&&	it.willPlay	&&	it.tournamentRequest	==	1
                }	?:	8
        }

        for (i in 1..tournamentSize) {
            val	result	=	Result(i,	0,	0,	0,	0,	0,	0)
            results.add(result)
        }

        lifecycleScope.launch(Dispatchers.IO) {

            val matchesSnapshot =
                DBRefs.gamesRef.document(game!!.id).collection("matches").get().await()
            // An empty match list shows its own screen, separate from the case where matches exist
            // but none are scored.
            if (matchesSnapshot.documents.isEmpty()) {
                // Handle the case where this query returns no results
                withContext(Dispatchers.Main) {
                    showNoMatches()
                }
                return@launch
            }
            // Only matches with a winner above 0 are tallied, and unplayed matches are left out.
            val scoredMatchesSnapshot =
                DBRefs.gamesRef.document(game!!.id).collection("matches")
                    .whereGreaterThan("winner", 0).get().await()
            val scoredMatches = scoredMatchesSnapshot.documents

            if (scoredMatches.isNotEmpty()) {
                for (doc in scoredMatchesSnapshot.documents) {
                    // Firestore returns whole numbers as Long. When a field is missing, the teams
                    // default to 1 and 2 and the winner and points default to 0.
                    val team1 = (doc.data?.get("team1") as? Long)?.toInt() ?: 1
                    val team2 = (doc.data?.get("team2") as? Long)?.toInt() ?: 2
                    val winner = (doc.data?.get("winner") as? Long)?.toInt() ?: 0
                    val pointsTeam1 = (doc.data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                    val pointsTeam2 = (doc.data?.get("pointsTeam2") as? Long)?.toInt() ?: 0

                    // A team number without a pre-seeded row gets its row here, so no match is
                    // dropped from the table.
                    var result = results.find { it.teamNumber == team1 }
                    if (result == null) {
                        result = Result(team1)
                        results.add(result)
                    }
                    result.played++
                    result.pointsDifference += pointsTeam1 - pointsTeam2

                    if (winner == team1) {
                        result.wins++
                        result.totalPoints +=
                            if (listOf("beachsoccer", "football").contains(game?.sport)) 3 else 1
                    } else if (winner == 5555) {
                        result.draws++
                        result.totalPoints++
                    } else {
                        result.losses++
                    }

                    var result2 = results.find { it.teamNumber == team2 }
                    if (result2 == null) {
                        result2 = Result(team2)
                        results.add(result2)
                    }
                    result2.played++
                    result2.pointsDifference += pointsTeam2 - pointsTeam1

                    if (winner == team2) {
                        result2.wins++
                        result2.totalPoints +=
                            if (listOf("beachsoccer", "football").contains(game?.sport)) 3 else 1
                    } else if (winner == 5555) {
                        result2.draws++
                        result2.totalPoints++
                    } else {
                        result2.losses++
                    }
                }

                // Ties are broken by point difference, then wins, then draws, and finally by the
                // lower team number.
                val sortedRankings = results.sortedWith(
                    compareByDescending<Result> { it.totalPoints }
                        .thenByDescending { it.pointsDifference }
                        .thenByDescending { it.wins }
                        .thenByDescending { it.draws }
                        .thenBy { it.teamNumber }
                )

                withContext(Dispatchers.Main) {
                    showRoundRobinStandings(sortedRankings)
                }
            } else
                withContext(Dispatchers.Main) {
                    showNoScoredMatches()
                }
        }

    }
}

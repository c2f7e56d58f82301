/*
 * Reads the current game's round of 8 matches from the database, keeps each match's loser with its
 * points, and then, on the main thread, prepends them to resultsGroupsPoints before continuing
 * with pointsGroupsStep2. Any existing entry for the same team is removed first, so each loser
 * appears once, as a ResultGroup whose statistics are zero apart from total points. The list is
 * changed only after the suspending query completes.
 */
package com.valvovex.outyplay.controller.tournaments

import com.valvovex.outyplay.utils.DBRefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

suspend fun TournamentFragment.assignRoundOf8Points(teams: Int) {

    DBRefs.gamesRef.document(game.id).collection("matches")
        .whereEqualTo("type", "round of 8").get().await().also { matches ->

            val results = mutableListOf<ResultKnockoutPoint>()

            for (doc in matches.documents) {
                // Missing or non-Long fields become 0, so a match with no teams records team 0
                // with 0 points.
                val t1 = (doc.data?.get("team1") as? Long)?.toInt() ?: 0
                val p1 = (doc.data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                val t2 = (doc.data?.get("team2") as? Long)?.toInt() ?: 0
                val p2 = (doc.data?.get("pointsTeam2") as? Long)?.toInt() ?: 0

                // Si registra la squadra perdente della partita (in parità la squadra 1)
                if (p1 > p2) {
                    results.add(ResultKnockoutPoint(teamNumber = t2, totalPoints = p2))
                } else {
                    results.add(ResultKnockoutPoint(teamNumber = t1, totalPoints = p1))
                }
            }

            withContext(Dispatchers.Main) {
                // Sorting is ascending by points, then descending by team number, so after
                // prepending the highest score sits first; for example, losers with 4 and 7 points
                // end up as 7, 4.
                val sorted = results
                    .sortedWith(compareBy<ResultKnockoutPoint> { it.totalPoints }.thenByDescending { it.teamNumber })

                // Inserisci in testa, sostituendo eventuali voci della stessa squadra
                for (team in sorted) {
                    this@assignRoundOf8Points.resultsGroupsPoints.removeAll(TeamNumberFilter(team))
                    this@assignRoundOf8Points.resultsGroupsPoints.add(
                        0,
                        ResultGroup(team.teamNumber, 0, 0, 0, 0, 0, 0, team.totalPoints)
                    )
                }

                // Passo successivo
                this@assignRoundOf8Points.pointsGroupsStep2(teams)
            }
        }
}

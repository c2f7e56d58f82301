/*
 * Picks the next knockout points step from the team count, and does nothing for counts other than
 * 8, 16 or 32. For 32 teams it reads this game's round-of-16 matches on the IO dispatcher and
 * collects the losing team and its score from each match. It then switches to the main thread and
 * passes that list to the fragment's addKnockoutPoints.
 */
package com.valvovex.outyplay.controller.tournaments

import androidx.lifecycle.lifecycleScope
import com.google.firebase.firestore.QuerySnapshot
import com.valvovex.outyplay.utils.DBRefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class KnockoutPointsCallback(private val teams: Int, private val fragment: TournamentFragment) :
    (QuerySnapshot) -> Unit {
    override fun invoke(query: QuerySnapshot) {
        when (teams) {
            8 -> {
                fragment.pointsKnockoutStep3()
            }

            16 -> {
                fragment.pointsKnockoutStep2()
            }

            32 -> {
                val teamsToAdd = mutableListOf<ResultKnockoutPoint>()
                // Raccoglie la squadra perdente di ogni partita (in caso di pareggio la prima squadra)
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    // If the fetch fails, the coroutine ends quietly and addKnockoutPoints is
                    // never called.
                    val matchesSnapshot = try {
                        DBRefs.gamesRef.document(fragment.game.id)
                            .collection("matches")
                            .whereEqualTo("type", "round of 16")
                            .get()
                            .await()
                    } catch (e: Exception) {
                        return@launch
                    }
                    for (matchDoc in matchesSnapshot.documents) {
                        val match = matchDoc.data
                        // A missing or non-Long field reads as 0, so a malformed match becomes
                        // team 0 with 0 points.
                        val team1 = (match?.get("team1") as? Long)?.toInt() ?: 0
                        val score1 = (match?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                        val team2 = (match?.get("team2") as? Long)?.toInt() ?: 0
                        val score2 = (match?.get("pointsTeam2") as? Long)?.toInt() ?: 0
                        // Example: pointsTeam1 3 and pointsTeam2 1 give team2 as the loser, with 1
                        // point.
                        val loser =
                            if (score1 > score2) ResultKnockoutPoint(
                                team2,
                                score2
                            ) else ResultKnockoutPoint(team1, score1)
                        teamsToAdd.add(loser)
                    }
                    // Torna al thread principale
                    withContext(Dispatchers.Main) {
                        // teamsToAdd is filled only by the loop above, so it is complete before it
                        // is handed over.
                        fragment.addKnockoutPoints(teamsToAdd)
                    }
                }
            }
        }
    }
}

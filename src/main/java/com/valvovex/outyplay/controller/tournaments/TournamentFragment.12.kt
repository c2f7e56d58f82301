package com.valvovex.outyplay.controller.tournaments

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.sportsWithSets
import com.valvovex.outyplay.recyclerview.item.MatchCallback
import com.valvovex.outyplay.recyclerview.item.TeamCallback
import com.valvovex.outyplay.utils.DBRefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class TournamentFragment : Fragment(), TeamCallback, TournamentSelectionCallback, MatchCallback {

    var sportWithSets: Boolean = false

    var participantsWithUsername: MutableList<ParticipantWithUsername> = mutableListOf()

    private fun setupMatches(afterNewMatchesCreation: Boolean = false) {
        sportWithSets = sportsWithSets.contains(game.sport)
        // The id is read on the caller's thread before switching to IO.
        val gid = game.id
        lifecycleScope.launch(Dispatchers.IO) {
            fetchMatchSetup(gid, afterNewMatchesCreation)
        }
    }

    internal fun createSemifinalsKnockout(teams: Int){
        lifecycleScope.launch(Dispatchers.IO){
            val quarterfinalsSnapshot = DBRefs.gamesRef.document(game.id)
                .collection("matches").whereEqualTo("type", "quarterfinal")
                .get().await()

            val winners = mutableMapOf<String, Int>()
            for (doc in quarterfinalsSnapshot.documents){
                val matchIdDB = doc.id
                val winner = doc.data?.get("winner") as? Long
                // A quarterfinal with no "winner" yet is stored as 0, the same value used for an
                // unknown slot.
                winners[matchIdDB] = winner?.toInt() ?: 0
            }

            // Semifinal ids follow the final block: with 8 teams semifinals are "5" and "6", with
            // 16 they are "13" and "14", with 32 they are "29" and "30".
            val startingIdSemifinals = when (teams) {
                16 -> 12
                32 -> 28
                else -> 4
            }

            // Semifinal i takes the winners of quarterfinal documents "2i-1" and "2i", so
            // semifinal 1 gets "1" and "2". A missing document or winner writes 0.
            for (i in 1..2) {
                val team1Key = ((i - 1) * 2 + 1).toString()
                val team2Key = (i * 2).toString()
                val matchId = (startingIdSemifinals + i).toString()

                DBRefs.gamesRef
                    .document(game.id)
                    .collection("matches")
                    .document(matchId)
                    .update(
                        mapOf(
                            "team1" to (winners[team1Key] ?: 0),
                            "team2" to (winners[team2Key] ?: 0)
                        )
                    )
                    .await()
            }
            // The UI step runs only after both updates have completed.
            withContext(Dispatchers.Main) {
                createSemifinalsKnockoutOnMain()
            }
        }
    }

    internal fun createFinalsKnockout(teams: Int){
        lifecycleScope.launch(Dispatchers.IO){
            val semifinalsSnapshot = DBRefs.gamesRef.document(game.id)
                .collection("matches").whereEqualTo("type", "semifinal")
                .get().await()

            val winnersOfSemifinals = mutableListOf<Int>()
            val losersOfSemifinals = mutableListOf<Int>()
            for (doc in semifinalsSnapshot.documents){
                val winner = doc.data?.get("winner") as? Long
                val loser = doc.data?.get("loser") as? Long
                winnersOfSemifinals.add(winner?.toInt() ?: 0)
                losersOfSemifinals.add(loser?.toInt() ?: 0)
            }

            val winnerPos = when (teams) {
                16 -> 16
                32 -> 32
                else -> 8
            }

            // Losers of the semifinals play the match just before the final.
            val losingPos = winnerPos - 1

            // Both lists need at least two semifinal documents or indexing throws. Team order
            // follows the query result order.
            DBRefs.gamesRef
                .document(game.id)
                .collection("matches")
                .document(losingPos.toString())
                .update(mapOf("team1" to losersOfSemifinals[0], "team2" to losersOfSemifinals[1]))
                .await()
            DBRefs.gamesRef
                .document(game.id)
                .collection("matches")
                .document(winnerPos.toString())
                .update(mapOf("team1" to winnersOfSemifinals[0], "team2" to winnersOfSemifinals[1]))
                .await()

            withContext(Dispatchers.Main){
                createFinalsKnockoutOnMain()
            }
        }
    }

    internal fun loadMatches(matches: List<MatchTournament>, afterNewMatchesCreation: Boolean = false) {
        if (game.type == "1v1") {
            lifecycleScope.launch(Dispatchers.IO) {
                val participantsSnapshot = try {
                    DBRefs.gamesRef.document(game.id)
                        .collection("participants")
                        .whereGreaterThan("team", 0)
                        .get()
                        .await()
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        showParticipantsLoadError(matches)
                    }
                    // When the participants query fails, finishLoadMatches is not called.
                    return@launch
                }

                // Usernames are fetched one participant at a time. A user with no username is
                // added with an empty name.
                participantsSnapshot.documents.forEach { doc ->
                    val team = (doc.data?.get("team") as? Long)?.toInt() ?: 1
                    val userSnapshot = DBRefs.usersRef.document(doc.id).get().await()
                    val username = (userSnapshot.data?.get("username") as? String) ?: ""
                    participantsWithUsername.add(ParticipantWithUsername(team, username))
                }

                withContext(Dispatchers.Main) {
                    finishLoadMatches(afterNewMatchesCreation, matches)
                }
            }
        } else {
            // Results are set up again only when matches were not just created.
            if (!afterNewMatchesCreation) setupResults()
            if (currentUser.uid == game.createdBy) {
                matchesForOrganizer(matches)
            } else {
                matchesForPlayers(matches)
            }
        }
    }

}

package com.valvovex.outyplay.controller.tournaments

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.valvovex.outyplay.recyclerview.item.MatchCallback
import com.valvovex.outyplay.recyclerview.item.TeamCallback
import com.valvovex.outyplay.utils.DBRefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

// This file shows part of the TournamentFragment class: the coroutine routines that check the
// results of the knockout rounds and write the winners of each round into the next round's matches.
// Members used here but declared in other parts of the class:
//   val game: Game
//   suspend fun checkRoundExistenceAndCompletion(roundType: String, expectedCount: Int): Pair<Boolean, Boolean>
class TournamentFragment: Fragment(), TeamCallback, TournamentSelectionCallback, MatchCallback {

    
    // Check existence and completion of every knockout round (depending on team count)
    override fun checkFinalMatchesKnockout(){
        // Every entry is overwritten before use. These defaults never reach finalMatchesOnMain.
        val roundDetails = mutableMapOf<String, Pair<Boolean, Boolean>?>(
            "round of 16" to Pair(false, true),
            "round of 8" to Pair(false, true),
            "quarterfinal" to Pair(false, true),
            "semifinal" to Pair(false, true),
            "final" to Pair(false, true)
        )
        lifecycleScope.launch(Dispatchers.IO) {
            // Check round of 16 if team count is 32
            if (game.numberOfTeams == 32) {
                roundDetails["round of 16"] = checkRoundExistenceAndCompletion("round of 16", 16)
            } else {
                // Rounds that don't apply to this team count are reported as (true, true).
                roundDetails["round of 16"] = Pair(true, true) // Skip if not applicable
            }
            
            // Check round of 8 based on team count
            if (game.numberOfTeams < 16) {
                roundDetails["round of 8"] = Pair(true, true) // Skip if not applicable
            } else {
                roundDetails["round of 8"] = checkRoundExistenceAndCompletion("round of 8", 8)
            }
            
            // Always check other rounds
            roundDetails["quarterfinal"] = checkRoundExistenceAndCompletion("quarterfinal", 4)
            
            roundDetails["semifinal"] = checkRoundExistenceAndCompletion("semifinal", 2)
            
            roundDetails["final"] = checkRoundExistenceAndCompletion("final", 1)
            
            // The result handler runs on the main thread, after all five checks finish.
            withContext(Dispatchers.Main) {
                finalMatchesOnMain(roundDetails, this@TournamentFragment)
            }
        }
    }

    // Fill the round of 8 matches with the winners of the round of 16
    private fun createRound8Knockout() {
        lifecycleScope.launch(Dispatchers.IO) {
            // Get round of 16 results
            val round16Results = DBRefs.gamesRef.document(game.id)
                .collection("matches")
                .whereEqualTo("type", "round of 16")
                .get()
                .await()

            // Keyed by match document id. A missing or non-numeric winner, or an absent match,
            // becomes team 0.
            val winners = mutableMapOf<String, Int>()
            round16Results.documents.forEach { match ->
                winners[match.id] = (match.data?.get("winner") as? Long)?.toInt() ?: 0
            }

            // Update round of 8 matches
            for (i in 1..8) {
                // Round of 8 match i takes the winners of round of 16 matches 2i-1 and 2i.
                // Example: i 3 reads 5 and 6 and writes document 19.
                val match1Id = (2 * i - 1).toString()
                val match2Id = (2 * i).toString()
                
                // Updates run one at a time, each awaited, so the main-thread callback runs only
                // after all eight writes succeed.
                DBRefs.gamesRef.document(game.id)
                    .collection("matches")
                    .document((i + 16).toString())
                    .update(
                        mapOf(
                            "team1" to (winners[match1Id] ?: 0),
                            "team2" to (winners[match2Id] ?: 0)
                        )
                    ).await()
            }

            withContext(Dispatchers.Main) {
                round8KnockoutOnMain(this@TournamentFragment)
            }
        }
    }

    // Fill the quarterfinal matches with the winners of the round of 8
    private fun createQuarterKnockout(teams: Int) {
        lifecycleScope.launch(Dispatchers.IO) {
            val quarterResults = DBRefs.gamesRef.document(game.id)
                .collection("matches")
                .whereEqualTo("type", "round of 8")
                .get()
                .await()

            val winners = mutableMapOf<String, Int>()
            quarterResults.documents.forEach { match ->
                winners[match.id] = (match.data?.get("winner") as? Long)?.toInt() ?: 0
            }

            // Match ids run in round order. With 32 teams, ids 1-16 are the round of 16 and 17-24
            // the round of 8, so the quarterfinals start at 25. Otherwise the round of 8 is 1-8
            // and the quarterfinals start at 9. Example: teams 32, i 1 takes winners of 17 and 18
            // into 25.
            val baseMatchId = if (teams == 32) 24 else 8

            for (i in 1..4) {
                // Round of 8 matches are the 8 ids right before baseMatchId + 1
                val match1Id = (baseMatchId - 8 + 2 * i - 1).toString()
                val match2Id = (baseMatchId - 8 + 2 * i).toString()
                
                DBRefs.gamesRef.document(game.id)
                    .collection("matches")
                    .document((baseMatchId + i).toString())
                    .update(
                        mapOf(
                            "team1" to (winners[match1Id] ?: 0),
                            "team2" to (winners[match2Id] ?: 0)
                        )
                    ).await()
            }

            withContext(Dispatchers.Main) {
                quarterKnockoutOnMain(this@TournamentFragment)
            }
        }
    }

}

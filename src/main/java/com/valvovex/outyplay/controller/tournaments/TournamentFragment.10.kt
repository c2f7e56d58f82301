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

class TournamentFragment : Fragment(), TeamCallback, TournamentSelectionCallback, MatchCallback {

    private var sportWithSets = false


    /**
     * Fills the two last matches from the semifinal results. `teams` picks which match IDs count
     * as semifinals and which documents get updated. game1 receives both semifinal losers and
     * game2 both winners.
     */
    fun createFinals(teams: Int){
        lifecycleScope.launch(Dispatchers.IO) {
            val matchesRef = DBRefs.gamesRef.document(game.id).collection("matches")
            val matchesSnapshot = matchesRef
                .whereEqualTo("type", "semifinal")
                .get()
                .await()

            var game1 = "0"
            var game2 = "0"
            var line1game1 = 0
            var line2game1 = 0
            var line1game2 = 0
            var line2game2 = 0

            matchesSnapshot.documents.forEach { match ->
                val matchId = match.id
                // Missing or non-Long fields read as 0.
                val team1 = (match.data?.get("team1") as? Long)?.toInt() ?: 0
                val team2 = (match.data?.get("team2") as? Long)?.toInt() ?: 0

                var winner = 0

                if (sportWithSets) {
                    winner = (match.data?.get("winner") as? Long)?.toInt() ?: 0
                } else {
                    val resultTeam1 = (match.data?.get("resultTeam1") as? Long)?.toInt() ?: 0
                    val resultTeam2 = (match.data?.get("resultTeam2") as? Long)?.toInt() ?: 0
                    // A draw, including two missing scores (both 0), counts team2 as the winner.
                    winner = if(resultTeam1 > resultTeam2) team1 else team2
                }

                // If `winner` equals neither team (e.g. a missing sets winner read as 0), team1 is
                // taken as the loser.
                val loser = if(winner == team1) team2 else team1

                when(teams){
                    8 -> {
                        if(matchId == "13" || matchId == "14") {
                            game1 = "15"
                            game2 = "16"
                        }
                    }
                    16 -> {
                        if(matchId == "29" || matchId == "30"){
                            game1 = "31"
                            game2 = "32"
                        }
                    }
                    32 -> {
                        if(matchId == "61" || matchId == "62"){
                            game1 = "63"
                            game2 ="64"
                        }
                    }
                }

                // The first semifinal fills the team1 slot of each last match and the second fills
                // team2, whatever order the snapshot returns them in.
                when(matchId){
                    "13", "29", "61" -> {
                        line1game1 = loser
                        line2game1 = winner
                    }
                    "14", "30", "62" -> {
                        line1game2 = loser
                        line2game2 = winner
                    }
                }
            }

            // Both writes wait until the loop has seen every semifinal, so each last match is
            // written once with both slots.
            updateFinals(game1, line1game1, line1game2)
            updateFinals(game2, line2game1, line2game2)

            // The UI callback has to run on the main thread.
            withContext(Dispatchers.Main){
                createFinalsOnMain(this@TournamentFragment)
            }
        }
    }

    private suspend fun updateFinals(game: String, line1: Int, line2: Int){
        val gameId = game
        // `this.game` is needed because the `game` parameter shadows the property.
        val finalMatchesRef = DBRefs.gamesRef.document(this.game.id).collection("matches").document(gameId)
        val updates = mapOf(
            "team1" to line1,
            "team2" to line2,
        )
        finalMatchesRef.update(updates).await()
    }

    private fun createKnockoutMatches() {
        lifecycleScope.launch(Dispatchers.IO) {
            val teamsRef = DBRefs.gamesRef.document(game.id).collection("matches")

            // Initialize the match ID counter
            var matchId = 1
            val numOfTeams = game.numberOfTeams

            val teams = (1..numOfTeams).shuffled().toMutableList()

            // List to store match type and number of matches
            val matches = when (numOfTeams) {
                8 -> listOf(
                    "quarterfinal" to 4,
                    "semifinal" to 2,
                    "third place" to 1,
                    "final" to 1
                )
                16 -> listOf(
                    "round of 8" to 8,
                    "quarterfinal" to 4,
                    "semifinal" to 2,
                    "third place" to 1,
                    "final" to 1
                )
                32 -> listOf(
                    "round of 16" to 16,
                    "round of 8" to 8,
                    "quarterfinal" to 4,
                    "semifinal" to 2,
                    "third place" to 1,
                    "final" to 1
                )
                else -> emptyList()
            }

            // Loop through each match type
            for ((matchType, count) in matches) {
                // typeNumber restarts at 1 in each round, while matchId keeps counting across
                // rounds.
                var typeNumber = 1
                for (i in 0 until count) {
                    val matchData = mutableMapOf<String, Any>(
                        "type" to matchType,
                        "typeNumber" to typeNumber
                    )

                    // In the first round, assign two random teams
                    if ((numOfTeams == 8 && matchType == "quarterfinal") ||
                        (numOfTeams == 16 && matchType == "round of 8") ||
                        (numOfTeams == 32 && matchType == "round of 16")) {

                        // The first round takes two numbers per match, so it uses up every team,
                        // e.g. 16 teams for 8 round-of-8 matches. Later rounds are stored without
                        // teams.
                        if (teams.size >= 2) {
                            val team1 = teams.removeAt(teams.indices.random())
                            val team2 = teams.removeAt(teams.indices.random())

                            matchData["team1"] = team1
                            matchData["team2"] = team2

                            teamsRef.document(matchId.toString()).set(matchData).await()
                        }
                    } else {
                        teamsRef.document(matchId.toString()).set(matchData).await()
                    }
                    // matchId advances even when no document was written.
                    matchId++
                    typeNumber++
                }
            }

            withContext(Dispatchers.Main) {
                createKnockoutMatchesOnMain(this@TournamentFragment)
            }
        }
    }
}

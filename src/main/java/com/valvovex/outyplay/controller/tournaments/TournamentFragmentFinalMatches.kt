/*
 * Picks the next knockout step once every group-stage match exists and is completed. Matches are
 * read one by one, returning at the first missing or incomplete one. Each round then gets a pair
 * of exists and completed, and a round the team count skips counts as both.
 */
package com.valvovex.outyplay.controller.tournaments

import com.valvovex.outyplay.utils.DBRefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

suspend fun TournamentFragment.checkFinalMatches(groupStageMatches: Int) {
    for (match in 1..groupStageMatches) {
        val snapshot = DBRefs.gamesRef.document(game.id).collection("matches").document(match.toString()).get().await()
        if (!snapshot.exists()) return
        val completed = snapshot.data?.get("completed") as? Boolean
        if (completed != true)return
    }
    val roundDetails = mutableMapOf<String, Pair<Boolean, Boolean>>()
    // Only 32 teams play a round of 8 (8 matches); 16 or more play a quarterfinal (4 matches).
    if (game.numberOfTeams != 32){
        roundDetails["round of 8"] = Pair(true,true)
    }else {
        roundDetails["round of 8"] = checkRoundExistenceAndCompletion( "round of 8", 8)
    }
    if (game.numberOfTeams < 16){
        roundDetails["quarterfinal"] = Pair(true,true)
    }else {
        roundDetails["quarterfinal"] = checkRoundExistenceAndCompletion( "quarterfinal", 4)
    }
    roundDetails["semifinal"] = checkRoundExistenceAndCompletion( "semifinal", 2)
    roundDetails["final"] = checkRoundExistenceAndCompletion( "final", 1)

    withContext(Dispatchers.Main) {
        // The first true case wins: it builds the earliest missing round after a completed one, or
        // completes the tournament after the final.
        when {
            roundDetails["round of 8"] == null || roundDetails["quarterfinal"] == null || roundDetails["semifinal"] == null || roundDetails["final"] == null -> return@withContext
            roundDetails["round of 8"]!!.first == false -> createRound8()
            roundDetails["round of 8"]!!.second && !roundDetails["quarterfinal"]!!.first -> createQuarter(game.numberOfTeams)
            roundDetails["quarterfinal"]!!.second && !roundDetails["semifinal"]!!.first -> createSemifinals(game.numberOfTeams)
            roundDetails["semifinal"]!!.second && !roundDetails["final"]!!.first -> createFinals(game.numberOfTeams)
            roundDetails["final"]!!.second -> completeTournament()
        }
    }
}

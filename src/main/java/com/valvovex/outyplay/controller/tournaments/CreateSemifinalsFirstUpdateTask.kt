/*
 * Writes two team numbers into one match document of the current game's matches collection and
 * suspends until the write completes.
 */
package com.valvovex.outyplay.controller.tournaments

import com.valvovex.outyplay.utils.DBRefs
import kotlinx.coroutines.tasks.await

private suspend fun TournamentFragment.createSemifinalsFirstUpdateTask(
    matchId: String,
    teams: Pair<Int, Int>
): Void? {
    // teams.first goes to team1 and teams.second to team2, so (3, 6) stores team1 = 3 and team2 =
    // 6. A failed write is rethrown by await.
    val task = DBRefs.gamesRef.document(game.id).collection("matches").document(matchId)
        .update(mapOf("team1" to teams.first, "team2" to teams.second))
    return task.await()
}

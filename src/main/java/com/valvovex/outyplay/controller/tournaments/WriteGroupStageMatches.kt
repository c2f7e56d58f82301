/*
 * Saves each group's first four teams in the game's groups collection, keyed by group number, then
 * schedules the matches.
 */
package com.valvovex.outyplay.controller.tournaments

import com.valvovex.outyplay.utils.DBRefs
import kotlinx.coroutines.tasks.await

internal suspend fun TournamentFragment.writeGroupStageMatches(groups: Map<Int, List<Int>>) {
    for (gm in groups) {
        // A group with fewer than four entries throws IndexOutOfBoundsException.
        val groupData = mapOf(
            "team1" to gm.value[0],
            "team2" to gm.value[1],
            "team3" to gm.value[2],
            "team4" to gm.value[3]
        )
        // Writes run one at a time, and a failed write throws before scheduling.
        DBRefs.gamesRef.document(game.id)
            .collection("groups")
            .document(gm.key.toString())
            .set(groupData).await()
    }

    scheduleGroupMatches(groups)
}

/*
 * Stores each (group, team1, team2) triple as a match of the current game, awaiting each write in
 * turn, then creates extra matches and, in their callback, marks the tournament full and
 * refreshes.
 */
package com.valvovex.outyplay.controller.tournaments

import com.valvovex.outyplay.utils.DBRefs
import kotlinx.coroutines.tasks.await

/**
 * Saves aggregated group match schedule (triples) to database and completes match creation.
 */
internal suspend fun TournamentFragment.scheduleGroupMatches(aggregatedSchedule: List<Triple<Int, Int, Int>>) {
    aggregatedSchedule.forEachIndexed { index, (group, team1, team2) ->
        val matchData = mapOf(
            "team1" to team1,
            "team2" to team2,
            "type" to "groups",
            "group" to group
        )
        // Document ids are 1-based list positions, so the third triple is stored as "3".
        DBRefs.gamesRef.document(game.id)
            .collection("matches")
            .document((index + 1).toString())
            .set(matchData)
            .await()
    }
    createExtraMatches {
        setTournamentFull()
        refreshMatches()
    }
}

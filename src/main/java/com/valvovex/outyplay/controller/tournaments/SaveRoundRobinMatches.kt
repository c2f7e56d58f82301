/*
 * Stores each round-robin fixture as one document per game number in the game's matches
 * collection, with the writes launched in parallel on the IO dispatcher.
 */
package com.valvovex.outyplay.controller.tournaments

import com.valvovex.outyplay.utils.DBRefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/** Async writes of all Round-Robin fixtures, then update state + refresh UI. */
internal suspend fun CoroutineScope.saveRoundRobinMatches(fragment: TournamentFragment, matches: List<Match>) {
    matches.map { m ->
        async(Dispatchers.IO) {
            // Fixtures sharing a game number target the same document, so one overwrites the
            // other.
            DBRefs.gamesRef.document(fragment.game.id).collection("matches")
                .document(m.gameNumber.toString())
                .set(mapOf("team1" to m.team1, "team2" to m.team2))
        }
    }.awaitAll()

    // Reached only once awaitAll has returned.
    fragment.setTournamentFull()
    fragment.refreshMatches(true)
    fragment.refreshResults(true)
}

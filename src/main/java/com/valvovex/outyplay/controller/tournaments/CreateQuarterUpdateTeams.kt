/*
 * Overwrites team1 and team2 on one match document under the current game.
 */
package com.valvovex.outyplay.controller.tournaments

import com.valvovex.outyplay.utils.DBRefs
import kotlinx.coroutines.tasks.await

/**
 * await suspends until Firestore finishes, rethrowing failures.
 */
internal suspend fun TournamentFragment.createQuarterUpdateTeams(matchId: String, teams: Pair<Int?, Int?>) =
    DBRefs.gamesRef.document(game.id).collection("matches").document(matchId).update(mapOf("team1" to teams.first, "team2" to teams.second)).await()

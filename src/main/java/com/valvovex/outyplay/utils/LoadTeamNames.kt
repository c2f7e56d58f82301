/*
 * Appends one TeamName to the caller's list for each document in the game's teams subcollection.
 */
package com.valvovex.outyplay.utils

import com.valvovex.outyplay.controller.tournaments.TeamName
import com.valvovex.outyplay.model.Game
import kotlinx.coroutines.tasks.await

internal suspend fun loadTeamNames(game: Game, teamNames: MutableList<TeamName>) {
    val teamsSnapshot = DBRefs.gamesRef.document(game.id)
        .collection("teams")
        .get().await()

    for (team in teamsSnapshot.documents) {
        // Non-numeric ids become 0 (document "2" gives 2, "blue" gives 0). A missing or non-string
        // teamName becomes "".
        val id = team.id.toIntOrNull() ?: 0
        val name = team.data?.get("teamName") as? String ?: ""
        teamNames.add(TeamName(id, name))
    }
}

/*
 * Queries the game's participants whose team field equals team, then reads each one's user
 * document, keyed by the participant's document id, to build ParticipantWithTeam entries appended
 * to the shared list.
 */
package com.valvovex.outyplay.utils

import com.valvovex.outyplay.controller.tournaments.ParticipantWithTeam
import com.valvovex.outyplay.model.Game
import kotlinx.coroutines.tasks.await

internal suspend fun loadTeamParticipants(
    game: Game,
    team: Int,
    participantsWithTeam: MutableList<ParticipantWithTeam>,
) {
    val participantsSnapshot = DBRefs.gamesRef.document(game.id)
        .collection("participants")
        .whereEqualTo("team", team)
        .get().await()

    for (participant in participantsSnapshot.documents) {
        // Awaited one at a time, so this costs one sequential read per participant.
        val userSnapshot = DBRefs.usersRef.document(participant.id).get().await()
        // A missing or non-string username or picture becomes "".
        val nickname = userSnapshot.data?.get("username") as? String ?: ""
        val picture = userSnapshot.data?.get("picture") as? String ?: ""
        participantsWithTeam.add(
            ParticipantWithTeam(
                participant.id, nickname, picture, team, false
            )
        )
    }
}

/*
 * Recounts a game's confirmed participants when a request is accepted, flags the game fully booked
 * or confirmed, and on confirmation reads each confirmed participant's user document so
 * GameAcceptParticipantNotifier can notify them.
 */
package com.valvovex.outyplay.controller.games

import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.Values

internal class GameAcceptParticipantsHandler(
    private val gameToAdd: Game,
    private val chatFragment: ChatFragment
) : (Any) -> Unit {

    override fun invoke(result: Any) {
        if (result !is List<*>) {
            return
        }

        val participantsList = result.filterIsInstance<GameParticipant>()
        val confirmedParticipants = participantsList.filter {
            // Only players who attend, will play and have gameRequest 1 count; this list replaces
            // gameToAdd.participants.
            it.attending && it.willPlay && it.gameRequest == 1
        }

        gameToAdd.participants = confirmedParticipants.toMutableList()
        val participantsSize = gameToAdd.participants?.size ?: 0

        // The +1 counts the request being accepted: with a maximum of 10 and 9 confirmed, the game
        // is flagged fully booked.
        val maxReachedAfterAdd = participantsSize + 1 >= Values.maxParticipants

        if (maxReachedAfterAdd) {
            DBRefs.gamesRef.document(gameToAdd.id).update(mapOf("isFullyBooked" to true))
        }

        val confirmedAfterAdd = participantsSize + 1
        // Exact equality: with peopleNeeded 4 and 3 confirmed it confirms, but a count already
        // past peopleNeeded does not.
        if (confirmedAfterAdd == gameToAdd.peopleNeeded) {
            DBRefs.gamesRef.document(gameToAdd.id).update("confirmed", true)
            val recipients = gameToAdd.participants ?: listOf()
            recipients.forEach { participant ->
                val participantId = participant.participantId
                DBRefs.usersRef.document(participantId).get()
                    .addOnSuccessListener(
                        GameAcceptParticipantNotifier(
                            participantId,
                            gameToAdd,
                            chatFragment
                        )
                    )
            }
        }
    }
}

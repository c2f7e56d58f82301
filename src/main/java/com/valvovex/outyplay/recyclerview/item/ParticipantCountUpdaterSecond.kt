/*
 * Receives fetched participants and, when the game has participantsCount set, writes the number
 * attending to the current user's participant document.
 */
package com.valvovex.outyplay.recyclerview.item

import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.DBRefs

internal class ParticipantCountUpdaterSecond(private val game: Game): (Any) -> Unit{
    override fun invoke(fetchedParticipants: Any) {
        // A non-List argument ends the call with no write; other element types are filtered out
        // first.
        val participants = (fetchedParticipants as? List<*>)
            ?.filterIsInstance<GameParticipant>()
            ?: return

        if (game.participantsCount) {
            // Counts only attending entries, e.g. four fetched with one attending yields 1.
            val participantNumber = participants.count { it.attending }
            DBRefs.gamesRef
                .document(game.id)
                .collection("participants")
                .document(currentUser.uid)
                .update(mapOf("participantNumber" to participantNumber))
        }
    }
}

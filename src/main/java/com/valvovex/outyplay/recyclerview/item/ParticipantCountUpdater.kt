/*
 * Callback for fetched game participants that stores the attendee count on the current user's
 * participant entry, only for games with participantsCount set.
 */
package com.valvovex.outyplay.recyclerview.item

import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.DBRefs

internal class ParticipantCountUpdater(private val game: Game): (Any) -> Unit{
    override fun invoke(fetchedParticipants: Any) {
        // Input that is not a List returns without writing; elements that are not GameParticipant
        // are dropped before counting.
        val participants = (fetchedParticipants as? List<*>)
            ?.filterIsInstance<GameParticipant>()
            ?: return

        if (game.participantsCount) {
            // E.g. three participants attending true, false, true give 2.
            val participantNumber = participants.count { it.attending }
            DBRefs.gamesRef
                .document(game.id)
                .collection("participants")
                .document(currentUser.uid)
                .update(mapOf("participantNumber" to participantNumber))
        }
    }
}

/*
 * Predicate that matches a game participant whose participantId equals the document ID in the
 * captured Firestore change.
 */
package com.valvovex.outyplay.controller.games

import com.google.firebase.firestore.DocumentChange
import com.valvovex.outyplay.model.GameParticipant

class DiffParticipantMatch8(
    private val diff: DocumentChange
) : (GameParticipant) -> Boolean {
    override fun invoke(part: GameParticipant): Boolean {
        return part.participantId == diff.document.id
    }
}

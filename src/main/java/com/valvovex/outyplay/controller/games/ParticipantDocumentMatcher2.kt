/*
 * Same test as ParticipantDocumentMatcher: matches a participant whose participantId equals the id
 * of the changed Firestore document.
 */
package com.valvovex.outyplay.controller.games

import com.google.firebase.firestore.DocumentChange
import com.valvovex.outyplay.model.GameParticipant

class ParticipantDocumentMatcher2(
    private val diff: DocumentChange
) : (GameParticipant) -> Boolean {
    override fun invoke(part: GameParticipant): Boolean {
        return part.participantId == diff.document.id
    }
}

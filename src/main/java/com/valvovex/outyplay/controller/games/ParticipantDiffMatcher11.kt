/*
 * Predicate that is true when a participant's participantId equals the document id of the stored
 * Firestore change.
 */
package com.valvovex.outyplay.controller.games

import com.google.firebase.firestore.DocumentChange
import com.valvovex.outyplay.model.GameParticipant

private class ParticipantDiffMatcher11(private val diff: DocumentChange) :
    (GameParticipant) -> Boolean {
    override fun invoke(part: GameParticipant): Boolean {
        return part.participantId == diff.document.id
    }
}

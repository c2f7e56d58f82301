/*
 * Predicate that is true when a participant has the same participantId as the stored participant.
 */
package com.valvovex.outyplay.controller.games

import com.valvovex.outyplay.model.GameParticipant

private class ParticipantMatcher2(private val participant: GameParticipant) :
    (GameParticipant) -> Boolean {
    override fun invoke(part: GameParticipant): Boolean {
        return part.participantId == participant.participantId
    }
}

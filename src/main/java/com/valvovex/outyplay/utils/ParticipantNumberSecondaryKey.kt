package com.valvovex.outyplay.utils

import com.valvovex.outyplay.model.GameParticipant

/**
 * Participant number as a Comparable key, for use alongside the username keys.
 */
private object ParticipantNumberSecondaryKey : (GameParticipant) -> Comparable<*> {
    override fun invoke(p1: GameParticipant): Comparable<*> {
        return p1.participantNumber
    }
}

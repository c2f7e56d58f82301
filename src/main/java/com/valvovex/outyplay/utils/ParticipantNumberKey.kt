package com.valvovex.outyplay.utils

import com.valvovex.outyplay.model.GameParticipant

/**
 * Fits the selector type compareBy accepts: participants ordered by participant number.
 */
private object ParticipantNumberKey : (GameParticipant) -> Comparable<*> {
    override fun invoke(p1: GameParticipant): Comparable<*> {
        return p1.participantNumber
    }
}

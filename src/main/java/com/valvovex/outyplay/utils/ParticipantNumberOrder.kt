package com.valvovex.outyplay.utils

import com.valvovex.outyplay.model.GameParticipant

/**
 * Orders participants by participant number; shaped as a compareBy selector.
 */
private object ParticipantNumberOrder : (GameParticipant) -> Comparable<*> {
    override fun invoke(p1: GameParticipant): Comparable<*> {
        return p1.participantNumber
    }
}

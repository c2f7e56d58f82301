package com.valvovex.outyplay.utils

import com.valvovex.outyplay.model.GameParticipant

/**
 * Selector for compareBy-style sorting: participants ordered by participant number.
 */
private object ParticipantNumberSortKey : (GameParticipant) -> Comparable<*> {
    override fun invoke(p1: GameParticipant): Comparable<*> {
        return p1.participantNumber
    }
}

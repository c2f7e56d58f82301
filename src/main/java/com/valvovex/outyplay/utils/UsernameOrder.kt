package com.valvovex.outyplay.utils

import com.valvovex.outyplay.model.GameParticipant

/**
 * Lowercasing makes "Anna" and "anna" compare equal, so case never decides order.
 */
private object UsernameOrder : (GameParticipant) -> Comparable<*> {
    override fun invoke(p1: GameParticipant): Comparable<*> {
        return p1.username.lowercase()
    }
}

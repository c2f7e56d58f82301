package com.valvovex.outyplay.utils

import com.valvovex.outyplay.model.GameParticipant

/**
 * Lowercased so case is ignored: "bob" sorts before "Carl", not after.
 */
private object UsernameKey : (GameParticipant) -> Comparable<*> {
    override fun invoke(p1: GameParticipant): Comparable<*> {
        return p1.username.lowercase()
    }
}

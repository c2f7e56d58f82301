package com.valvovex.outyplay.utils

import com.valvovex.outyplay.model.GameParticipant

/**
 * Ignores letter case when ordering usernames: "bob" lands before "Carl".
 */
private object UsernameSecondaryKey : (GameParticipant) -> Comparable<*> {
    override fun invoke(p1: GameParticipant): Comparable<*> {
        return p1.username.lowercase()
    }
}

package com.valvovex.outyplay.utils

import com.valvovex.outyplay.model.GameParticipant

/**
 * Case-insensitive username key; plain comparison would put every capitalized name first.
 */
private object UsernameSortKey : (GameParticipant) -> Comparable<*> {
    override fun invoke(p1: GameParticipant): Comparable<*> {
        return p1.username.lowercase()
    }
}

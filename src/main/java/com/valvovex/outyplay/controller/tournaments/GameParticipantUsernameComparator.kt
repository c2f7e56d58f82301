package com.valvovex.outyplay.controller.tournaments

import com.valvovex.outyplay.model.GameParticipant

private class GameParticipantUsernameComparator : Comparator<GameParticipant> {
    override fun compare(p0: GameParticipant, p1: GameParticipant): Int {
        val username1 = p0.username.lowercase()
        val username2 = p1.username.lowercase()
        return compareValues(username1, username2)
    }
}

/*
 * Lets a tournament row report a chosen participant and team.
 */
package com.valvovex.outyplay.recyclerview.item

interface TournamentPlayerCallback {
    fun selectUser(userId: String, team: Int)
}

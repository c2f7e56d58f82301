/*
 * Contract through which the player sheet reports a chosen or new player.
 */
package com.valvovex.outyplay.controller.tournaments

interface TournamentSelectionCallback {
    fun updateUser(userId: String, username: String, picture: String, teamMember: Int, isGuest: Boolean)
}

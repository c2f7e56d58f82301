/*
 * Lets a team row report removing a user or editing a team entry.
 */
package com.valvovex.outyplay.recyclerview.item

interface TeamCallback {
    fun removeUserTeam(userId: String)
    fun editTeam(team: Int, text: String, player: Int)
}

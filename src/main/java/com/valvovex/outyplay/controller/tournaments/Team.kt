/*
 * Immutable link between a team number, a player number and a user id.
 */
package com.valvovex.outyplay.controller.tournaments

data class Team(
    val teamNumber: Int,
    val playerNumber: Int,
    val userId: String
)

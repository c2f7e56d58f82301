/*
 * Pairs a fixed team number with a team name that can be reassigned.
 */
package com.valvovex.outyplay.controller.tournaments

data class TeamName(
    val teamNumber: Int,
    var teamName: String
)

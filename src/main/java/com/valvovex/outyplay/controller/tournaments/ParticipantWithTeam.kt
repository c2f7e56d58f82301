/*
 * Links a user id, username, picture and guest flag to a team number.
 */
package com.valvovex.outyplay.controller.tournaments

data class ParticipantWithTeam(val userId: String, val username: String, val picture: String, val teamNumber: Int, val isGuest: Boolean)

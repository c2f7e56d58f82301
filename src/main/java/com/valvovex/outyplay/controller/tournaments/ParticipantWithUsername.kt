/*
 * Pairs a team number with a participant's username, both read-only.
 */
package com.valvovex.outyplay.controller.tournaments

data class ParticipantWithUsername(val team: Int, val username: String)

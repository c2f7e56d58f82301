/*
 * Pairs two integer team numbers under a game number; every field is mutable.
 */
package com.valvovex.outyplay.controller.tournaments

data class Match(
    var gameNumber: Int,
    var team1: Int,
    var team2: Int
)

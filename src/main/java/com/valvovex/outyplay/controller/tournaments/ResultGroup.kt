/*
 * Mutable standings row for a team inside a numbered group, with counters defaulting to zero.
 */
package com.valvovex.outyplay.controller.tournaments

data class ResultGroup(
    var teamNumber: Int = 0,
    var groupNumber: Int = 0,
    var played: Int = 0,
    var wins: Int = 0,
    var draws: Int = 0,
    var losses: Int = 0,
    var pointsDifference: Int = 0,
    var totalPoints: Int = 0,
    var finalPositionPoints: Int = 0

)

/*
 * Pairs a team number with its accumulated points, both zero by default.
 */
package com.valvovex.outyplay.controller.tournaments

data class ResultKnockoutPoint(
    var teamNumber: Int = 0,
    var totalPoints: Int = 0
)

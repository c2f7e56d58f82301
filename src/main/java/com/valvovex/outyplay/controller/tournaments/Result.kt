/*
 * Mutable per-team standings record, all counters defaulting to zero, holding matches played,
 * win/draw/loss counts and point tallies.
 */
package com.valvovex.outyplay.controller.tournaments

data class Result(
    var teamNumber: Int = 0,
    var played: Int = 0,
    var wins: Int = 0,
    var draws: Int = 0,
    var losses: Int = 0,
    var pointsDifference: Int = 0,
    var totalPoints: Int = 0,
    var pointsFavour: Int = 0,
    var pointsAgainst: Int = 0,
    var pointsClassification: Int = 0,
    var finalPositionPoints: Int = 0
)

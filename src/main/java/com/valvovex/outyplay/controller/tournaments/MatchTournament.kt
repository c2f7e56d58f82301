/*
 * Records one tournament match between two team numbers: overall results, scores for up to five
 * sets, a completion flag, grouping fields and the winner.
 */
package com.valvovex.outyplay.controller.tournaments

/**
 * Identity fields are read-only, while scores, completion, sub-game, group number and winner are
 * var and can change after creation.
 */
data class MatchTournament(
    val withSets: Boolean,
    val gameNumber: String,
    val team1: Int,
    val team2: Int,
    var resultTeam1: Int,
    var resultTeam2: Int,
    var resultTeam1Set1: Int,
    var resultTeam2Set1: Int,
    var resultTeam1Set2: Int,
    var resultTeam2Set2: Int,
    var resultTeam1Set3: Int,
    var resultTeam2Set3: Int,
    var resultTeam1Set4: Int,
    var resultTeam2Set4: Int,
    var resultTeam1Set5: Int,
    var resultTeam2Set5: Int,
    var completedMatch: Boolean, // Si ya se completo el partido
    val matchType: String,
    val typeNumber: Int,
    var subGame: String,
    var groupNumber: Int,
    var winner: Int
)

package com.valvovex.outyplay.controller.tournaments

/**
 * Loads simple matches sorted by game number
 */
internal fun TournamentFragment.loadSortedMatches(
    matches: List<MatchTournament>,
    afterNewMatchesCreation: Boolean
) {
    // Sorts numerically so "10" follows "9". Non-numeric game numbers count as 0 and sort first.
    val sortedMatches = matches.sortedBy { it.gameNumber.toIntOrNull() ?: 0 }
    loadMatches(sortedMatches, afterNewMatchesCreation)
}

package com.valvovex.outyplay.controller.tournaments

/**
 * Loads matches with sets sorted by game number
 */
internal fun TournamentFragment.loadSortedMatchesWithSets(
    matchesWithSets: List<MatchTournament>,
    afterNewMatchesCreation: Boolean
) {
    // Sorts numerically so "10" follows "9". Non-numeric game numbers count as 0 and sort first.
    val sortedMatches = matchesWithSets.sortedBy { it.gameNumber.toIntOrNull() ?: 0 }
    loadMatchesWithSets(sortedMatches, afterNewMatchesCreation)
}

package com.valvovex.outyplay.controller.tournaments

/**
 * Matches are shown first, and results are set up afterwards.
 */
internal fun TournamentFragment.loadMatchesAndResults(loadedMatches: List<MatchTournament>) {
    // Directly "load" and display them.
    loadMatchesDirectly(loadedMatches)
    // Possibly refresh any "results" data.
    setupResults()
}

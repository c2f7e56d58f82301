package com.valvovex.outyplay.controller.tournaments

/**
 * Handles UI for the matches view
 */
internal fun TournamentFragment.setupMatchesView(afterNewMatchesCreation: Boolean) {
    noMatches(sportWithSets)
    // Results are rebuilt on normal loads. After new matches are created, they are rebuilt only
    // when tournamentType is 0.
    if (!afterNewMatchesCreation || game.tournamentType == 0) {
        setupResults()
        emptyResults()
    }
}

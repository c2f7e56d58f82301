package com.valvovex.outyplay.controller.tournaments

import com.valvovex.outyplay.model.currentUser

internal fun TournamentFragment.displayMatchesForRole(loadedMatches: List<MatchTournament>) {
    // Are we the organizer?
    val uid = currentUser.uid
    val isOrganizer = (uid == game.createdBy)

    // Only the player branch sets up results, and it does so after the matches are shown.
    if (isOrganizer) {
        // Organizer
        matchesForOrganizer(loadedMatches)
    } else {
        // Normal user => their matches, then results
        matchesForPlayers(loadedMatches)
        setupResults()
    }
}

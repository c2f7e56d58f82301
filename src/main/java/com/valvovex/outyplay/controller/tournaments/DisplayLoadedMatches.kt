package com.valvovex.outyplay.controller.tournaments

import com.valvovex.outyplay.model.currentUser

internal fun TournamentFragment.displayLoadedMatches(
    isFromCreate: Boolean,
    loadedMatches: List<MatchTournament>
) {
    // 1) Possibly sort the participants
    if (participantsWithUsername.size > 1) {
        // Sorts in place by team and keeps the existing order within a team.
        participantsWithUsername.sortBy { it.team }
    }

    // 2) Setup results if needed
    if (!isFromCreate) {
        // Skipped when coming from match creation, so results are not set up on that path.
        setupResults()
    }

    // 3) Role-based display
    if (currentUser.uid == game.createdBy) {
        // Organizer
        matchesForOrganizer(loadedMatches)
    } else {
        // Normal user
        matchesForPlayers(loadedMatches)
    }
}

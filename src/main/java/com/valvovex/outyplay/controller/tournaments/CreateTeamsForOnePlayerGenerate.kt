package com.valvovex.outyplay.controller.tournaments

/**
 * Suspends, so callers resume only after generateMatches has returned.
 */
private suspend fun TournamentFragment.createTeamsForOnePlayerGenerate() {
    generateMatches()
}

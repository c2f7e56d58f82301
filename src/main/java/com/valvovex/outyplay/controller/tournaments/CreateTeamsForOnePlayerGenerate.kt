package com.valvovex.outyplay.controller.tournaments

/**
 * Suspends, so callers resume only after generateMatches has returned.
 */
internal suspend fun TournamentFragment.createTeamsForOnePlayerGenerate() {
    generateMatches()
}

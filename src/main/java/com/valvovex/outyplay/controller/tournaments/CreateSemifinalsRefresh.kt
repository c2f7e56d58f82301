package com.valvovex.outyplay.controller.tournaments

/**
 * Callers resume only once refreshMatches(true) has returned.
 */
internal suspend fun TournamentFragment.createSemifinalsRefresh() {
    refreshMatches(true)
}

package com.valvovex.outyplay.controller.tournaments

/**
 * Callers resume only once refreshMatches(true) has returned.
 */
private suspend fun TournamentFragment.createSemifinalsKnockoutRefresh() {
    refreshMatches(true)
}

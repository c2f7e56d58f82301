/*
 * Reloads the tournament fragment's matches by calling refreshMatches with true.
 */
package com.valvovex.outyplay.controller.tournaments

internal suspend fun TournamentFragment.createQuarterKnockoutRefresh() {
    refreshMatches(true)
}

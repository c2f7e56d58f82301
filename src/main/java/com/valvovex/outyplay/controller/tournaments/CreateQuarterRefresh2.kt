/*
 * Suspends while refreshMatches(true) reloads this tournament fragment's matches.
 */
package com.valvovex.outyplay.controller.tournaments

internal suspend fun TournamentFragment.createQuarterRefresh2() {
    refreshMatches(true)
}

/*
 * Marks the tournament full first, then refreshes matches with refreshMatches' default argument.
 */
package com.valvovex.outyplay.controller.tournaments

fun TournamentFragment.setTournamentFullAndRefresh() {
    setTournamentFull()
    refreshMatches()
}

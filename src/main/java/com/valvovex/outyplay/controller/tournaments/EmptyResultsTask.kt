/*
 * Calls emptyResults() on TournamentFragment from a suspend extension and adds nothing else.
 */
package com.valvovex.outyplay.controller.tournaments

internal suspend fun TournamentFragment.emptyResultsTask() {
    emptyResults()
}

/*
 * Loads the given matches into the fragment and then always sets up its results, with no sorting.
 */
package com.valvovex.outyplay.controller.tournaments

internal class LoadParticipantsThenMatchesStep4(
    private val fragment: TournamentFragment,
    private val matches: List<MatchTournament>,
) : Runnable {

    override fun run() {
        fragment.loadMatchesDirectly(matches)
        fragment.setupResults()
    }
}

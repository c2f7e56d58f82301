/*
 * Sorts the fragment's participants, loads the given matches into it, then sets up its results
 * unless new matches were just created.
 */
package com.valvovex.outyplay.controller.tournaments

internal class LoadParticipantsThenMatchesStep3(
    private val fragment: TournamentFragment,
    private val matches: List<MatchTournament>,
    private val afterNewMatchesCreation: Boolean,
) : Runnable {

    override fun run() {
        // Zero or one participant is already in order, so sorting is skipped.
        if (fragment.participantsWithUsername.size > 1) {
            fragment.participantsWithUsername.sortWith(ParticipantTeamComparator<ParticipantWithUsername>())
        }

        fragment.loadMatchesDirectly(matches)
        if (!afterNewMatchesCreation) {
            fragment.setupResults()
        }
    }
}

package com.valvovex.outyplay.utils

import androidx.fragment.app.FragmentTransaction
import com.valvovex.outyplay.R
import com.valvovex.outyplay.controller.games.TeamResults
import com.valvovex.outyplay.controller.tournaments.ParticipantWithTeam
import com.valvovex.outyplay.controller.tournaments.TeamName

/**
 * The transaction must still be uncommitted here, since a FragmentTransaction can be committed
 * only once.
 */
internal class ShowTeamsCallback(private val teamsFragment: TeamResults, private val transaction: FragmentTransaction,
    private val infoBS: InfoBS) :                (List<ParticipantWithTeam>, List<TeamName>) -> Unit {
    override fun invoke(participantsWithTeam: List<ParticipantWithTeam>, teamNames: List<TeamName>) {
        // Data is set before the fragment is added, so it is present when the fragment builds its
        // views.
        teamsFragment.participantsWithTeam = participantsWithTeam.toMutableList()
        teamsFragment.teamNames = teamNames.toMutableList()

        transaction.add(
            R.id.full_fragment_container,
            teamsFragment
        )
        transaction.hide(infoBS.fragmentStart)
        transaction.addToBackStack(null)
        // A plain commit throws if the activity has already saved its state.
        transaction.commit()
    }
}

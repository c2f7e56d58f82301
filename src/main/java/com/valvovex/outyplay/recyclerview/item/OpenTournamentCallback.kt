/*
 * Acts as a callback that takes tournament participants and team names, stores mutable copies on
 * the tournament fragment, and then shows that fragment over the recycler's start fragment in one
 * transaction. Three seconds later it hides the tournament loading indicator through the
 * recycler's callback.
 */
package com.valvovex.outyplay.recyclerview.item

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentTransaction
import com.valvovex.outyplay.R
import com.valvovex.outyplay.controller.tournaments.ParticipantWithTeam
import com.valvovex.outyplay.controller.tournaments.TeamName
import com.valvovex.outyplay.controller.tournaments.TournamentFragment

class OpenTournamentCallback(private val tournamentFragment: TournamentFragment, private val transaction: FragmentTransaction, private val recycler: UserGameRecycler)
    : (List<ParticipantWithTeam>, List<TeamName>) -> Unit
{
    override fun invoke(
        participantsWithTeams: List<ParticipantWithTeam>,
        teamNames: List<TeamName>
    ) {
        tournamentFragment.participantsWithTeam = participantsWithTeams.toMutableList()
        tournamentFragment.teamNames = teamNames.toMutableList()

        transaction.add(R.id.full_fragment_container, tournamentFragment)
        transaction.hide(recycler.fragmentStart)
        // The back stack entry lets Back undo the add and show the hidden start fragment again.
        transaction.addToBackStack(null)
        transaction.commit()

        val handler = Handler(Looper.getMainLooper())
        val runnable = Runnable {
            recycler.callback.hideLoadingTournament()
        }
        handler.postDelayed(runnable, 3000)
    }
}

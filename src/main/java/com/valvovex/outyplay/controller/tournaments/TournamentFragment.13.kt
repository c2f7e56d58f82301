package com.valvovex.outyplay.controller.tournaments

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.TournamentFragmentBinding
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.recyclerview.item.MatchCallback
import com.valvovex.outyplay.recyclerview.item.TeamCallback
import com.valvovex.outyplay.utils.DBRefs
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class TournamentFragment : Fragment(),
    TeamCallback,
    TournamentSelectionCallback,
    MatchCallback {

    lateinit var tournament: TournamentFragmentBinding
    val participantsWithUsername = mutableListOf<ParticipantWithUsername>()

    // MATCHES
    private var shouldInitRecyclerViewMatches = true

    private val matchesRecycler = mutableListOf<Item<GroupieViewHolder>>()
    private val matchesItems = mutableListOf<MatchTournament>()

    private var waitTeamsLabel = ""
    private var createMatchesLabelPlayer = ""

    private fun loadParticipantsThenMatches(
        matches: List<MatchTournament>,
        afterNewMatchesCreation: Boolean
    ) {
        // Firestore awaits run off the main thread, so every view update below switches back to
        // Dispatchers.Main first.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val gameDocument = DBRefs.gamesRef.document(getGame().id)
                // Only participants with a team above 0 are fetched, so players not yet assigned
                // to a team never reach the match list.
                val participantsSnapshot = gameDocument.collection("participants")
                    .whereGreaterThan("team", 0)
                    .get()
                    .await()

                // With no assigned participants there are no usernames to look up, so the empty
                // state is shown and the lookups are skipped.
                if (participantsSnapshot.documents.isEmpty()) {
                    withContext(Dispatchers.Main) {
                        emptyParticipantsMatches(matches)
                    }
                    return@launch
                }

                // Fetch the username of each participant one after the other
                val dbReferences = participantsSnapshot.documents.map { userDoc ->

                    val team = (userDoc.data?.get("team") as? Long)?.toInt() ?: 1
                    // Each await suspends before the next document is read, so N participants cost
                    // N sequential user reads.
                    val user = DBRefs.usersRef.document(userDoc.id).get().await()
                    // A user document without a username still adds an entry, with an empty name.
                    val username = user.data?.get("username") as? String ?: ""

                    participantsWithUsername.add(ParticipantWithUsername(team, username))
                }

                withContext(Dispatchers.Main) {
                    applyParticipantMatches(matches, afterNewMatchesCreation)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    loadParticipantsFailed(matches)
                }
            }
        }
    }

    fun loadMatchesDirectly(matches: List<MatchTournament>) {
        // Only the tournament creator gets the organizer view; everyone else gets the player view.
        if (currentUser.uid == getGame().createdBy) {
            matchesForOrganizer(matches)
        } else {
            matchesForPlayers(matches)
        }
    }

    // Generate the matches for creation
    fun generateMatches() {
        // The button is hidden and made unclickable before the asynchronous read, so repeated taps
        // cannot start a second generation while the check is pending.
        tournament.emptyMatchesLabel.visibility = View.GONE
        tournament.createMatchesBtn.visibility = View.GONE
        tournament.createMatchesBtn.isClickable = false

        // Only generate the matches if firebase doesn't have them yet
        val tournamentRef = DBRefs.gamesRef.document(getGame().id)
        tournamentRef.get().addOnSuccessListener { document ->
            val matchesCreated = document.getBoolean("matchesCreated") ?: false
            // When the matches already exist nothing is generated, and the button stays hidden.
            if (!matchesCreated) {
                // A tournament type other than 0, 1 or 2 generates no matches.
                when (getGame().tournamentType) {
                    0 -> generateRoundRobinMatches(
                        getGame().numberOfTeams,
                        getGame().singleRound
                    ) // Round Robin
                    1 -> generateGroupStageMatches(getGame().numberOfTeams) // Group Stage + Playoffs
                    2 -> createKnockoutMatches()
                }

            }
        }
    }

    fun noMatches(
        sportWithSets: Boolean
    ) {
        if(sportWithSets) {
            loadMatchesWithSets(listOf())
        } else {
            loadMatches(listOf())
        }
    }

    // Shows the empty matches state while the teams are not ready
    private fun emptyTeamsMatches(organizer : Boolean = true) {
        tournament.emptyMatchesLabel.visibility = View.VISIBLE

        if(organizer) {
            // The team-count picker is offered only for 1v1 round robin tournaments.
            if (getGame().type == "1v1" && getGame().tournamentType == 0) {
                tournament.selectTeamLabelMatches.text =
                    getString(
                        R.string.number_of_teams_teams,
                        getGame().numberOfTeams.toString()
                    )
                tournament.selectTeamLabelMatches.visibility = View.VISIBLE
                tournament.selectTeamLabelMatches.setOnClickListener { showNumberPickerDialog() }
                tournament.editTeamsBtnMatches.visibility = View.VISIBLE
                tournament.editTeamsBtnMatches.setOnClickListener { showNumberPickerDialog() }
            }
        } else {
            tournament.chatOrganizerMatches.visibility = View.VISIBLE
            tournament.contactOrganizerLabel.visibility = View.VISIBLE

            if(getGame().showPhone && getGame().contactPhone.isNotEmpty()) {
                tournament.contactOrganizerLabel.text = getGame().contactPhone
            }
        }

        // A 1v1 game shows the wait label to organizer and players alike.
        val emptyLabel =  if(getGame().type == "1v1") {
            getString(R.string.wait_teams_label)
        } else if(organizer) {
            getString(R.string.create_teams_label)
        } else {
            getString(R.string.create_teams_label_player)
        }

        tournament.emptyMatchesLabel.text = emptyLabel
    }

    fun emptyTeamsMatchesPlayers(
        missingParticipants : Boolean,
    ) {
        tournament.emptyMatchesLabel.visibility = View.VISIBLE
        tournament.chatOrganizerMatches.visibility = View.VISIBLE
        tournament.contactOrganizerLabel.visibility = View.VISIBLE

        if(getGame().showPhone && getGame().contactPhone.isNotEmpty()) {
            tournament.contactOrganizerLabel.text = getGame().contactPhone
        }

        if(missingParticipants) {
            tournament.emptyMatchesLabel.text = waitTeamsLabel
        } else {
            tournament.emptyMatchesLabel.text = createMatchesLabelPlayer
        }
    }

    fun refreshMatches(
        afterNewMatchesCreation: Boolean = false
    ) {
        // Everything starts hidden, and setupMatches then decides what to show again.
        tournament.createMatchesBtn.visibility = View.INVISIBLE
        tournament.emptyMatchesLabel.visibility = View.INVISIBLE
        tournament.chatOrganizerMatches.visibility = View.INVISIBLE
        tournament.contactOrganizerLabel.visibility = View.INVISIBLE
        tournament.recyclerViewMatches.visibility = View.INVISIBLE
        tournament.selectTeamLabelMatches.visibility = View.INVISIBLE
        tournament.editTeamsBtnMatches.visibility = View.INVISIBLE
        tournament.selectTeamLabelMatches1.visibility = View.INVISIBLE
        tournament.editTeamsBtnMatches1.visibility = View.INVISIBLE

        // The stale rows are cleared and the flag is reset, so the recycler is rebuilt from
        // scratch once the reload finishes.
        matchesItems.clear()
        matchesRecycler.clear()
        shouldInitRecyclerViewMatches = true
        updateRecyclerViewMatches(matchesRecycler)
        setupMatches(afterNewMatchesCreation)
    }
}

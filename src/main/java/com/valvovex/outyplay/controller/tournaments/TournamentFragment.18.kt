package com.valvovex.outyplay.controller.tournaments

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.TournamentFragmentBinding
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.recyclerview.item.MatchCallback
import com.valvovex.outyplay.recyclerview.item.TeamCallback
import com.valvovex.outyplay.recyclerview.item.TeamRecycler
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.bounceButton
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class TournamentFragment : Fragment(), TeamCallback, TournamentSelectionCallback, MatchCallback {
    private lateinit var tournament: TournamentFragmentBinding
    private lateinit var allParticipants: List<GameParticipant>
    private lateinit var fragmentActivity: FragmentActivity
    lateinit var participantsWithTeam: MutableList<ParticipantWithTeam>
    lateinit var teamNames: List<TeamName>
    private var tournamentContext: Context? = null
    lateinit var game: Game

    private var playersPerTeam = 2
    private var teamsRecycler: MutableList<Item<GroupieViewHolder>> = mutableListOf()

    private fun handleNoMatches() {
        // Counts participants already placed in a team (team 1 or higher), which decides between
        // creating teams first and generating matches directly.
        DBRefs.gamesRef.document(game.id).collection("participants")
            .whereGreaterThanOrEqualTo("team", 1)
            .get()
            .addOnSuccessListener { participantsSnapshot ->
                when (val count = participantsSnapshot.documents.size) {
                    // With nobody assigned yet, only 1v1 games can still build teams: at least 4
                    // willing, accepted requests are needed, otherwise the empty state is shown.
                    0 -> {
                        if (game.type == "1v1") {
                            DBRefs.gamesRef.document(game.id).collection("participants")
                                .whereEqualTo("willPlay", true)
                                .whereEqualTo("tournamentRequest", 1)
                                .get()
                                .addOnSuccessListener { participants ->
                                    if (participants.size() >= 4) {
                                        // Passing true makes the button create one-player teams
                                        // instead of generating matches straight away.
                                        showCreateMatches(true)
                                    } else {
                                        emptyTeamsMatches()
                                    }
                                }
                                .addOnFailureListener {
                                    emptyTeamsMatches()
                                }
                        } else {
                            emptyTeamsMatches()
                        }
                    }
                    else -> {
                        // Matches can be generated only once enough assigned players meet
                        // peopleNeeded; for example, 6 assigned against 8 needed shows the empty
                        // state.
                        if (count >= game.peopleNeeded) {
                            showCreateMatches()
                        } else {
                            emptyTeamsMatches()
                        }
                    }
                }
            }
            .addOnFailureListener {
                // Any query failure falls back to the empty state rather than leaving the previous
                // view in place.
                emptyTeamsMatches()
            }
    }

    private fun showCreateMatches(withTeams: Boolean = false) {
        tournament.emptyMatchesLabel.text = getString(R.string.create_matches_label)
        // ✅ MOSTRAR NÚMERO DE EQUIPOS EN PARTIDOS TAMBIÉN
        if (game.type == "1v1" && game.tournamentType == 0) {
            tournament.selectTeamLabelMatches1.text = getString(R.string.number_of_teams_teams, game.numberOfTeams.toString())
            tournament.selectTeamLabelMatches1.visibility = View.VISIBLE
            tournament.selectTeamLabelMatches1.setOnClickListener {
                showNumberPickerDialog()
            }
            tournament.editTeamsBtnMatches1.visibility = View.VISIBLE
            tournament.editTeamsBtnMatches1.setOnClickListener {
                showNumberPickerDialog()
            }
        } else {
            tournament.selectTeamLabelMatches1.visibility = View.GONE
            tournament.editTeamsBtnMatches1.visibility = View.GONE
        }
        tournament.emptyMatchesLabel.visibility = View.VISIBLE
        tournament.createMatchesBtn.visibility = View.VISIBLE
        // Each call replaces the click listener, so the button always runs the action from the
        // latest call.
        if (withTeams) {
            tournament.createMatchesBtn.setOnClickListener {
                bounceButton(tournament.createMatchesBtn)
                createTeamsForOnePlayer()
            }
        } else {
            tournament.createMatchesBtn.setOnClickListener {
                bounceButton(tournament.createMatchesBtn)
                generateMatches()
            }
        }
    }

    fun matchesForPlayers(matches: List<MatchTournament>) {
        if (matches.isEmpty()) {
            handleNoMatchesForPlayers()
        } else {
            createMatchView(matches)
        }
    }

    private fun handleNoMatchesForPlayers() {
        DBRefs.gamesRef.document(game.id).collection("participants")
            .whereGreaterThanOrEqualTo("team", 1)
            .get()
            .addOnSuccessListener { participantsSnapshot ->
                val count = participantsSnapshot?.documents?.size ?: 0
                // When assigned players are short, a view with at least 4 accepted requests shows
                // the loading label only for tournamentType other than 0; tournamentType 0 leaves
                // the view unchanged.
                if (count <= 0 || count < game.peopleNeeded) {
                    DBRefs.gamesRef.document(game.id).collection("participants")
                        .whereEqualTo("willPlay", true)
                        .whereEqualTo("tournamentRequest", 1)
                        .get()
                        .addOnSuccessListener { participants ->
                            if (participants.size() >= 4) {
                                if (game.tournamentType != 0) {
                                    tournament.loadingMatchesLabel.visibility = View.VISIBLE
                                }
                            } else {
                                emptyTeamsMatchesPlayers(true)
                            }
                        }
                        .addOnFailureListener {
                            emptyTeamsMatchesPlayers(true)
                        }
                } else {
                    displayEmptyMatchesLabel()
                }
            }
            .addOnFailureListener {
                emptyTeamsMatchesPlayers(true)
            }
    }

    private fun displayEmptyMatchesLabel() {
        tournament.emptyMatchesLabel.text = getString(R.string.create_matches_label_player)
        tournament.recyclerViewMatches.visibility = View.INVISIBLE
        tournament.createMatchesBtn.visibility = View.INVISIBLE
        tournament.emptyMatchesLabel.visibility = View.VISIBLE
        tournament.chatOrganizerMatches.visibility = View.VISIBLE
        tournament.contactOrganizerLabel.visibility = View.VISIBLE
        // The contact label keeps its current text unless a phone is both allowed and present.
        if (game.showPhone && game.contactPhone.isNotEmpty()) {
            tournament.contactOrganizerLabel.text = game.contactPhone
        }
    }

    fun loadMatchesWithSets(matches: List<MatchTournament>, afterNewMatchesCreation: Boolean = false) {
        tournament.emptyMatchesLabel.visibility = View.INVISIBLE
        tournament.chatOrganizerMatches.visibility = View.INVISIBLE
        tournament.contactOrganizerLabel.visibility = View.INVISIBLE
        tournament.createMatchesBtn.visibility = View.INVISIBLE
        tournament.recyclerViewMatches.visibility = View.VISIBLE
        // 1v1 matches need participants loaded before they are drawn; other types draw at once and
        // skip setupResults right after creating new matches.
        if (game.type == "1v1") {
            loadParticipantsThenMatches(matches,afterNewMatchesCreation)
        } else {
            if (!afterNewMatchesCreation) {
                setupResults()
            }
            loadMatchesDirectly(matches)
        }
    }

    override fun removeUserTeam(userId: String) {
        participantsWithTeam.removeAll { it.userId == userId }
        // Rebuilds the selectable pool from the game data, keeping only attending, willing players
        // with an accepted request.
        allParticipants = game.participants?.filter { participant -> participant.attending && participant.willPlay && participant.tournamentRequest == 1 }.orEmpty().sortedWith(ParticipantOrder()).toMutableList()

        // The list is pushed empty before refilling so every row is rebuilt from the new
        // assignments.
        teamsRecycler.clear()
        updateRecyclerViewTeams(teamsRecycler)

        // Each team gets playersPerTeam plus substitutes rows; with 4 teams, 2 players and 1
        // substitute that is 12 rows. Players beyond that slot count are not shown.
        for (teamNumber in 1..game.numberOfTeams) {
            // Sorting keeps each player in the same slot across rebuilds.
            val players = participantsWithTeam.filter { it.teamNumber == teamNumber }.sortedWith(ParticipantTeamOrder())
            for (j in 1..playersPerTeam + game.substitutes) {
                // Empty slots get a blank user id
                val userId = if (players.size >= j) players[j - 1].userId else ""
                teamsRecycler.add(
                    TeamRecycler(
                        Team(teamNumber, j, userId),
                        teamNames,
                        game,
                        players.size,
                        tournamentContext!!,
                        participantsWithTeam,
                        playersPerTeam,
                        allParticipants,
                        participantsWithTeam,
                        fragmentActivity,
                        this,
                        this
                    )
                )
            }
        }

        updateRecyclerViewTeams(teamsRecycler)
        // Matches and results are refreshed after the teams change.
        refreshMatches()
        refreshResults()
    }

}

package com.valvovex.outyplay.controller.tournaments

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.TournamentFragmentBinding
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.recyclerview.item.MatchCallback
import com.valvovex.outyplay.recyclerview.item.TeamCallback
import com.valvovex.outyplay.recyclerview.item.TeamRecycler
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section

// Tournament screen: teams, matches and results.
class TournamentFragment : Fragment(), TeamCallback, TournamentSelectionCallback,
    MatchCallback {

    private lateinit var tournament: TournamentFragmentBinding
    lateinit var fragmentActivity: FragmentActivity
    var tournamentContext: Context? = null
    lateinit var game: Game
    lateinit var teamNames: MutableList<TeamName>
    lateinit var participantsWithTeam: MutableList<ParticipantWithTeam>
    private lateinit var allParticipants: MutableList<GameParticipant>
    private var playersPerTeam = 2
    var numberOfGroups = 4
    var results = mutableListOf<Result>()
    var resultsGroups = mutableListOf<ResultGroup>()

    fun refreshResults(afterNewMatchesCreation: Boolean) {
        // The result and group lists are emptied before setupResults rebuilds them.
        results.clear()
        resultsGroups.clear()
        resultsRecycler.clear()
        groups1Recycler.clear()
        groups2Recycler.clear()
        groups3Recycler.clear()
        groups4Recycler.clear()
        groups5Recycler.clear()
        groups6Recycler.clear()
        groups7Recycler.clear()
        groups8Recycler.clear()
        // Type 0 shows results in a single list. Other types use up to eight group lists, so only
        // the matching set of views is hidden.
        if (game.tournamentType == 0) {
            tournament.emptyResultsLabel.visibility = View.INVISIBLE
            tournament.recyclerViewResults.visibility = View.INVISIBLE
            tournament.resultsExplanationLabel.visibility = View.INVISIBLE
        } else {
            tournament.emptyGroupsLabel.visibility = View.INVISIBLE
            tournament.recyclerViewGroups1.visibility = View.INVISIBLE
            tournament.recyclerViewGroups2.visibility = View.INVISIBLE
            tournament.recyclerViewGroups3.visibility = View.INVISIBLE
            tournament.recyclerViewGroups4.visibility = View.INVISIBLE
            tournament.recyclerViewGroups5.visibility = View.INVISIBLE
            tournament.recyclerViewGroups6.visibility = View.INVISIBLE
            tournament.recyclerViewGroups7.visibility = View.INVISIBLE
            tournament.recyclerViewGroups8.visibility = View.INVISIBLE
            tournament.resultsExplanationGroupsLabel.visibility = View.INVISIBLE
        }
        setupResults(afterNewMatchesCreation)
    }

    private fun refreshTeams() {
        tournament.selectTeamLabel.visibility = View.INVISIBLE
        tournament.editTeamsBtn.visibility = View.INVISIBLE
        tournament.emptyTeams.visibility = View.INVISIBLE
        tournament.chatOrganizerTeams.visibility = View.INVISIBLE
        tournament.recyclerViewTeams.visibility = View.VISIBLE
        // addTeamsRecyclerView appends to teamsRecycler, so the list is cleared first to avoid
        // duplicate rows.
        teamsRecycler.clear()
        loadTeams()
    }

    private fun loadGroups() {
        // Integer division rounds down, so 16 teams give 4 groups, 6 teams give 1, and fewer than
        // 4 teams give 0.
        numberOfGroups = game.numberOfTeams / 4
    }

    private fun loadTeams() {
        // Only participants who attend, will play and have tournamentRequest 1 are eligible. If
        // participants is null, the list is empty.
        allParticipants = game.participants?.filter {
            it.attending && it.willPlay && it.tournamentRequest == 1
        }?.sortedBy { it.userId }?.toMutableList()
            ?: mutableListOf()

        tournament.recyclerViewTeams.visibility = View.VISIBLE

        // The organizer can change the number of teams until the matches are created
        val shouldShowLabel =
            game.tournamentType == 0
                    && game.type != "1v1" && !game.matchesCreated
                    && game.createdBy == currentUser.uid
        // Only the organizer of a non-1v1 type-0 tournament, before matches are created, gets the
        // team-count picker. Both the label and the button open it.
        if (shouldShowLabel) {
            tournament.selectTeamLabel.text = getString(
                R.string.number_of_teams_teams,
                game.numberOfTeams.toString()
            )
            tournament.selectTeamLabel.visibility = View.VISIBLE
            tournament.selectTeamLabel.setOnClickListener {
                showNumberPickerDialog()
            }
            tournament.editTeamsBtn.visibility = View.VISIBLE
            tournament.editTeamsBtn.setOnClickListener {
                showNumberPickerDialog()
            }
        } else {
            // GONE rather than INVISIBLE, so the hidden controls take no space above the list.
            tournament.selectTeamLabel.visibility = View.GONE
            tournament.editTeamsBtn.visibility = View.GONE
        }
        teamsCreator()
    }

    private fun teamsCreator() {
        // The organizer always gets the team list, even when it is empty, so teams can be filled.
        // Other users get the empty-state label and the chat-organizer button until someone has a
        // team.
        if (currentUser.uid == game.createdBy) {
            addTeamsRecyclerView()
        } else {
            if (participantsWithTeam.isEmpty()) {
                tournament.emptyTeams.visibility = View.VISIBLE
                tournament.chatOrganizerTeams.visibility = View.VISIBLE
            } else {
                addTeamsRecyclerView()
            }
        }
    }

    // RecyclerView to create the teams
    private fun addTeamsRecyclerView() {
        tournament.recyclerViewTeams.visibility = View.VISIBLE
        val adapter = GroupieAdapter()
        managerTeams = LinearLayoutManager(tournamentContext)
        tournament.recyclerViewTeams.layoutManager = managerTeams
        tournament.recyclerViewTeams.adapter = adapter
        // With no item animator, rows are not animated when the list is rebuilt.
        tournament.recyclerViewTeams.itemAnimator = null
        // Teams are numbered from 1. If numberOfTeams is below 1, no rows are added.
        for (teamNumber in 1..game.numberOfTeams) {
            val participantsInTeam =
                participantsWithTeam.filter { it.teamNumber == teamNumber }.sortedBy {
                    it.userId
                }
            // This is the number of players already in the team, and every row of that team gets
            // the same value.
            val teamPosition = participantsInTeam.size
            // Every team gets playersPerTeam + substitutes rows whether or not they are filled.
            // With 2 players and 1 substitute that is 3 rows per team.
            for (playerIndex in 1..playersPerTeam + game.substitutes) {
                // Slots beyond the players already assigned get an empty user id, so the row shows
                // as an open place.
                val teamNumberPlayerInfo = if (playerIndex - 1 < participantsInTeam.size) {
                    participantsInTeam[playerIndex - 1].userId
                } else {
                    ""
                }
                val teamStandard = Team(teamNumber, playerIndex, teamNumberPlayerInfo)
                teamsRecycler.add(
                    TeamRecycler(
                        teamStandard,
                        teamNames,
                        game,
                        teamPosition,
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
    }

    //RecyclerView Teams
    private lateinit var teamsSection: Section
    private var shouldInitRecyclerViewTeams = true
    private var teamsRecycler: MutableList<Item<GroupieViewHolder>> = ArrayList()
    private lateinit var managerTeams: LinearLayoutManager

    private fun initRecyclerViewTeams(
        fragmentTournament: TournamentFragment,
        teams: List<Item<GroupieViewHolder>>
    ) {
        val recyclerView = fragmentTournament.tournament.recyclerViewTeams
        recyclerView.layoutManager = LinearLayoutManager(fragmentTournament.tournamentContext)
        val adapter = GroupAdapter<GroupieViewHolder>()
        fragmentTournament.teamsSection = Section(teams)
        adapter.add(
            fragmentTournament.teamsSection
        )
        recyclerView.adapter = adapter
        // teamsSection is only assigned in initRecyclerViewTeams, so this flag has to stay true
        // until that has run. Updating earlier would hit an uninitialized lateinit.
        fragmentTournament.shouldInitRecyclerViewTeams = false
    }

    private fun updateRecyclerViewTeamsItems(
        fragmentTournament: TournamentFragment,
        teams: List<Item<GroupieViewHolder>>
    ) {
        fragmentTournament.teamsSection.update(teams)
    }

    private fun updateRecyclerViewTeams(items: List<Item<GroupieViewHolder>>) {
        // The first call builds the adapter and Section. Later calls hand the new items to the
        // existing Section, which diffs them against the current ones.
        if (shouldInitRecyclerViewTeams) {
            initRecyclerViewTeams(this@TournamentFragment, items)
        } else {
            updateRecyclerViewTeamsItems(this@TournamentFragment, items)
        }
    }

    // Matches RecyclerView
    private lateinit var matchesSection: Section
    private var shouldInitRecyclerViewMatches = true

    private fun initRecyclerViewMatches(
        fragmentTournament: TournamentFragment,
        matches: List<Item<GroupieViewHolder>>
    ) {
        val recyclerView = fragmentTournament.tournament.recyclerViewMatches
        recyclerView.layoutManager = LinearLayoutManager(fragmentTournament.tournamentContext)
        val adapter = GroupAdapter<GroupieViewHolder>()
        fragmentTournament.matchesSection = Section(matches)
        adapter.add(
            fragmentTournament.matchesSection
        )
        recyclerView.adapter = adapter
        // Same rule as for teams: matchesSection exists only after this init.
        fragmentTournament.shouldInitRecyclerViewMatches = false
    }

    private fun updateRecyclerViewMatchesItems(
        fragmentTournament: TournamentFragment,
        matches: List<Item<GroupieViewHolder>>
    ) {
        fragmentTournament.matchesSection.update(matches)
    }

    private fun updateRecyclerViewMatches(items: List<Item<GroupieViewHolder>>) {
        if (shouldInitRecyclerViewMatches) {
            initRecyclerViewMatches(this@TournamentFragment, items)
        } else {
            updateRecyclerViewMatchesItems(this@TournamentFragment, items)
        }
    }

    private val resultsRecycler: MutableList<Item<GroupieViewHolder>> = mutableListOf()
    private val groups1Recycler: MutableList<Item<GroupieViewHolder>> = mutableListOf()
    private val groups2Recycler: MutableList<Item<GroupieViewHolder>> = mutableListOf()
    private val groups3Recycler: MutableList<Item<GroupieViewHolder>> = mutableListOf()
    private val groups4Recycler: MutableList<Item<GroupieViewHolder>> = mutableListOf()
    private val groups5Recycler: MutableList<Item<GroupieViewHolder>> = mutableListOf()
    private val groups6Recycler: MutableList<Item<GroupieViewHolder>> = mutableListOf()
    private val groups7Recycler: MutableList<Item<GroupieViewHolder>> = mutableListOf()
    private val groups8Recycler: MutableList<Item<GroupieViewHolder>> = mutableListOf()
}

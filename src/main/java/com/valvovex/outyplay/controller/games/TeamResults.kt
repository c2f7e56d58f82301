/*
 * Shows a game's team line-up and its result entry as two tabs: a teams grid and a match row. A
 * 1v1 game shows only the match row. The hosting code must assign game, participantsWithTeam and
 * teamNames before the view is created, because setup reads all three at once. The team callbacks
 * (removeUserTeam, editTeam, updateUser) change the shared participantsWithTeam or teamNames
 * lists, rebuild the grid rows, and then call refreshMatch so the match row is built again from
 * the same state. Each list update goes through a Section that is created once and later diffed in
 * place.
 */
package com.valvovex.outyplay.controller.games

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.valvovex.outyplay.R
import com.valvovex.outyplay.controller.tournaments.ParticipantWithTeam
import com.valvovex.outyplay.controller.tournaments.ParticipantWithUsername
import com.valvovex.outyplay.controller.tournaments.Team
import com.valvovex.outyplay.controller.tournaments.TeamName
import com.valvovex.outyplay.controller.tournaments.TournamentSelectionCallback
import com.valvovex.outyplay.databinding.TeamResultsFragmentBinding
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.recyclerview.item.GameResultRecycler
import com.valvovex.outyplay.recyclerview.item.TeamCallback
import com.valvovex.outyplay.recyclerview.item.TeamRecycler
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.hideKeyboard
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

class TeamResults: Fragment(), TeamCallback, TournamentSelectionCallback {

    /**
     * Optional input: when it is unset, onViewCreated wires only the back handling, and no tabs or
     * lists are filled.
     */
    lateinit var game: Game
    /**
     * Holds the context captured in onViewCreated; every row built later dereferences it with !!,
     * so rows can only be built after the view exists.
     */
    var teamResultContext: Context? = null
    private lateinit var currentView: View

    private lateinit var teamsSection: Section
    private lateinit var matchesSection: Section

    /**
     * Number of slot rows shown per team; it is replaced from game.type once the view is created.
     */
    private var playersPerTeam : Int = 2

    private lateinit var managerTeams: LinearLayoutManager
    lateinit var fragmentActivity: FragmentActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.team_results_fragment, container, false)
    }

    private lateinit var teamResults: TeamResultsFragmentBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        currentView = view
        teamResults = TeamResultsFragmentBinding.bind(view)
        teamResultContext = context
        fragmentActivity = requireActivity()

        // Every branch below reads game, so all the tab and list setup is skipped when it was
        // never assigned.
        if (::game.isInitialized) {
            // The team size is the first digit of the game type (e.g. "3v3"), defaulting to 2
            val digit = game.type.firstOrNull { it.isDigit() }
            // For example, "5v5" gives '5' and then 5, while a type with no digit at all falls
            // back to 2.
            playersPerTeam = digit?.toString()?.toIntOrNull() ?: 2
            configureTournamentSelector()

            teamResults.btnBack.setOnClickListener {
                handleBtnBack()
            }

            // Tab 0 is the teams grid and tab 1 is the match row; any other position, or a null
            // tab, is ignored.
            teamResults.tournamentsSelector1.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    when (tab?.position) {
                        0 -> showTeams()
                        1 -> showMatch()
                    }
                }
                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })
        }

        // The system back press takes the same route as the on-screen back button; the callback is
        // tied to viewLifecycleOwner, so it is removed when this view is destroyed.
        val backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBtnBack()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
    }

    /**
     * Always builds the match row first, then chooses the layout: 1v1 hides the tab bar and goes
     * straight to the match, and every other type builds the teams grid and opens on it.
     */
    private fun configureTournamentSelector() {
        loadMatch()
        if (game.type == "1v1") {
            teamResults.tournamentsSelector1.visibility = View.GONE
            showMatch()
        } else {
            teamResults.tournamentsSelector1.visibility = View.VISIBLE
            setupTeams()
            showTeams()
        }
    }

    /**
     * Shows the teams pane and hides the match pane. The organizer-teams label appears only for
     * someone other than the creator, while the game is still future and has no winner (winner ==
     * 0).
     */
    private fun showTeams() {
        hideKeyboard(teamResultContext, currentView)

        teamResults.matchesView.visibility = View.INVISIBLE

        teamResults.organizerResultLabel.visibility = View.INVISIBLE

        teamResults.teamsView.visibility = View.VISIBLE
        if (currentUser.uid != game.createdBy) {
            if (game.future && game.winner == 0) {
                teamResults.organizerTeamsLabel.visibility = View.VISIBLE
            } else {
                teamResults.organizerTeamsLabel.visibility = View.GONE
            }
        } else {
            teamResults.organizerTeamsLabel.visibility = View.GONE
        }
        // When this runs from the tab listener, tab 0 is already selected, so select() only
        // triggers the empty onTabReselected and does not loop back into showTeams.
        teamResults.tournamentsSelector1.getTabAt(0)?.select()
    }

    /**
     * Shows the match pane. Unlike the teams label, the organizer-result label ignores
     * game.future: any non-creator sees it for as long as winner is 0.
     */
    private fun showMatch() {
        hideKeyboard(teamResultContext, currentView)

        teamResults.teamsView.visibility = View.INVISIBLE
        teamResults.organizerTeamsLabel.visibility = View.INVISIBLE

        teamResults.matchesView.visibility = View.VISIBLE
        teamResults.recyclerViewMatches.visibility = View.VISIBLE

        if (currentUser.uid != game.createdBy) {
            if (game.winner == 0) {
                teamResults.organizerResultLabel.visibility = View.VISIBLE
            } else {
                teamResults.organizerResultLabel.visibility = View.GONE
            }
        } else {
            teamResults.organizerResultLabel.visibility = View.GONE
        }
        teamResults.tournamentsSelector1.getTabAt(1)?.select()
    }

    /**
     * Pops this fragment, shows the activity's bottom navigation again, and puts the window's
     * soft-input mode back to adjust-pan.
     */
    private fun handleBtnBack() {
        hideKeyboard(teamResultContext, currentView)
        parentFragmentManager.popBackStack()
        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility =
            View.VISIBLE
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    /**
     * The same mutable list is handed to every TeamRecycler, twice per row, and it is changed in
     * place by removeUserTeam and updateUser, so rows and fragment share one view of team
     * membership.
     */
    lateinit var participantsWithTeam: MutableList<ParticipantWithTeam>
    /**
     * Players who can be picked into a team: attending, willing to play and with gameRequest == 1,
     * sorted by lowercase username.
     */
    private lateinit var allParticipants: MutableList<GameParticipant>
    lateinit var teamNames : MutableList<TeamName>

    private fun setupTeams() {
        // A null participants list gives an empty pool instead of failing.
        allParticipants = game.participants?.filter {
            it.attending && it.willPlay && it.gameRequest == 1
        }?.sortedBy {
            it.username.lowercase()
        }?.toMutableList() ?: mutableListOf()

        if (currentUser.uid != game.createdBy) {
            if (game.future && game.winner == 0) {
                teamResults.organizerTeamsLabel.visibility = View.VISIBLE
            } else {
                teamResults.organizerTeamsLabel.visibility = View.GONE
            }
        } else {
            teamResults.organizerTeamsLabel.visibility = View.GONE
        }

        addTeamsRecyclerView()
    }

    /**
     * True until the teams Section and its adapter exist; after that, updates are diffed into the
     * existing Section.
     */
    private var shouldInitRecyclerViewTeams = true
    private var teamsRecycler: MutableList<Item<GroupieViewHolder>> = ArrayList()
    @SuppressLint("WrongThread")
    private fun addTeamsRecyclerView() {
        // A GroupieAdapter is installed here, but the first updateRecyclerViewTeams call replaces
        // it with its own adapter and Section.
        val groupAdapter = GroupieAdapter()

        teamResults.recyclerViewTeamsResults.apply {
            visibility = View.VISIBLE
            managerTeams = LinearLayoutManager(teamResultContext)
            layoutManager = managerTeams
            adapter = groupAdapter
        }

        val recyclerView = teamResults.recyclerViewTeamsResults
        recyclerView.itemAnimator = null

        // Builds a fixed grid of 2 teams × playersPerTeam rows, with all of team 1's rows before
        // team 2's. For example, with playersPerTeam = 3 and two members in team 1, slots 1 and 2
        // get those members' ids (sorted by lowercase username) and slot 3 gets an empty userId.
        val maxTeams = 2
        for (i in 1..maxTeams) {
            val participantsInTeam = participantsWithTeam.filter { it.teamNumber == i }.sortedBy { it.username.lowercase() }
            val teamSize = participantsInTeam.size

            for (j in 1..playersPerTeam) {
                val playerInSlot = participantsInTeam.getOrNull(j - 1)
                val userId = playerInSlot?.userId ?: ""
                teamsRecycler.add(
                    TeamRecycler(
                        Team(i, j, userId),
                        teamNames,
                        game,
                        teamSize,
                        teamResultContext!!,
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

    /**
     * The first call creates a fresh adapter holding a single Section built from teamsList; later
     * calls pass teamsList to Section.update, which diffs it against the rows already shown.
     */
    private fun updateRecyclerViewTeams(teamsList: List<Item<GroupieViewHolder>>) {
        if (shouldInitRecyclerViewTeams) {
            teamResults.recyclerViewTeamsResults.apply {
                layoutManager = LinearLayoutManager(teamResultContext)
                val contentAdapter = GroupAdapter<GroupieViewHolder>()
                teamsSection = Section(teamsList)
                contentAdapter.add(teamsSection)
                adapter = contentAdapter
            }
            shouldInitRecyclerViewTeams = false
        } else {
            teamsSection.update(teamsList)
        }
    }

    private var shouldInitRecyclerViewMatches = true
    private var matchesRecycler: MutableList<Item<GroupieViewHolder>> = ArrayList()
    private lateinit var managerMatches: LinearLayoutManager

    /**
     * Works like updateRecyclerViewTeams, but for the match list and its own init flag.
     */
    private fun updateRecyclerViewMatches(matchesList: List<Item<GroupieViewHolder>>) {
        if (shouldInitRecyclerViewMatches) {
            teamResults.recyclerViewMatches.apply {
                layoutManager = LinearLayoutManager(teamResultContext)
                val contentAdapter = GroupAdapter<GroupieViewHolder>()
                matchesSection = Section(matchesList)
                contentAdapter.add(matchesSection)
                adapter = contentAdapter
            }
            shouldInitRecyclerViewMatches = false
        } else {
            matchesSection.update(matchesList)
        }
    }

    /**
     * Filled by the 1v1 query with one entry per assigned participant, holding their team number
     * and username.
     */
    private var participantsWithUsername = mutableListOf<ParticipantWithUsername>()
    @SuppressLint("WrongThread")
    private fun loadMatch() {
        val groupAdapter = GroupieAdapter()
        managerMatches = LinearLayoutManager(teamResultContext)
        teamResults.recyclerViewMatches.apply {
            layoutManager = managerMatches
            adapter = groupAdapter
        }

        val recyclerview = teamResults.recyclerViewMatches
        recyclerview.itemAnimator = null

        // Resetting the flag makes the next updateRecyclerViewMatches create a new Section and
        // adapter, replacing the GroupieAdapter installed just above.
        shouldInitRecyclerViewMatches = true

        if (currentUser.uid != game.createdBy) {
            if (game.winner == 0) {
                teamResults.organizerResultLabel.visibility = View.VISIBLE
            } else {
                teamResults.organizerResultLabel.visibility = View.GONE
            }
        } else {
            teamResults.organizerResultLabel.visibility = View.GONE
        }

        if (game.type == "1v1") {
            // For 1v1 the team assignments are read from the participants subcollection off the
            // main thread; when that query fails the match list is still built, without them.
            lifecycleScope.launch(Dispatchers.IO) {
                // Reads only participant documents whose team field is greater than 0, i.e. those
                // already assigned to a team.
                val snapshot = try {
                    DBRefs.gamesRef.document(game.id).collection("participants").whereGreaterThan("team", 0).get().await()
                } catch (e: Exception) {
                    null
                }

                val loaded = snapshot?.documents.orEmpty().map { document ->
                    val team = document.data?.get("team") as? Long ?: 1L
                    val userId = document.id
                    val teamInt = team.toInt()

                    // One user document is read per participant, one after another; a missing
                    // or unreadable username becomes an empty string.
                    val userName = try {
                        DBRefs.usersRef.document(userId).get().await().data?.get("username") as? String ?: ""
                    } catch (e: Exception) {
                        ""
                    }

                    ParticipantWithUsername(teamInt, userName)
                }

                // The list and the RecyclerView are touched only on the main thread, after all the
                // background reads are done.
                withContext(Dispatchers.Main) {
                    participantsWithUsername = loaded.toMutableList()
                    // sortBy is stable, so players in the same team keep the order in which their
                    // documents were returned.
                    if (participantsWithUsername.size > 1) {
                        participantsWithUsername.sortBy { it.team }
                    }
                    matchesRecycler.clear()
                    matchesRecycler.add(
                        GameResultRecycler(
                            game,
                            teamNames,
                            teamResultContext!!,
                            fragmentActivity
                        )
                    )
                    updateRecyclerViewMatches(matchesRecycler)
                }
            }
        } else {
            matchesRecycler.clear()
            matchesRecycler.add(GameResultRecycler(game, teamNames, teamResultContext!!, fragmentActivity))
            updateRecyclerViewMatches(matchesRecycler)
        }
    }

    /**
     * Removes every entry with this userId (duplicates included), rebuilds the pickable pool from
     * game.participants, and then rebuilds the whole grid and the match row.
     */
    override fun removeUserTeam(userId: String) {
        participantsWithTeam.removeAll { it.userId == userId }
        allParticipants = game.participants?.filter {
            it.attending && it.willPlay && it.gameRequest == 1
        }?.sortedBy {
            it.username.lowercase()
        }?.toMutableList() ?: mutableListOf()
        teamsRecycler.clear()
        // Empties the section first, so the rebuilt rows are diffed against an empty list instead
        // of the old rows.
        updateRecyclerViewTeams(teamsRecycler)
        val maxTeams = 2
        // Same 2 × playersPerTeam slot layout as addTeamsRecyclerView, computed from the
        // membership left after the removal.
        for (i in 1..maxTeams) {
            val participantsInTeam = participantsWithTeam.filter { it.teamNumber == i }.sortedBy { it.username.lowercase() }
            val teamSize = participantsInTeam.size

            for (j in 1..playersPerTeam) {
                val playerInSlot = participantsInTeam.getOrNull(j - 1)
                val userId = playerInSlot?.userId ?: ""
                teamsRecycler.add(
                    TeamRecycler(
                        Team(i, j, userId),
                        teamNames,
                        game,
                        teamSize,
                        teamResultContext!!,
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
        refreshMatch()
    }

    /**
     * Inserts or updates the name for team: an existing TeamName entry has its teamName
     * overwritten, and otherwise a new TeamName(team, text) is appended. Then only the row that
     * shows the name is rebuilt.
     */
    override fun editTeam(team: Int, text: String, player: Int) {
        val teamNameIndex = teamNames.indexOfFirst { it.teamNumber == team }
        if (teamNameIndex != -1) {
            teamNames[teamNameIndex].teamName = text
        } else {
            teamNames.add(TeamName(team, text))
        }
        // The first player row of the team shows the team name
        val itemIndex = teamsRecycler.indexOfFirst {
            it is TeamRecycler && it.team.teamNumber == team && it.team.playerNumber == 1
        }
        if (itemIndex != -1) {
            val item = teamsRecycler[itemIndex]
            if (item is TeamRecycler) {
                val participantsInTeam = participantsWithTeam.filter { it.teamNumber == team }.sortedBy { it.username.lowercase() }
                val teamSize = participantsInTeam.size
                // The slot's occupant is looked up from the existing row's playerNumber, so it is
                // the first member of the team by lowercase username, or an empty userId if the
                // team has no members.
                val playerInSlot = participantsInTeam.getOrNull(item.team.playerNumber - 1)
                val userId = playerInSlot?.userId ?: ""
                val updatedRecycler = TeamRecycler(
                    Team(team, player, userId),
                    teamNames,
                    game,
                    teamSize,
                    teamResultContext!!,
                    participantsWithTeam,
                    playersPerTeam,
                    allParticipants,
                    participantsWithTeam,
                    fragmentActivity,
                    this,
                    this
                )
                teamsRecycler[itemIndex] = updatedRecycler
                // The teams Section is the adapter's only group and holds the rows in list order,
                // so itemIndex is also the adapter position to rebind.
                teamResults.recyclerViewTeamsResults.adapter?.notifyItemChanged(itemIndex)
            }
        }
        refreshMatch()
    }

    /**
     * Appends a membership entry without checking whether the user is already listed, then
     * rebuilds the grid so the new player fills the next slot of their team.
     */
    override fun updateUser(userId: String, username: String, picture: String, teamMember: Int, isGuest: Boolean) {
        participantsWithTeam.add(ParticipantWithTeam(userId, username, picture, teamMember, isGuest))
        userAddedToTeam()
    }

    /**
     * Clears the grid, then refills every slot of both teams from the updated
     * participantsWithTeam, and finally refreshes the match row so it reads the same state.
     */
    private fun userAddedToTeam() {
        teamsRecycler.clear()
        updateRecyclerViewTeams(teamsRecycler)
        val maxTeams = 2
        for (i in 1..maxTeams) {
            val participantsInTeam = participantsWithTeam.filter { it.teamNumber == i }.sortedBy { it.username.lowercase() }
            val teamSize = participantsInTeam.size

            for (j in 1..playersPerTeam) {
                val playerInSlot = participantsInTeam.getOrNull(j - 1)
                val userId = playerInSlot?.userId ?: ""
                teamsRecycler.add(
                    TeamRecycler(
                        Team(i, j, userId),
                        teamNames,
                        game,
                        teamSize,
                        teamResultContext!!,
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
        refreshMatch()
    }

    /**
     * Rebuilds the match row after any team change. Unlike loadMatch, it does not reset the init
     * flag, so the new row is diffed into the existing Section.
     */
    private fun refreshMatch() {
        if (game.type == "1v1") {
            lifecycleScope.launch(Dispatchers.IO) {
                val snapshot = try {
                    DBRefs.gamesRef.document(game.id).collection("participants").whereGreaterThan("team", 0).get().await()
                } catch (e: Exception) {
                    // If the participant query fails, the coroutine stops here and the current
                    // match row stays as it is; loadMatch instead goes on with an empty list.
                    return@launch
                }

                val loaded = snapshot.documents.map { document ->
                    val team = document.data?.get("team") as? Long ?: 1L
                    val userId = document.id
                    val teamInt = team.toInt()

                    // Usernames are fetched one document at a time; a missing, non-string or
                    // failed read gives an empty string.
                    val userName = try {
                        DBRefs.usersRef.document(userId).get().await().data?.get("username") as? String ?: ""
                    } catch (e: Exception) {
                        ""
                    }

                    ParticipantWithUsername(teamInt, userName)
                }

                withContext(Dispatchers.Main) {
                    participantsWithUsername = loaded.toMutableList()
                    // Entries are ordered by team number, ascending, before the new match row is
                    // built.
                    if (participantsWithUsername.size > 1) {
                        participantsWithUsername.sortBy { it.team }
                    }
                    matchesRecycler.clear()
                    matchesRecycler.add(
                        GameResultRecycler(
                            game,
                            teamNames,
                            teamResultContext!!,
                            fragmentActivity
                        )
                    )
                    updateRecyclerViewMatches(matchesRecycler)
                }
            }
        } else {
            // For games other than 1v1 the row is rebuilt at once on the current thread from game
            // and the current teamNames.
            matchesRecycler.clear()
            matchesRecycler.add(GameResultRecycler(game, teamNames, teamResultContext!!, fragmentActivity))
            updateRecyclerViewMatches(matchesRecycler)
        }
    }
}

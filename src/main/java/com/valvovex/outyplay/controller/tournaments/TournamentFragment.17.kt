package com.valvovex.outyplay.controller.tournaments

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvovex.outyplay.databinding.TournamentFragmentBinding
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.recyclerview.item.MatchCallback
import com.valvovex.outyplay.recyclerview.item.MatchRecycler
import com.valvovex.outyplay.recyclerview.item.TeamCallback
import com.valvovex.outyplay.utils.DBRefs
import com.xwray.groupie.GroupieAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class TournamentFragment : Fragment(), TeamCallback, TournamentSelectionCallback, MatchCallback {

    private lateinit var fragmentActivity: FragmentActivity
    private lateinit var tournament: TournamentFragmentBinding
    lateinit var game: Game
    lateinit var teamNames: MutableList<TeamName>
    private var tournamentContext: Context? = null
    private lateinit var managerMatches: LinearLayoutManager
    private var participantsWithUsername: MutableList<ParticipantWithUsername> = ArrayList()
    private var resultsGroups: MutableList<ResultGroup> = ArrayList()
    private var sportWithSets = false
    private val matchesItems = mutableListOf<MatchTournament>()
    private val matchesRecycler = mutableListOf<com.xwray.groupie.Item<GroupieViewHolder>>()
    private var shouldInitRecyclerViewMatches = true

    private fun resultGroups() {
        // Clearing first stops repeated calls from appending a second set of teams.
        resultsGroups.clear() // Reset results groups
        // There is one entry per team, numbered from 1. If numberOfTeams is 0, the list stays
        // empty.
        for (number in 1..game.numberOfTeams) {
            resultsGroups.add(ResultGroup(number, 0, 0, 0, 0, 0, 0, 0))
        }

        // Firestore awaits run on IO, and every view change switches back to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            // Reference to the Firestore collection of matches
            val matchesCollection = DBRefs.gamesRef.document(game.id).collection("matches")

            // First, check if the collection exists and has documents
            val allMatchesSnapshot = matchesCollection.get().await()
            // An empty collection shows the "no results" label. Matches that exist but have no
            // group above 0 show the "no groups" label instead.
            if (allMatchesSnapshot.documents.isEmpty()) {
                // No matches found
                withContext(Dispatchers.Main) {
                    emptyResults()
                }
                return@launch
            }

            // Now, check for matches with groups
            val matchesSnapshot = DBRefs.gamesRef.document(game.id).collection("matches")
                .whereGreaterThan("group", 0).get().await()

            if (matchesSnapshot.documents.isNotEmpty()) {
                // Process matches if they exist
                for (document in matchesSnapshot.documents) {
                    // Firestore returns whole numbers as Long, so other types count as missing. A
                    // missing team falls back to 1 or 2, a missing group to 1, and a missing
                    // winner to 0, which means not played.
                    val team1 = (document.data?.get("team1") as? Long)?.toInt() ?: 1
                    val team2 = (document.data?.get("team2") as? Long)?.toInt() ?: 2
                    val winner = (document.data?.get("winner") as? Long)?.toInt() ?: 0
                    val result1 = (document.data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                    val result2 = (document.data?.get("pointsTeam2") as? Long)?.toInt() ?: 0
                    val groupNumber = (document.data?.get("group") as? Long)?.toInt() ?: 1

                    // Find the respective ResultGroup objects for the teams by team number
                    val team1Index = resultsGroups.indexOfFirst { it.teamNumber == team1 }
                    // Team numbers outside 1..numberOfTeams give -1, and that match is skipped
                    // entirely.
                    val team2Index = resultsGroups.indexOfFirst { it.teamNumber == team2 }

                    // Ensure indices are valid before accessing
                    if (team1Index != -1 && team1Index < resultsGroups.size &&
                        team2Index != -1 && team2Index < resultsGroups.size
                    ) {

                        // Update groups
                        resultsGroups[team1Index].groupNumber = groupNumber
                        // Group numbers are assigned even for unplayed matches. If a team appears
                        // in several groups, the last document read decides its group.
                        resultsGroups[team2Index].groupNumber = groupNumber

                        // Check if winner field is not zero, signifying the match has been played
                        if (winner != 0) {
                            // Increment the played count for both teams
                            resultsGroups[team1Index].played += 1
                            // Only matches with a nonzero winner count toward played and points.
                            resultsGroups[team2Index].played += 1

                            // Calculate point difference before updating points
                            resultsGroups[team1Index].pointsDifference += result1 - result2
                            // Point difference is symmetric. For example, a 3-1 result adds +2 to
                            // team1 and -2 to team2.
                            resultsGroups[team2Index].pointsDifference += result2 - result1

                            // Update results based on the winner
                            when (winner) {
                                // winner holds a team number, not a side, so it is matched against
                                // team1 and team2. Any other nonzero value is treated as a tie.
                                team1 -> {
                                    // Team 1 wins
                                    updateResultsForWin(resultsGroups[team1Index], resultsGroups[team2Index])
                                }
                                team2 -> {
                                    // Team 2 wins
                                    updateResultsForWin(resultsGroups[team2Index], resultsGroups[team1Index])
                                }
                                else -> {
                                    // No winner (tie)
                                    if (game.sport in listOf("beachsoccer", "football")) {
                                        // Ties only earn a draw and one point in beachsoccer and
                                        // football. In other sports a tie still counts as played
                                        // and changes the point difference, but adds nothing else.
                                        resultsGroups[team1Index].draws++
                                        resultsGroups[team2Index].draws++
                                        resultsGroups[team1Index].totalPoints++
                                        resultsGroups[team2Index].totalPoints++
                                    }
                                }
                            }
                        }
                    }
                }

                // Order by group, then by standing within the group
                val sortedResults = resultsGroups.sortedWith(
                    compareBy<ResultGroup> { it.groupNumber }
                        .thenByDescending { it.totalPoints }
                        .thenByDescending { it.pointsDifference }
                        .thenByDescending { it.wins }
                        .thenByDescending { it.draws }
                        .thenBy { it.teamNumber }
                )
                withContext(Dispatchers.Main) {
                    showResults(sortedResults)
                }
            } else {
                withContext(Dispatchers.Main) {
                    emptyGroups()
                }
            }
        }
    }

    private fun updateResultsForWin(winner: ResultGroup, loser: ResultGroup) {
        winner.wins++
        loser.losses++
        if (game.sport in listOf("beachsoccer", "football")) {
            // For example, a football win adds 3 points, while a win in any other sport adds 1.
            winner.totalPoints += 3
        } else {
            winner.totalPoints += 1
        }
    }

    internal fun emptyResults() {
            tournament.emptyResultsLabel.visibility = View.VISIBLE
    }

    internal fun emptyGroups() {
            tournament.emptyGroupsLabel.visibility = View.VISIBLE
    }

    internal fun matchesForOrganizer(matches: MutableList<MatchTournament>) {
        // An empty list shows the no-matches state instead of building an empty recycler.
        if (matches.isEmpty()) {
            handleNoMatches()
        } else {
            createMatchView(matches)
        }
    }

    private fun createMatchView(matches: MutableList<MatchTournament>) {
        // Once matches exist, the empty-state views and the create button are hidden.
        tournament.emptyMatchesLabel.visibility = View.INVISIBLE
        tournament.chatOrganizerMatches.visibility = View.INVISIBLE
        tournament.contactOrganizerLabel.visibility = View.INVISIBLE
        tournament.createMatchesBtn.visibility = View.INVISIBLE

        //Creating recycler of matches for organizer
        val adapter = GroupieAdapter()
        managerMatches = LinearLayoutManager(tournamentContext)

        tournament.recyclerViewMatches.apply {
            layoutManager = managerMatches
            this.adapter = adapter
            visibility = View.VISIBLE
            itemAnimator = null // Disable item animation
        }

        matches.forEachIndexed { index, match ->
            if (sportWithSets) {
                // Sports with sets expand each match into five rows, one per set from 1 to 5. All
                // five rows share the same match index.
                for (i in 1..5){
                    // The match is added once per row so that matchesItems stays aligned
                    // index-for-index with matchesRecycler.
                    matchesItems.add(match)
                    matchesRecycler.add(
                        MatchRecycler(
                            match,
                            game,
                            index,
                            participantsWithUsername,
                            teamNames,
                            tournamentContext!!,
                            fragmentActivity,
                            i, // Set number
                            this, // MatchCallback
                            this // Fragment
                        )
                    )
                }
            } else { // For sports without set
                matchesItems.add(match)
                matchesRecycler.add(
                    MatchRecycler(
                        match,
                        game,
                        index,
                        participantsWithUsername,
                        teamNames,
                        tournamentContext!!,
                        fragmentActivity,
                        1, // No sets
                        this, // MatchCallback
                        this // Fragment
                    )
                )
            }
        }

        // The flag is raised before the list is handed to updateRecyclerViewMatches.
        shouldInitRecyclerViewMatches = true
        updateRecyclerViewMatches(matchesRecycler)
    }

}

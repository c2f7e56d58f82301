package com.valvovex.outyplay.controller.tournaments

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.valvovex.outyplay.recyclerview.item.MatchCallback
import com.valvovex.outyplay.recyclerview.item.TeamCallback
import com.valvovex.outyplay.utils.DBRefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

class TournamentFragment : Fragment(), TeamCallback, TournamentSelectionCallback, MatchCallback {

    private var sportWithSets = false

    // Builds the round-of-eight bracket from the group standings, stores the matches in the
    // database and then switches to the main thread for the UI update.
    fun createRound8() {

        lifecycleScope.launch(Dispatchers.IO) {
            // Fetch the groups as List<List<Int>> (up to four team IDs per group)
            val groupsSnapshot = DBRefs.gamesRef.document(game.id)
                .collection("groups").get().await()

            val fetchedGroups: List<List<Int>> = groupsSnapshot.documents.map { groupDoc ->
                // Extract the four team fields: "team1", "team2", "team3", "team4"
                val groupTeams = (1..4).mapNotNull { i ->
                    groupDoc.data?.get("team$i") as? Long
                }.map { it.toInt() }

                // Drop empty slots (team ID 0)
                groupTeams.filter { it != 0 }
            }

            // Only group-stage matches feed the standings.
            val querySnapshot = DBRefs.gamesRef.document(game.id)
                .collection("matches")
                .whereEqualTo("type", "groups")
                .get()
                .await()

            // Ranked team IDs for each group
            val groupRankings = mutableListOf<List<Int>>()

            // sportWithSets is checked before the sport name, so it takes precedence over
            // basketball. These matches keep their scores in pointsTeam1/pointsTeam2, not
            // resultTeam1/resultTeam2.
            if (sportWithSets) { // In this case, the RelevantPoints are the difference in their points
                val groupPointsByGroup = Array(fetchedGroups.size) { mutableMapOf<Int, Pair<Int, Int>>() }

                for (document in querySnapshot.documents) {
                    val matchData = document.data ?: continue

                    val team1 = (matchData["team1"] as? Long)?.toInt() ?: 0
                    val team2 = (matchData["team2"] as? Long)?.toInt() ?: 0
                    val pointsTeam1 = (matchData["pointsTeam1"] as? Long)?.toInt() ?: 0
                    val pointsTeam2 = (matchData["pointsTeam2"] as? Long)?.toInt() ?: 0

                    // Holds the winner's ID, or 0 on a draw, so a draw adds a win to neither team.
                    val winTeam1 = if (pointsTeam1 > pointsTeam2) team1 else if (pointsTeam2 > pointsTeam1) team2 else 0
                    val differenceTeam1 =pointsTeam1 - pointsTeam2
                    val differenceTeam2 =pointsTeam2 - pointsTeam1

                    // A team is credited in every group that lists it. IDs that are in no group
                    // are ignored, including the 0 used for a missing field.
                    fetchedGroups.forEachIndexed { index, group ->
                        if (group.contains(team1)) {
                            val currentStats = groupPointsByGroup[index][team1] ?: Pair(0, 0)
                            val newWins = if (winTeam1 == team1) currentStats.first + 1 else currentStats.first
                            groupPointsByGroup[index][team1] = Pair(newWins, currentStats.second + differenceTeam1)
                        }
                        if (group.contains(team2)) {
                            val currentStats = groupPointsByGroup[index][team2] ?: Pair(0, 0)
                            val newWins = if (winTeam1 == team2) currentStats.first + 1 else currentStats.first
                            groupPointsByGroup[index][team2] = Pair(newWins, currentStats.second + differenceTeam2)
                        }
                    }
                }

                for (i in fetchedGroups.indices) {
                    // Ranks by wins, then by summed point difference. The sort is stable, so teams
                    // level on both keys keep the order in which they first appeared in the match
                    // documents. A team with no group match never enters the map and is not
                    // ranked.
                    val sortedRankings = groupPointsByGroup[i].toList()
                        .sortedWith(compareByDescending<Pair<Int, Pair<Int, Int>>> { it.second.first }
                            .thenByDescending { it.second.second })
                        .map { it.first }  // Extract sorted team IDs
                    groupRankings.add(sortedRankings)
                }
            }
            else if (game.sport == "basketball") { // Win → 1 win
                val groupPointsByGroup = Array(fetchedGroups.size) { mutableMapOf<Int, Pair<Int, Int>>() }

                for (document in querySnapshot.documents) {
                    val matchData = document.data ?: continue

                    val team1 = (matchData["team1"] as? Long)?.toInt() ?: 0
                    val team2 = (matchData["team2"] as? Long)?.toInt() ?: 0
                    val resultTeam1 = (matchData["resultTeam1"] as? Long)?.toInt() ?: 0
                    val resultTeam2 = (matchData["resultTeam2"] as? Long)?.toInt() ?: 0

                    val winTeam1 = if (resultTeam1 > resultTeam2) team1 else if (resultTeam2 > resultTeam1) team2 else 0
                    val differenceTeam1 =resultTeam1 - resultTeam2
                    val differenceTeam2 =resultTeam2 - resultTeam1

                    fetchedGroups.forEachIndexed { index, group ->
                        if (group.contains(team1)) {
                            val currentStats = groupPointsByGroup[index][team1] ?: Pair(0, 0)
                            val newWins = if (winTeam1 == team1) currentStats.first + 1 else currentStats.first
                            groupPointsByGroup[index][team1] = Pair(newWins, currentStats.second + differenceTeam1)
                        }
                        if (group.contains(team2)) {
                            val currentStats = groupPointsByGroup[index][team2] ?: Pair(0, 0)
                            val newWins = if (winTeam1 == team2) currentStats.first + 1 else currentStats.first
                            groupPointsByGroup[index][team2] = Pair(newWins, currentStats.second + differenceTeam2)
                        }
                    }
                }

                for (i in fetchedGroups.indices) {
                    val sortedRankings = groupPointsByGroup[i].toList()
                        .sortedWith(compareByDescending<Pair<Int, Pair<Int, Int>>> { it.second.first }
                            .thenByDescending { it.second.second })
                        .map { it.first }  // Extract sorted team IDs
                    groupRankings.add(sortedRankings)
                }
            }
            else {
                val groupPointsByGroup = Array(fetchedGroups.size) { mutableMapOf<Int, Pair<Int, Int>>() }

                for (document in querySnapshot.documents) {
                    val matchData = document.data ?: continue

                    val team1 = (matchData["team1"] as? Long)?.toInt() ?: 0
                    val team2 = (matchData["team2"] as? Long)?.toInt() ?: 0
                    val resultTeam1 = (matchData["resultTeam1"] as? Long)?.toInt() ?: 0
                    val resultTeam2 = (matchData["resultTeam2"] as? Long)?.toInt() ?: 0

                    // A win gives 3 points, a draw 1 and a loss 0. For example, 2–1 gives team1 3
                    // points and +1, and team2 0 points and −1.
                    val pointsResultTeam1 = when {
                        resultTeam1 > resultTeam2 -> 3
                        resultTeam2 > resultTeam1 -> 0
                        else -> 1
                    }

                    val pointsResultTeam2 = when {
                        resultTeam1 > resultTeam2 -> 0
                        resultTeam2 > resultTeam1 -> 3
                        else -> 1
                    }

                    val differenceTeam1 =resultTeam1 - resultTeam2
                    val differenceTeam2 =resultTeam2 - resultTeam1

                    fetchedGroups.forEachIndexed { index, group ->
                        if (group.contains(team1)) {
                            val currentStats = groupPointsByGroup[index][team1] ?: Pair(0, 0)
                            groupPointsByGroup[index][team1] = Pair(currentStats.first + pointsResultTeam1, currentStats.second + differenceTeam1)
                        }
                        if (group.contains(team2)) {
                            val currentStats = groupPointsByGroup[index][team2] ?: Pair(0, 0)
                            groupPointsByGroup[index][team2] = Pair(currentStats.first + pointsResultTeam2, currentStats.second + differenceTeam2)
                        }
                    }
                }

                // Ranks by league points, then by goal difference. Ties on both keys and teams
                // with no matches behave as in the other branches.
                for (i in fetchedGroups.indices) {
                    val sortedRankings = groupPointsByGroup[i].toList()
                        .sortedWith(compareByDescending<Pair<Int, Pair<Int, Int>>> { it.second.first }
                            .thenByDescending { it.second.second })
                        .map { it.first }  // Extract sorted team IDs
                    groupRankings.add(sortedRankings)
                }
            }

            // Pairs group i with group i + 1. Match 49 + i/2 gets the winner of group i against
            // the runner-up of group i + 1, and match 53 + i/2 gets the runner-up of i against the
            // winner of i + 1. With eight groups, i = 0, 2, 4, 6 fills matches 49–52 and 53–56.
            // This needs an even number of groups, each with at least two ranked teams.
            for (i in groupRankings.indices step 2) {
                // Update first match (e.g., 49, 50, 51, 52)
                val matchNumber = 49 + i / 2
                val matchId = matchNumber.toString()
                DBRefs.gamesRef.document(game.id)
                    .collection("matches")
                    .document(matchId)
                    .update(mapOf("team1" to groupRankings[i][0], "team2" to groupRankings[i + 1][1]))
                    .await()

                // Calculate the second match ID (+4 offset)
                val matchId2 = (matchNumber + 4).toString()
                // Each update is awaited before the next one starts, so the matches are written
                // one at a time. Only team1 and team2 of an existing match document change.
                DBRefs.gamesRef.document(game.id)
                    .collection("matches")
                    .document(matchId2)
                    .update(mapOf("team1" to groupRankings[i][1], "team2" to groupRankings[i+1][0]))
                    .await()
            }

            // The database work above runs on the IO dispatcher, but the UI update must run on the
            // main thread.
            withContext(Dispatchers.Main) {
                showRound8(this@TournamentFragment)
            }
        }
    }
}

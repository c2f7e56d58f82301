package com.valvovex.outyplay.controller.tournaments

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.valvovex.outyplay.recyclerview.item.MatchCallback
import com.valvovex.outyplay.recyclerview.item.TeamCallback
import com.valvovex.outyplay.utils.DBRefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

class TournamentFragment : Fragment(), TeamCallback, TournamentSelectionCallback,
    MatchCallback {
    /**
     * When this is set, the quarterfinal winner is read from the stored "winner" field and group
     * results come from the set counts. Otherwise both are computed from the scores.
     */
    private var sportWithSets = false

    // Fills in the semifinal pairings: from the quarterfinal winners, or from the group
    // standings when the tournament has 8 teams.
    private fun createSemifinals(teams: Int) {
        // Any team count other than 8 takes its semifinalists from the quarterfinal results.
        if(teams != 8) {
            // lifecycleScope cancels this work when the fragment is destroyed, which can happen
            // after only some of the writes.
            lifecycleScope.launch(Dispatchers.IO) {
                val quarterfinalsSnap = DBRefs.gamesRef.document(game.id)
                    .collection("matches")
                    .whereEqualTo("type", "quarterfinal")
                    .get()
                    .await()
                // This map is keyed by match document id. A missing quarterfinal id gives null,
                // and that null is written into the semifinal slot.
                val scoreByMatchId = quarterfinalsSnap.documents
                    .associate { doc ->
                        val id = doc.id

                        // A missing or non-numeric "winner" field yields 0 as the winner id.
                        val winnerId = if (sportWithSets) {
                            (doc.data?.get("winner") as? Long)?.toInt() ?: 0
                        } else {
                            val pt1 = (doc.data?.get("team1") as? Long)?.toInt() ?: 0
                            val pt2 = (doc.data?.get("team2") as? Long)?.toInt() ?: 0
                            val sc1 = (doc.data?.get("resultTeam1") as? Long)?.toInt() ?: 0
                            val sc2 = (doc.data?.get("resultTeam2") as? Long)?.toInt() ?: 0
                            // A drawn quarterfinal counts as a win for team2, because the
                            // comparison is strict.
                            if (sc1 > sc2) pt1 else pt2
                        }

                        id to winnerId
                    }

                // A 16-team draw uses matches 25–28 for the quarterfinals and 29–30 for the
                // semifinals. Every other count except 8 uses 57–60 and 61–62. Winners of 26 and
                // 28 meet in 29, and winners of 25 and 27 meet in 30.
                if(teams == 16) {
                    val updates =listOf(
                        "29" to Pair(scoreByMatchId["26"], scoreByMatchId["28"]),
                        "30" to Pair(scoreByMatchId["25"], scoreByMatchId["27"])
                    )
                    // Both updates run at once. If one fails, awaitAll throws, but the other may
                    // already be written.
                    updates.map { (matchId, teamPair) ->
                        async {
                            DBRefs.gamesRef.document(game.id)
                                .collection("matches").document(matchId)
                                .update(mapOf(
                                    "team1" to teamPair.first,
                                    "team2" to teamPair.second
                                ))
                                .await()
                        }
                    }.awaitAll()
                    withContext(Dispatchers.Main) {
                        // back on the main thread once the pairings are written
                    }
                } else {
                    val updates =listOf(
                        "61" to Pair(scoreByMatchId["58"], scoreByMatchId["60"]),
                        "62" to Pair(scoreByMatchId["57"], scoreByMatchId["59"])
                    )
                    updates.map { (matchId, teamPair) ->
                        async {
                            DBRefs.gamesRef.document(game.id)
                                .collection("matches").document(matchId)
                                .update(mapOf(
                                    "team1" to teamPair.first,
                                    "team2" to teamPair.second
                                ))
                                .await()
                        }
                    }.awaitAll()
                    withContext(Dispatchers.Main) {
                        // back on the main thread once the pairings are written
                    }
                }
            }
        } else { //8 teams: the semifinal pairings come from the group standings
            lifecycleScope.launch(Dispatchers.IO) {
                //collect the team ids of each group
                val groupsSnap = DBRefs.gamesRef.document(game.id)
                    .collection("groups")
                    .get()
                    .await()

                // Each group document holds up to four team ids, team1..team4. Missing ids and
                // zero ids are dropped, so a 0 placeholder never joins a group.
                val groupTeamLists = groupsSnap.documents.map { doc ->
                    (1..4).mapNotNull { index ->
                        (doc.data?.get("team$index") as? Long)?.toInt()
                    }.filterNot { it == 0 }
                }

                //get all groupstage results
                val matchesSnap = DBRefs.gamesRef.document(game.id)
                    .collection("matches")
                    .whereEqualTo("type", "groups")
                    .get()
                    .await()

                // This gives one ranked list of team ids per group, in snapshot order. Only teams
                // that appear in at least one group match are ranked. Match 13 pairs group 0's
                // first with group 1's second. This needs at least two groups with two ranked
                // teams each, or the indexing below throws.
                val results = if(sportWithSets) {
                    //create list to rank teams from highest to lowest
                    //create a leaderboard for each group
                    val groupScores = Array(groupTeamLists.size) { mutableMapOf<Int, Pair<Int, Int>>() }

                    for (doc in matchesSnap.documents) {
                        val team1 = (doc.data?.get("team1") as? Long)?.toInt() ?: 0
                        val team2 = (doc.data?.get("team2") as? Long)?.toInt() ?: 0

                        val setsTeam1 = (doc.data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                        val setsTeam2 = (doc.data?.get("pointsTeam2") as? Long)?.toInt() ?: 0
                        // A draw sets the winner to 0. No group contains 0, so neither team gains
                        // a win.
                        val winner = when {
                            setsTeam1 > setsTeam2 -> team1
                            setsTeam2 > setsTeam1 -> team2
                            else -> 0
                        }

                        // The sets margin is symmetric. For example, 3–1 adds +2 to team1 and -2
                        // to team2.
                        val margin1 = setsTeam1 - setsTeam2
                        val margin2 = setsTeam2 - setsTeam1

                        // A team listed in several groups is scored in each of them.
                        for ((index, group) in groupTeamLists.withIndex()) {
                            // is any of the teams in this group?
                            if (team1 in group) {
                                val (oldWins, oldMargin) = groupScores[index][team1] ?: Pair(0, 0)
                                val newWins = if (winner == team1) oldWins + 1 else oldWins
                                val newMargin = oldMargin + margin1
                                groupScores[index][team1] = Pair(newWins, newMargin)
                            }
                            if (team2 in group) {
                                val (oldWins, oldMargin) = groupScores[index][team2] ?: Pair(0, 0)
                                val newWins = if (winner == team2) oldWins + 1 else oldWins
                                val newMargin = oldMargin + margin2
                                groupScores[index][team2] = Pair(newWins, newMargin)
                            }
                        }
                    }

                    // Teams are ranked by wins, then by total margin. For example, 2 wins at +3
                    // outranks 2 wins at -1. Full ties keep first-seen order, since the map keeps
                    // insertion order and the sort is stable.
                    groupScores.map { map ->
                        map.toList()
                            .sortedWith(compareByDescending<Pair<Int, Pair<Int, Int>>> { it.second.first }
                                .thenByDescending { it.second.second })
                            .map { it.first }
                    }
                } else {//all other games are not based upon set-logic

                    // Basketball ranks by wins and point difference, the same as set sports, but
                    // it reads resultTeam fields instead of pointsTeam.
                    if(game.sport == "basketball") {
                        //create list to rank teams from highest to lowest
                        //create a leaderboard for each group

                        val groupScores = Array(groupTeamLists.size) { mutableMapOf<Int, Pair<Int, Int>>() }

                        for (doc in matchesSnap.documents) {
                            val team1 = (doc.data?.get("team1") as? Long)?.toInt() ?: 0
                            val team2 = (doc.data?.get("team2") as? Long)?.toInt() ?: 0

                            val pts1 = (doc.data?.get("resultTeam1") as? Long)?.toInt() ?: 0
                            val pts2 = (doc.data?.get("resultTeam2") as? Long)?.toInt() ?: 0
                            val winner = when {
                                pts1 > pts2 -> team1
                                pts2 > pts1 -> team2
                                else -> 0
                            }

                            val margin1 = pts1 - pts2
                            val margin2 = pts2 - pts1

                            for ((index, group) in groupTeamLists.withIndex()) {
                                // is any of the teams in this group?
                                if (team1 in group) {
                                    val (oldWins, oldMargin) = groupScores[index][team1] ?: Pair(0, 0)
                                    val newWins = if (winner == team1) oldWins + 1 else oldWins
                                    val newMargin = oldMargin + margin1
                                    groupScores[index][team1] = Pair(newWins, newMargin)
                                }
                                if (team2 in group) {
                                    val (oldWins, oldMargin) = groupScores[index][team2] ?: Pair(0, 0)
                                    val newWins = if (winner == team2) oldWins + 1 else oldWins
                                    val newMargin = oldMargin + margin2
                                    groupScores[index][team2] = Pair(newWins, newMargin)
                                }
                            }
                        }

                        groupScores.map { map ->
                            map.toList()
                                .sortedWith(compareByDescending<Pair<Int, Pair<Int, Int>>> { it.second.first }
                                    .thenByDescending { it.second.second })
                                .map { it.first }
                        }
                    } else {
                        //create list to rank teams from highest to lowest
                        //create a leaderboard for each group

                        val groupScores = Array(groupTeamLists.size) { mutableMapOf<Int, Pair<Int, Int>>() }

                        for (doc in matchesSnap.documents) {
                            val team1 = (doc.data?.get("team1") as? Long)?.toInt() ?: 0
                            val team2 = (doc.data?.get("team2") as? Long)?.toInt() ?: 0

                            val pts1 = (doc.data?.get("resultTeam1") as? Long)?.toInt() ?: 0
                            val pts2 = (doc.data?.get("resultTeam2") as? Long)?.toInt() ?: 0

                            // The other sports use 3 points for a win, 1 for a draw and 0 for a
                            // loss. For example, one win and one draw make 4 points.
                            val (points1, points2) = when {
                                pts1 > pts2 -> 3 to 0
                                pts2 > pts1 -> 0 to 3
                                else -> 1 to 1
                            }

                            val margin1 = pts1 - pts2
                            val margin2 = pts2 - pts1

                            for ((index, group) in groupTeamLists.withIndex()) {
                                // is any of the teams in this group?
                                if (team1 in group) {
                                    val (oldPts, oldMargin) = groupScores[index][team1] ?: Pair(0, 0)
                                    groupScores[index][team1] = Pair(oldPts + points1, oldMargin + margin1)
                                }
                                if (team2 in group) {
                                    val (oldPts, oldMargin) = groupScores[index][team2] ?: Pair(0, 0)
                                    groupScores[index][team2] = Pair(oldPts + points2, oldMargin + margin2)
                                }
                            }
                        }

                        groupScores.map { map ->
                            map.toList()
                                .sortedWith(compareByDescending<Pair<Int, Pair<Int, Int>>> { it.second.first }
                                    .thenByDescending { it.second.second })
                                .map { it.first }
                        }
                    }
                }
                    //fill out semifinal pairings
                    DBRefs.gamesRef.document(game.id).collection("matches").document("13").update(mapOf(
                        "team1" to results[0][0],
                        "team2" to results[1][1]
                    )).await()

                    // Match 14 crosses over: group 0's second meets group 1's first.
                    DBRefs.gamesRef.document(game.id).collection("matches").document("14").update(mapOf(
                        "team1" to results[0][1],
                        "team2" to results[1][0]
                    )).await()

                withContext(Dispatchers.Main) {
                    // back on the main thread once the pairings are written
                }
            }
        }
    }
}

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

class TournamentFragment : Fragment(), TeamCallback, TournamentSelectionCallback, MatchCallback {

    private var sportWithSets = false

    // Función que se encarga de crear la siguiente ronda del torneo
    private fun createQuarter(teams: Int) {
        // Only 32 and 16 teams are handled; any other count returns without doing anything.
        if (teams == 32) {
            // The work runs on IO inside the fragment's lifecycle scope, so it is cancelled when
            // that lifecycle ends.
            lifecycleScope.launch(Dispatchers.IO) {
                val roundsOfEight = DBRefs.gamesRef.document(game.id).collection("matches")
                    .whereEqualTo("type", "round of 8").get().await()

                val roundsOfFourIds = roundsOfEight.documents.associate { doc ->
                    val matchId = doc.id
                    // Set sports store the winner directly. Otherwise the higher score wins, and a
                    // draw goes to team2. A missing field reads as 0.
                    val winnerId = if (sportWithSets) {
                        (doc.data?.get("winner") as? Long)?.toInt() ?: 0
                    } else {
                        val team1 = (doc.data?.get("team1") as? Long)?.toInt() ?: 0
                        val team1Result = (doc.data?.get("resultTeam1") as? Long)?.toInt() ?: 0
                        val team2 = (doc.data?.get("team2") as? Long)?.toInt() ?: 0
                        val team2Result = (doc.data?.get("resultTeam2") as? Long)?.toInt() ?: 0
                        if (team1Result > team2Result) team1 else team2
                    }
                    matchId to winnerId
                }

                // Winners pair from the outside in: 49 meets 56, and 52 meets 53. A match id
                // absent from the query puts null into its pair.
                val quarterFinalPairings = listOf(
                    "57" to Pair(roundsOfFourIds["49"], roundsOfFourIds["56"]),
                    "58" to Pair(roundsOfFourIds["50"], roundsOfFourIds["55"]),
                    "59" to Pair(roundsOfFourIds["51"], roundsOfFourIds["54"]),
                    "60" to Pair(roundsOfFourIds["52"], roundsOfFourIds["53"])
                )


                // The four quarter matches load concurrently. awaitAll waits for all of them and
                // rethrows the first failure, in which case the UI is not refreshed.
                val matchPromises = quarterFinalPairings.map { (matchId, teams) ->
                    async {
                        loadQuarterMatch(matchId, teams)
                    }
                }

                matchPromises.awaitAll()

                // UI work has to run on the main thread.
                withContext(Dispatchers.Main) {
                    // Actualizar UI primero muestra los resultados en el recyclerView
                    showQuarterFinals()

                }
            }
        } else if (teams == 16) {
            lifecycleScope.launch(Dispatchers.IO) {

                // Slots team1 to team4 that are not Long values are skipped, and 0 marks an empty
                // slot and is dropped. Group index follows the order in which the query returns
                // documents, and the bracket below relies on that order.
                val oGroups = DBRefs.gamesRef.document(game.id).collection("groups").get().await()
                val groups = oGroups.documents.map {
                    (1..4).mapNotNull { i -> it.data?.get("team$i") as? Long }.map { it.toInt() }
                        .filter { it != 0 }
                }
                val oMatches = DBRefs.gamesRef.document(game.id).collection("matches")
                    .whereEqualTo("type", "groups").get().await()
                // Holds one ranked list per group, in the same order as groups. Element 0 is the
                // winner and element 1 the runner-up.
                val qualifiedTeams = ArrayList<List<Int>>()

                if (sportWithSets) {

                    // Each pair holds (wins, summed point difference), keyed by team id.
                    val groupRanking = groups.map {
                        mutableMapOf<Int, Pair<Int, Int>>() // Acumula ganados y puntos
                    }.toTypedArray()

                    for (match in oMatches.documents) {
                        val team1 = (match.data?.get("team1") as? Long)?.toInt() ?: 0
                        val team2 = (match.data?.get("team2") as? Long)?.toInt() ?: 0
                        val pointsTeam1 = (match.data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                        val pointsTeam2 = (match.data?.get("pointsTeam2") as? Long)?.toInt() ?: 0

                        // A draw yields 0. No group holds team 0, so nobody is credited with a
                        // win.
                        val winner = when {
                            pointsTeam1 > pointsTeam2 -> team1
                            pointsTeam2 > pointsTeam1 -> team2
                            else -> 0 // Empate, no suma partidos ganados
                        }

                        val pointsDifferenceTeam1 = pointsTeam1 - pointsTeam2
                        val pointsDifferenceTeam2 = pointsTeam2 - pointsTeam1

                        // A match updates every group that contains either team. Teams that play
                        // no group match never enter the map.
                        groups.forEachIndexed { index, group ->
                            if (group.contains(team1.toInt())) {
                                val (wins, points) = groupRanking[index][team1.toInt()] ?: Pair(
                                    0,
                                    0
                                )
                                groupRanking[index][team1.toInt()] = Pair(
                                    if (winner == team1.toInt()) wins + 1 else wins,
                                    points + pointsDifferenceTeam1
                                )
                            }
                            if (group.contains(team2.toInt())) {
                                val (wins, points) = groupRanking[index][team2.toInt()] ?: Pair(
                                    0,
                                    0
                                )
                                groupRanking[index][team2.toInt()] = Pair(
                                    if (winner == team2.toInt()) wins + 1 else wins,
                                    points + pointsDifferenceTeam2
                                )
                            }
                        }
                    }

                    // Ranks by wins, then by difference. For example, 2 wins at +5 ranks above 2
                    // wins at +3. The sort is stable, so full ties keep the order in which teams
                    // were first seen.
                    qualifiedTeams.addAll(groupRanking.map { groupRank ->
                        groupRank.toList()
                            .sortedWith(compareByDescending<Pair<Int, Pair<Int, Int>>> { it.second.first }
                                .thenByDescending { it.second.second })
                            .map { it.first }
                    })
                } else {
                    // Basketball ranks like set sports, but it derives wins from resultTeam1 and
                    // resultTeam2 instead of the points fields.
                    if (game.sport == "basketball") {
                        val groupRanking = groups.map {
                            mutableMapOf<Int, Pair<Int, Int>>()
                        }.toTypedArray()

                        for (match in oMatches.documents) {
                            val team1 = (match.data?.get("team1") as? Long)?.toInt() ?: 0
                            val team2 = (match.data?.get("team2") as? Long)?.toInt() ?: 0
                            val resultTeam1 = (match.data?.get("resultTeam1") as? Long)?.toInt() ?: 0
                            val resultTeam2 = (match.data?.get("resultTeam2") as? Long)?.toInt() ?: 0

                            val winner = when {
                                resultTeam1 > resultTeam2 -> team1
                                resultTeam2 > resultTeam1 -> team2
                                else -> 0 // Empate, no suma partidos ganados
                            }

                            val pointsDifferenceTeam1 = resultTeam1 - resultTeam2
                            val pointsDifferenceTeam2 = resultTeam2 - resultTeam1

                            groups.forEachIndexed { index, group ->
                                if (group.contains(team1.toInt())) {
                                    val (wins, points) = groupRanking[index][team1.toInt()] ?: Pair(
                                        0,
                                        0
                                    )
                                    groupRanking[index][team1.toInt()] = Pair(
                                        if (winner == team1.toInt()) wins + 1 else wins,
                                        points + pointsDifferenceTeam1
                                    )
                                }
                                if (group.contains(team2.toInt())) {
                                    val (wins, points) = groupRanking[index][team2.toInt()] ?: Pair(
                                        0,
                                        0
                                    )
                                    groupRanking[index][team2.toInt()] = Pair(
                                        if (winner == team2.toInt()) wins + 1 else wins,
                                        points + pointsDifferenceTeam2
                                    )
                                }
                            }
                        }

                        qualifiedTeams.addAll(groupRanking.map { groupRank ->
                            groupRank.toList()
                                .sortedWith(compareByDescending<Pair<Int, Pair<Int, Int>>> { it.second.first }
                                    .thenByDescending { it.second.second })
                                .map { it.first }
                        })
                    } else {
                        // Para partidos sin sets
                        val groupRanking = groups.map {
                            // Each pair holds (league points, summed goal difference).
                            mutableMapOf<Int, Pair<Int, Int>>() // Acumula puntos y diferencia de puntos
                        }.toTypedArray()

                        for (match in oMatches.documents) {
                            val team1 = (match.data?.get("team1") as? Long)?.toInt() ?: 0
                            val team2 = (match.data?.get("team2") as? Long)?.toInt() ?: 0
                            val resultTeam1 = (match.data?.get("resultTeam1") as? Long)?.toInt() ?: 0
                            val resultTeam2 = (match.data?.get("resultTeam2") as? Long)?.toInt() ?: 0


                            // A win is worth 3 points, a draw 1 each, and a loss 0. A 2–1 result
                            // adds (3, +1) to team1 and (0, -1) to team2.
                            val points = when {
                                resultTeam1 > resultTeam2 -> Pair(3, 0) // Team1 gana
                                resultTeam2 > resultTeam1 -> Pair(0, 3) // Team2 gana
                                else -> Pair(1, 1) // Empate
                            }

                            // Calcular diferencia de puntos
                            val pointDifferenceTeam1 =
                                resultTeam1 - resultTeam2
                            val pointDifferenceTeam2 = resultTeam2 - resultTeam1

                            groups.forEachIndexed { index, group ->
                                if (group.contains(team1.toInt())) {
                                    val (currentPoints, currentDiff) = groupRanking[index][team1.toInt()] ?: Pair(
                                        0,
                                        0
                                    )
                                    groupRanking[index][team1.toInt()] = Pair(
                                        currentPoints + points.first,
                                        currentDiff + pointDifferenceTeam1
                                    )
                                }
                                if (group.contains(team2.toInt())) {
                                    val (currentPoints, currentDiff) = groupRanking[index][team2.toInt()] ?: Pair(
                                        0,
                                        0
                                    )
                                    groupRanking[index][team2.toInt()] = Pair(
                                        currentPoints + points.second,
                                        currentDiff + pointDifferenceTeam2
                                    )
                                }
                            }
                        }

                        // Ordenar dentro de cada grupo por puntos y diferencia de puntos
                        qualifiedTeams.addAll(groupRanking.map { groupRank ->
                            groupRank.toList()
                                .sortedWith(compareByDescending<Pair<Int, Pair<Int, Int>>> { it.second.first }
                                    .thenByDescending { it.second.second })
                                .map { it.first }
                        })
                    }
                }

                // Asignar cruces
                DBRefs.gamesRef.document(game.id).collection("matches").document("25")
                    .update(mapOf("team1" to qualifiedTeams[0][0], "team2" to qualifiedTeams[1][1]))
                    .await()
                // Each group winner meets the runner-up of the paired group: groups 0 and 1 feed
                // 25–26, and groups 2 and 3 feed 27–28. This assumes at least four groups, each
                // with at least two ranked teams, or the indexing throws.
                DBRefs.gamesRef.document(game.id).collection("matches").document("26")
                    .update(mapOf("team1" to qualifiedTeams[0][1], "team2" to qualifiedTeams[1][0]))
                    .await()
                DBRefs.gamesRef.document(game.id).collection("matches").document("27")
                    .update(mapOf("team1" to qualifiedTeams[2][0], "team2" to qualifiedTeams[3][1]))
                    .await()
                DBRefs.gamesRef.document(game.id).collection("matches").document("28")
                    .update(mapOf("team1" to qualifiedTeams[2][1], "team2" to qualifiedTeams[3][0]))
                    .await()

                // This runs only after all four writes have completed in sequence, so the
                // refreshed view shows the new pairings.
                withContext(Dispatchers.Main) {
                    showGroupMatches()
                }
            }
        }
    }
}

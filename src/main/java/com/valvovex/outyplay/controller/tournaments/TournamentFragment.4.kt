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
import kotlin.math.round

class TournamentFragment : Fragment(), TeamCallback, TournamentSelectionCallback, MatchCallback {

    private var resultsGroupsPoints: MutableList<ResultGroup> = mutableListOf()

    private val pointsDistribution = mutableListOf(15, 12, 10, 8)


    private fun assignOutyPointsRoundRobin() {
        var numberOfTeams = game.numberOfTeams
        var resultsPoints = mutableListOf<Result>()
        if (numberOfTeams > 4) {
            // Positions n/2+1 through n get 1 point each, so 16 teams get seven trailing ones.
            val positionToAssignFromHere = numberOfTeams / 2 + 1
            // The added steps fill the gap between the four fixed values and the trailing ones, so
            // the list ends up exactly numberOfTeams long: 4 + (n/2 - 3) + (n - n/2 - 1) = n. With
            // 6 teams no steps are added and two ones follow.
            val ascendPointsSteps = numberOfTeams / 2 - 3

            if (ascendPointsSteps > 0) {
                // With a single step only the first value (5) is used, so no spacing is needed
                val step = if (numberOfTeams / 2 - 4 > 0) 3.0 / (numberOfTeams / 2 - 4) else 0.0
                for (i in 0 until ascendPointsSteps) {
                    // kotlin.math.round sends ties to the even integer, and the values fall evenly
                    // from 5 to 2. With 16 teams the step is 0.75 and the added values are 5, 4,
                    // 4, 3, 2 (3.5 rounds to 4).
                    val add = round(5 - i * step).toInt()
                    pointsDistribution.add(add)
                }
            }
            for (i in positionToAssignFromHere until numberOfTeams) {
                pointsDistribution.add(1)
            }
        }
        if (game.type == "1v1") {
            // In 1v1 the count is taken from confirmed participants, or 8 when the list is null.
            // pointsDistribution was already sized from game.numberOfTeams, so the two counts can
            // differ.
            numberOfTeams = game.participants?.count {
                it.attending && it.willPlay && it.tournamentRequest == 1
            } ?: 8
        }
        for (i in 1..numberOfTeams) {
            resultsPoints.add(
                Result(
                    teamNumber = i,
                    wins = 0,
                    pointsFavour = 0,
                    pointsAgainst = 0,
                    pointsDifference = 0,
                    pointsClassification = 0,
                    finalPositionPoints = 0
                )
            )
        }
        // The listener runs on the main thread after this method has returned. Firestore leaves
        // out documents that have no winner field.
        DBRefs.gamesRef.document(game.id).collection("matches")
            .whereGreaterThan("winner", 0)
            .get()
            .addOnSuccessListener { querySnapshot ->
                if (querySnapshot.documents.isNotEmpty()) {
                    for (matchDocument in querySnapshot.documents) {

                        // Acceso seguro y nullable-safe a los datos del documento
                        val data = matchDocument.data
                        // Missing team fields default to teams 1 and 2.
                        val team1 = (data?.get("team1") as? Long)?.toInt() ?: 1
                        val team2 = (data?.get("team2") as? Long)?.toInt() ?: 2
                        val winner = (data?.get("winner") as? Long)?.toInt() ?: 0
                        val team1Points = (data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                        val team2Points = (data?.get("pointsTeam2") as? Long)?.toInt() ?: 0

                        // Encontrar los equipos en las listas de resultados
                        var resultTeam1 = resultsPoints.find { it.teamNumber == team1 }
                        var resultTeam2 = resultsPoints.find { it.teamNumber == team2 }

                        if (winner != 0 && resultTeam1 != null && resultTeam2 != null) {

                            // A winner matching neither team adds no win, but the scores are still
                            // added to both sides.
                            if (winner == team1) {
                                resultTeam1.wins += 1
                            }
                            if (winner == team2) {
                                resultTeam2.wins += 1
                            }
                            resultTeam1.pointsFavour += team1Points
                            resultTeam1.pointsAgainst += team2Points
                            resultTeam2.pointsFavour += team2Points
                            resultTeam2.pointsAgainst += team1Points
                        }
                    }
                    // Recalcular las referencias por si las listas han cambiado
                    var resultTeam1 = resultsPoints.find { it.teamNumber == 1 }
                    var resultTeam2 = resultsPoints.find { it.teamNumber == 2 }
                    if (resultsPoints.size > 2) {
                        // Each pass scores only teams 1 and 2 (3 per win plus points for minus
                        // points against), reorders, gives out pointsDistribution[i] to [i+2],
                        // then drops two entries. pointsDistribution needs at least i+3 entries
                        // and the list at least two, or the index lookup or removeFirst throws.
                        for (i in 0 until (game.numberOfTeams - 1)) {


                            resultTeam1?.pointsClassification = (resultTeam1?.wins?.times(3) ?: 0) +
                                    (resultTeam1?.pointsFavour ?: 0) - (resultTeam1?.pointsAgainst ?: 0)


                            resultTeam2?.pointsClassification = (resultTeam2?.wins?.times(3) ?: 0) +
                                    (resultTeam2?.pointsFavour ?: 0) - (resultTeam2?.pointsAgainst ?: 0)


                            // Ordenar la lista de resultados por número de equipo
                            resultsPoints.sortBy { it.teamNumber }

                            if (resultsPoints.size > 2) {
                                resultsPoints.sortByDescending { it.pointsClassification }
                            }

                            // Actualizar resultTeam1 y resultTeam2 para el siguiente paso
                            resultTeam1 = resultsPoints.find { it.teamNumber == 1 }
                            resultTeam2 = resultsPoints.find { it.teamNumber == 2 }

                            // Procesar los siguientes equipos en la lista
                            val team3Position = i + 2
                            if (resultsPoints.size >= team3Position ) {
                                // The third team is looked up by team number i+2, not by list
                                // position.
                                var resultTeam3 = resultsPoints.find { it.teamNumber == team3Position }

                                if (resultTeam1 != null && resultTeam2 != null && resultTeam3 != null) {
                                    // Comprobar si tres equipos están empatados
                                    if (resultTeam1.pointsClassification == resultTeam2.pointsClassification && resultTeam1.pointsClassification == resultTeam3.pointsClassification) {
                                        // In a three-way tie all three teams get the value for the
                                        // higher position.
                                        val pointsAAssign = pointsDistribution[i]
                                        resultTeam1.finalPositionPoints = pointsAAssign
                                        resultTeam2.finalPositionPoints = pointsAAssign
                                        resultTeam3.finalPositionPoints = pointsAAssign
                                    } else {
                                        val pointsAAssign = pointsDistribution[i]
                                        resultTeam1.finalPositionPoints = pointsAAssign
                                        resultTeam2.finalPositionPoints = pointsDistribution[i + 1]
                                        resultTeam3.finalPositionPoints = pointsDistribution[i + 2]
                                    }
                                } else {
                                    // Manejar el caso en el que uno o más equipos son nulos
                                    val pointsAAssign = pointsDistribution[i]
                                    resultTeam1?.finalPositionPoints = pointsAAssign
                                    resultTeam2?.finalPositionPoints = pointsDistribution[i + 1]

                                    // Asignar el resto de los puntos al siguiente equipo
                                    if (resultTeam3 != null) {
                                        resultTeam3.finalPositionPoints =
                                            pointsDistribution[i + 2]
                                    }
                                }
                            } else {
                                val pointsAAssign = pointsDistribution[i]
                                resultTeam1?.finalPositionPoints = pointsAAssign
                                resultTeam2?.finalPositionPoints = pointsDistribution[i + 1]
                            }
                            // After sorting, these are the two highest classifications, not
                            // necessarily teams 1 and 2.
                            resultsPoints.removeFirst()
                            resultsPoints.removeFirst()

                            // Recalcular las referencias por si las listas han cambiado
                            resultTeam1 = resultsPoints.find { it.teamNumber == 1 }
                            resultTeam2 = resultsPoints.find { it.teamNumber == 2 }
                        }

                        // Only the second sort sets the order; equal finalPositionPoints keep the
                        // ascending order of the first.
                        resultsPoints = resultsPoints.sortedBy { it.finalPositionPoints }
                            .sortedByDescending { it.finalPositionPoints }.toMutableList()
                    }
                }


            }
    }


    private fun assignOutyPointsGroups() {
        val numberOfTeams = game.numberOfTeams
        resultsGroupsPoints = mutableListOf()
        for (i in 1..numberOfTeams) {
            resultsGroupsPoints.add(
                ResultGroup(
                    teamNumber = i,
                    groupNumber = 0,
                    played = 0, wins = 0, draws = 0, pointsDifference = 0,
                    totalPoints = 0, finalPositionPoints = 0
                )
            )
        }
        DBRefs.gamesRef.document(game.id).collection("matches")
            .whereGreaterThan("group", 0)
            .get()
            .addOnSuccessListener { querySnapshot ->
                if (querySnapshot.documents.isNotEmpty()) {
                    for (matchDocument in querySnapshot.documents) {
                        val data = matchDocument.data
                        val team1 = (data?.get("team1") as? Long)?.toInt() ?: 1
                        val team2 = (data?.get("team2") as? Long)?.toInt() ?: 2
                        val winner = (data?.get("winner") as? Long)?.toInt() ?: 0
                        val team1Points = (data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                        val team2Points = (data?.get("pointsTeam2") as? Long)?.toInt() ?: 0
                        val group = (data?.get("group") as? Long)?.toInt() ?: 1

                        var posTeam1 =
                            resultsGroupsPoints.indexOfFirst { it.teamNumber == team1 }
                        var posTeam2 =
                            resultsGroupsPoints.indexOfFirst { it.teamNumber == team2 }
                        if (posTeam1 != -1 && posTeam1 < resultsGroupsPoints.size && posTeam2 != -1 && posTeam2 < resultsGroupsPoints.size) {
                            // Each match overwrites groupNumber, so the last match read for a team
                            // decides it.
                            resultsGroupsPoints[posTeam1].groupNumber = group
                            resultsGroupsPoints[posTeam2].groupNumber = group
                            // A match with winner 0 changes nothing except groupNumber.
                            if (winner != 0) {
                                resultsGroupsPoints[posTeam1].played = resultsGroupsPoints[posTeam1].played + 1
                                resultsGroupsPoints[posTeam2].played = resultsGroupsPoints[posTeam2].played + 1

                                resultsGroupsPoints[posTeam1].pointsDifference =
                                    resultsGroupsPoints[posTeam1].pointsDifference + (team1Points - team2Points)
                                resultsGroupsPoints[posTeam2].pointsDifference =
                                    resultsGroupsPoints[posTeam2].pointsDifference + (team2Points - team1Points)
                                if (winner == team1) {
                                    updateResultsForWin(
                                        resultsGroupsPoints[posTeam1],
                                        resultsGroupsPoints[posTeam2]
                                    )
                                } else if (winner == team2) {
                                    updateResultsForWin(
                                        resultsGroupsPoints[posTeam2],
                                        resultsGroupsPoints[posTeam1]
                                    )
                                } else if (game.sport in listOf("beachsoccer", "football")) {
                                    resultsGroupsPoints[posTeam1].draws =
                                        resultsGroupsPoints[posTeam1].draws + 1
                                    resultsGroupsPoints[posTeam2].draws =
                                        resultsGroupsPoints[posTeam2].draws + 1
                                    resultsGroupsPoints[posTeam1].totalPoints =
                                        resultsGroupsPoints[posTeam1].totalPoints + 1
                                    resultsGroupsPoints[posTeam2].totalPoints =
                                        resultsGroupsPoints[posTeam2].totalPoints + 1
                                }
                            }
                        }
                    }

                    // sortedWith is stable, so teams tied on every key keep team-number order. A
                    // lower group number ranks first.
                    resultsGroupsPoints = resultsGroupsPoints.sortedWith(
                        compareByDescending<ResultGroup> { it.totalPoints }
                            .thenByDescending { it.draws }
                            .thenByDescending { it.wins }
                            .thenByDescending { it.pointsDifference }
                            .thenBy { it.groupNumber }).toMutableList()

                    // 32 teams run on an IO coroutine, and steps 2 and 3 are not called from this
                    // method.
                    if (numberOfTeams == 32) {
                        lifecycleScope.launch(Dispatchers.IO) {
                            assignOutyPointsGroupsRound32(numberOfTeams)
                        }
                    } else {
                        pointsGroupsStep2(numberOfTeams)
                    }
                }

            }

    }


    private fun pointsGroupsStep2(numberOfTeams: Int) {
        if (numberOfTeams != 8) {
            val teamsToAdd = mutableListOf<ResultKnockoutPoint>()
            // The quarterfinal query is awaited on IO, while the list is changed back on Main,
            // where the Firestore listeners also run.
            lifecycleScope.launch(Dispatchers.IO) {
                val quarterFinalMatches =
                    DBRefs.gamesRef.document(game.id).collection("matches")
                        .whereEqualTo("type", "quarterfinal").get().await()
                for (document in quarterFinalMatches.documents) {
                    val data = document.data
                    val team1 = (data?.get("team1") as? Long)?.toInt() ?: 0
                    val team1Points = (data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                    val team2 = (data?.get("team2") as? Long)?.toInt() ?: 0
                    val team2Points = (data?.get("pointsTeam2") as? Long)?.toInt() ?: 0
                    // In a tied quarterfinal team1 counts as the loser. The loser's own score
                    // becomes its finalPositionPoints.
                    if (team1Points > team2Points) {
                        teamsToAdd += ResultKnockoutPoint(
                            teamNumber = team2,
                            points = team2Points
                        )
                    } else {
                        teamsToAdd += ResultKnockoutPoint(
                            teamNumber = team1,
                            points = team1Points
                        )
                    }
                }
                withContext(Dispatchers.Main) {

                    // Only 4 and 16 teams get quarterfinal losers placed. Any other count except 8
                    // goes straight to step 3 unchanged.
                    when (game.numberOfTeams) {
                        4 -> {
                            resultsGroupsPoints.removeAll { result ->
                                val firstTeam =
                                    teamsToAdd.firstOrNull()?.teamNumber ?: 0
                                result.teamNumber == firstTeam
                            }
                            if (teamsToAdd.isNotEmpty()) { // Aseguramos que la lista no esté vacía
                                resultsGroupsPoints.add(
                                    0, ResultGroup(
                                        teamNumber = teamsToAdd[0].teamNumber,
                                        groupNumber = 0,
                                        played = 0, wins = 0, draws = 0, pointsDifference = 0,
                                        totalPoints = 0, finalPositionPoints = teamsToAdd[0].points
                                    )
                                )
                            }
                        }

                        16 -> {
                            // Each removal reads its position from the already shortened list, so
                            // after index 3 is removed, index 5 refers to the entry that was at
                            // index 6.
                            val positionsToRemove = listOf(3, 5, 11, 13)

                            for (position in positionsToRemove) {
                                val teamNumberToRemove =
                                    resultsGroupsPoints.getOrNull(position)?.teamNumber

                                if (teamNumberToRemove != null) {
                                    // Eliminar todos los resultados que coincidan con ese teamNumber
                                    resultsGroupsPoints.removeAll { it.teamNumber == teamNumberToRemove }
                                }
                            }

                            // Añadir los equipos desde teamsToAdd en esas posiciones
                            for ((index, position) in positionsToRemove.withIndex()) {
                                val teamNumberToAdd =
                                    teamsToAdd.getOrNull(index)?.teamNumber ?: continue
                                val pointsToAdd =
                                    teamsToAdd.getOrNull(index)?.points ?: continue

                                resultsGroupsPoints.add(
                                    position, ResultGroup(
                                        teamNumber = teamNumberToAdd,
                                        groupNumber = 0,
                                        played = 0,
                                        wins = 0,
                                        draws = 0,
                                        pointsDifference = 0,
                                        totalPoints = 0,
                                        finalPositionPoints = pointsToAdd
                                    )
                                )
                            }

                        }
                    }
                    pointsGroupsStep3()
                }
            }
        } else {
            // With 8 teams the quarterfinal query is skipped.
            pointsGroupsStep3()
        }

    }




    private fun pointsGroupsStep3() {
        DBRefs.gamesRef.document(game.id).collection("matches")
            .whereEqualTo("type", "third place")
            .get()
            .addOnSuccessListener { querySnapshot ->
                for (matchDocument in querySnapshot.documents) {
                    val data = matchDocument.data
                    val team1 = (data?.get("team1") as? Long)?.toInt() ?: 0
                    val team1Points = (data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                    val team2 = (data?.get("team2") as? Long)?.toInt() ?: 0
                    val team2Points = (data?.get("pointsTeam2") as? Long)?.toInt() ?: 0
                    // Both teams are removed before being added again, so neither appears twice.
                    resultsGroupsPoints.removeAll { it.teamNumber == team1 }
                    resultsGroupsPoints.removeAll { it.teamNumber == team2 }
                    // Inserting at index 0 twice puts the second-added team first. That is team1
                    // only on a strictly higher score, otherwise team2, and both end up ahead of
                    // every other team.
                    if (team1Points > team2Points) {
                        resultsGroupsPoints.add(
                            0, ResultGroup(
                                teamNumber = team2,
                                groupNumber = 0,
                                played = 0, wins = 0, draws = 0, pointsDifference = 0,
                                totalPoints = 0, finalPositionPoints = team2Points
                            )
                        )
                        resultsGroupsPoints.add(
                            0, ResultGroup(
                                teamNumber = team1,
                                groupNumber = 0,
                                played = 0, wins = 0, draws = 0, pointsDifference = 0,
                                totalPoints = 0, finalPositionPoints = team1Points
                            )
                        )
                    } else {
                        resultsGroupsPoints.add(
                            0, ResultGroup(
                                teamNumber = team1,
                                groupNumber = 0,
                                played = 0, wins = 0, draws = 0, pointsDifference = 0,
                                totalPoints = 0, finalPositionPoints = team1Points
                            )
                        )
                        resultsGroupsPoints.add(
                            0, ResultGroup(
                                teamNumber = team2,
                                groupNumber = 0,
                                played = 0, wins = 0, draws = 0, pointsDifference = 0,
                                totalPoints = 0, finalPositionPoints = team2Points
                            )
                        )
                    }
                    // Step 4 runs once per third-place match, so it is never called when the query
                    // returns none.
                    pointsGroupsStep4()
                }
            }
    }

}

/*
 * Adds each match-score document of a snapshot into the shared standings, one Result per team
 * number, then sorts them and passes them to RoundRobinPointsCallback once the game document is
 * read. The sorted copy is assigned back into the Ref holder, so whoever holds the ref sees the
 * new list. An empty snapshot changes nothing.
 */
package com.valvovex.outyplay.controller.tournaments

import com.google.firebase.firestore.QuerySnapshot
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.Values
import kotlin.jvm.internal.Ref

class MatchScoreSnapshotHandler(
    private val resultsPoints: Ref.ObjectRef<MutableList<Result>>,
    private val fragment: TournamentFragment
) : (QuerySnapshot) -> Unit {
    override fun invoke(it: QuerySnapshot) {
        if (it.documents.isNotEmpty()) {
            for (matchScore in it.documents){
                // Missing or non-Long fields fall back to team 1, team 2, winner 0 and zero
                // points; Firestore stores whole numbers as Long, hence the cast.
                val team1OfMatch = (matchScore.data?.get("team1") as? Long)?.toInt() ?: 1
                val team2OfMatch = (matchScore.data?.get("team2") as? Long)?.toInt() ?: 2
                val winner = (matchScore.data?.get("winner") as? Long)?.toInt() ?: 0
                val pointsTeam1 = (matchScore.data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                val pointsTeam2 = (matchScore.data?.get("pointsTeam2") as? Long)?.toInt() ?: 0
                // Finds this team's row, or appends a new one the first time the team appears.
                val resultTeam1 = resultsPoints.element.find { result1 -> result1.teamNumber == team1OfMatch}
                    ?:run {
                        val newResult = Result(teamNumber = team1OfMatch)
                        resultsPoints.element.add(newResult)
                        newResult
                    }
                resultTeam1.played = resultTeam1.played + 1
                // Example: a 2-1 result adds +1 here and -1 to team 2 below.
                resultTeam1.pointsDifference = resultTeam1.pointsDifference +  (pointsTeam1-pointsTeam2)
                when(winner){
                    team1OfMatch ->{
                        resultTeam1.wins = resultTeam1.wins + 1
                        // Beach soccer and football give 3 points per win, other sports 1; a draw
                        // gives 1 everywhere.
                        resultTeam1.totalPoints = resultTeam1.totalPoints + if (listOf("beachsoccer","football").contains(fragment.game.sport)) 3 else 1
                    }
                    // Values.drawTeams marks a drawn match
                    Values.drawTeams -> {
                        resultTeam1.draws = resultTeam1.draws + 1
                        resultTeam1.totalPoints = resultTeam1.totalPoints + 1
                    }
                    else -> resultTeam1.losses = resultTeam1.losses + 1
                }
                val resultTeam2 = resultsPoints.element.find { result1 -> result1.teamNumber == team2OfMatch}
                    ?:run {
                        val newResult = Result(teamNumber = team2OfMatch)
                        resultsPoints.element.add(newResult)
                        newResult
                    }
                resultTeam2.played = resultTeam2.played + 1
                resultTeam2.pointsDifference = resultTeam2.pointsDifference +  (pointsTeam2-pointsTeam1)
                // Same scoring from team 2's side; a winner matching neither team nor drawTeams
                // counts as a loss for both.
                when(winner){
                    team2OfMatch ->{
                        resultTeam2.wins = resultTeam2.wins + 1
                        resultTeam2.totalPoints = resultTeam2.totalPoints + if (listOf("beachsoccer","football").contains(fragment.game.sport)) 3 else 1
                    }
                    Values.drawTeams -> {
                        resultTeam2.draws = resultTeam2.draws + 1
                        resultTeam2.totalPoints = resultTeam2.totalPoints + 1
                    }
                    else -> resultTeam2.losses = resultTeam2.losses + 1
                }
            }
            // Ranks by total points, then points difference, then wins, then fewest losses, then
            // lowest team number; team numbers are unique in the list.
            resultsPoints.element = resultsPoints.element.sortedWith(
                compareByDescending<Result> { it.totalPoints }
                    .thenByDescending { it.pointsDifference }
                    .thenByDescending { it.wins }
                    .thenBy { it.losses }
                    .thenBy { it.teamNumber }
            ).toMutableList()
            // The callback runs only on a successful read, and no failure listener is attached.
            DBRefs.gamesRef.document(fragment.game.id)
                .get()
                .addOnSuccessListener(RoundRobinPointsCallback(fragment, resultsPoints.element))
        }
    }
}

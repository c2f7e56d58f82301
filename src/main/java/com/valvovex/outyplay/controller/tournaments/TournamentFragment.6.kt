package com.valvovex.outyplay.controller.tournaments

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.valvovex.outyplay.recyclerview.item.MatchCallback
import com.valvovex.outyplay.recyclerview.item.TeamCallback
import com.valvovex.outyplay.utils.DBRefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class TournamentFragment : Fragment(), TeamCallback, TournamentSelectionCallback,
    MatchCallback {

    private var resultsKnockoutPoints = mutableListOf<ResultKnockoutPoint>()

    private fun pointsKnockoutStep5() {
        DBRefs.gamesRef.document(game.id)
            .collection("matches")
            .whereEqualTo("type", "final")
            .get()
            .addOnSuccessListener { querySnapshot ->
                for (document in querySnapshot) {
                    val team1 = (document.data?.get("team1") as? Long)?.toInt() ?: 0
                    val pointsTeam1 = (document.data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                    val team2 = (document.data?.get("team2") as? Long)?.toInt() ?: 0
                    val pointsTeam2 = (document.data?.get("pointsTeam2") as? Long)?.toInt() ?: 0

                    // Each insert goes to index 0, so the team added last ends up first. The
                    // winner leads; on a tie team2 leads.
                    if (pointsTeam1 > pointsTeam2) {
                        resultsKnockoutPoints.add(
                            0, ResultKnockoutPoint(team2, pointsTeam2)
                        )
                        resultsKnockoutPoints.add(
                            0, ResultKnockoutPoint(team1, pointsTeam1)
                        )
                    } else {
                        resultsKnockoutPoints.add(
                            0, ResultKnockoutPoint(team1, pointsTeam1)
                        )
                        resultsKnockoutPoints.add(
                            0, ResultKnockoutPoint(team2, pointsTeam2)
                        )
                    }
                    // The game document is re-read once per final document returned, so the
                    // handler can run more than once.
                    DBRefs.gamesRef.document(game.id).get().addOnSuccessListener {
                        handlePointsKnockoutStep5(it)
                    }
                }
            }
    }

    override fun checkCompletionRoundRobin() {
        DBRefs.gamesRef.document(game.id).collection("matches")
            .get()
            .addOnSuccessListener { task ->
                val matches = task.documents
                val numberOfMatches = matches.size

                // Matches with a positive winner are compared against the total to judge whether
                // the round robin is finished.
                DBRefs.gamesRef.document(game.id)
                    .collection("matches")
                    .whereGreaterThan("winner", 0)
                    .get()
                    .addOnSuccessListener { task1 ->
                        handleCompletionRoundRobin(numberOfMatches, task1)
                    }
            }
    }

    private fun generateRoundRobinMatches(numberOfTeams: Int, singleRound: Boolean) {
        val adjustedTeams = if (game.type == "1v1") {
            // For 1v1 the count comes from qualifying participants and numberOfTeams is ignored. A
            // null participant list falls back to 8.
            game.participants?.count { it.attending && it.willPlay && it.tournamentRequest == 1 } ?: 8
        } else {
            numberOfTeams
        }
        val matches = generateRoundRobin(adjustedTeams, singleRound)
        lifecycleScope.launch(Dispatchers.Main) {
            saveRoundRobinMatches(matches)
        }
    }

    private fun generateRoundRobin(numberOfTeams: Int, singleRound: Boolean): List<Match> {
        val matches = mutableListOf<Match>()
        var teams = (1..numberOfTeams).toMutableList()

        // Team 0 stands for a bye when the number of teams is odd
        if (numberOfTeams % 2 != 0) {
            teams.add(0)
        }

        // Every team meets every other once over size-1 rounds. With 5 teams the list is [1..5,0],
        // giving 5 rounds of 3 pairs; the pair with 0 is skipped, so there are 10 matches.
        val numRounds = teams.size - 1
        val halfSize = teams.size / 2

        for (round in 0 until numRounds) {
            for (i in 0 until halfSize) {
                val team1 = teams[i]
                val team2 = teams[teams.size - i - 1]
                // Pairs involving team 0 are byes and get no match, so match numbers stay
                // consecutive.
                if (team1 != 0 && team2 != 0) {
                    matches.add(Match(matches.size + 1, team1, team2))
                }
            }
            teams = rotateTeams(teams)
        }

        if (!singleRound) {
            // Iterates a copy because the loop appends to matches. Return legs are numbered after
            // all first legs, so 10 matches become 20.
            for (m in matches.toList()) {
                matches.add(Match(matches.size + 1, m.team2, m.team1))
            }
        }

        return matches
    }

    // Keeps the first team in place and shifts the others by one position
    private fun rotateTeams(teams: MutableList<Int>): MutableList<Int> {
        if (teams.size <= 2) return teams
        val fixedTeam = teams.first()
        // [1,2,3,4] becomes [2,3,4,2] here, and dropping its head gives [1,3,4,2]. The size is
        // unchanged.
        val newRotatingTeams = teams.drop(1).dropLast(1) + teams.last() + teams[1]

        return mutableListOf(fixedTeam).apply { addAll(newRotatingTeams.drop(1)) }
    }

    private fun generateGroupStageMatches(numberOfTeams: Int) {
        val groups = createGroupStage(numberOfTeams)
        lifecycleScope.launch {
            saveGroupStageMatches(groups)
        }
    }

    private fun scheduleGroupMatches(groups: Map<Int, List<Int>>) {
        val firstRoundMatches = mutableListOf<Triple<Int, Int, Int>>()
        val groupPairings = mutableMapOf<Int, List<Pair<Int, Int>>>()

        groups.forEach { (groupIndex, teams) ->
            groupPairings[groupIndex] = generatePairings(teams)
        }

        val maxPairs = groupPairings.values.maxOfOrNull { it.size } ?: 0

        // Interleaves groups by pairing index in sorted group order, so every group's first
        // pairing comes before any group's second.
        for (i in 0 until maxPairs) {
            groups.keys.sorted().forEach { groupIndex ->
                val pairs = groupPairings[groupIndex]
                if (pairs != null && i < pairs.size) {
                    val pair = pairs[i]
                    firstRoundMatches.add(Triple(groupIndex, pair.first, pair.second))
                }
            }
        }

        lifecycleScope.launch {
            saveGroupMatches(firstRoundMatches)
        }
    }

    private fun createExtraMatches(completion: () -> Unit) {
        val matchesCollection = DBRefs.gamesRef.document(game.id).collection("matches")
        // Groups of 4 play 6 matches each. With 8 teams that is 2 groups and 12 matches, so
        // knockout numbering starts at 13; it starts at 25 for 16 teams and 49 for 32.
        var federalMatch = when (game.numberOfTeams) {
            8 -> 13
            16 -> 25
            32 -> 49
            else -> 13
        }
        val extraItems: List<Pair<String, Int>> = when (game.numberOfTeams) {
            8 -> listOf("semifinal" to 2, "third place" to 1, "final" to 1)
            16 -> listOf("quarterfinal" to 4, "semifinal" to 2, "third place" to 1, "final" to 1)
            32 -> listOf("round of 8" to 8, "quarterfinal" to 4, "semifinal" to 2, "third place" to 1, "final" to 1)
            else -> listOf()
        }
        lifecycleScope.launch {
            createExtraMatchesCoroutine(extraItems, federalMatch, matchesCollection, completion)
        }
    }

    private fun createGroupStage(totalTeams: Int): Map<Int, List<Int>> {
        val teams = (1..totalTeams).shuffled()
        // Teams beyond a multiple of 4 get no group. For example, 10 teams make 2 groups and 2
        // teams are left out.
        val numberOfGroups = totalTeams / 4
        val groups = mutableMapOf<Int, List<Int>>()

        var remainingTeams = teams

        for (groupIndex in 1..numberOfGroups) {
            val groupTeams = remainingTeams.take(4)
            groups[groupIndex] = groupTeams
            remainingTeams = remainingTeams.drop(4) // Elimina los equipos usados
        }

        return groups
    }

    /**
     * Needs at least 4 teams, and teams after the fourth are ignored. The six pairs cover every
     * pairing of the first four.
     */
    private fun generatePairings(teams: List<Int>): List<Pair<Int, Int>> {
        val pairs = mutableListOf<Pair<Int, Int>>()
        pairs.add(Pair(teams[0], teams[1]))
        pairs.add(Pair(teams[0], teams[2]))
        pairs.add(Pair(teams[0], teams[3]))
        pairs.add(Pair(teams[1], teams[2]))
        pairs.add(Pair(teams[1], teams[3]))
        pairs.add(Pair(teams[2], teams[3]))
        return pairs
    }

    override fun checkFinalMatches() {
        val numberOfTeams = game.numberOfTeams
        // Equals the group-stage total: (teams / 4) × 6.
        val numberOfFinalMatches = when (numberOfTeams) {
            8 -> 12
            16 -> 24
            32 -> 48
            else -> 12
        }
        lifecycleScope.launch(Dispatchers.IO) {
            checkFinalMatchesIO(numberOfFinalMatches)
        }
    }

    private suspend fun checkRoundExistenceAndCompletion(roundType: String, expectedMatches: Int): Pair<Boolean, Boolean> {
        val querySnapshot = DBRefs.gamesRef.document(game.id)
            .collection("matches")
            .whereEqualTo("type", roundType)
            .get()
            .await()
        // A wrong match count reports the round as neither filled nor completed.
        return if (querySnapshot.documents.size != expectedMatches) {
            Pair(false, false)
        } else {
            val documents = querySnapshot.documents
            val teamsGreaterThanZero = documents.all { document ->
                val team1 = document.data?.get("team1") as? Long ?: 0L
                val team2 = document.data?.get("team2") as? Long ?: 0L
                team1 > 0 && team2 > 0
            }
            val completed = documents.all { document ->
                document.data?.get("completed") as? Boolean == true
            }
            Pair(teamsGreaterThanZero, completed)
        }
    }

}

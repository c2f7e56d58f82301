/*
 * Tests tournament rules by seeding a game document in the in-memory Firestore, hosting a
 * TournamentFragment on it, writing finished match documents and then reading back the stored
 * matches, the standings rows or the players' points. Results from the store come back as
 * callbacks on Robolectric's main looper, so every helper that writes or reads idles that looper
 * before it uses a value. until polls for work the fragment starts on background coroutines. open
 * must run before the TournamentFragment extension helpers, because they take the game id from the
 * fragment it returns.
 */
package com.valvovex.outyplay.controller.tournaments

import android.os.Looper
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.SetOptions
import com.valvovex.outyplay.hostFragment
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.fetchGame
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.Values
import com.xwray.groupie.Item
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/**
 * The tournament rules through a hosted TournamentFragment on the in-memory Firestore: the
 * knock-out schedule, live standings with their tie-breaks, knock-out advancement and the outy
 * points given per final position.
 */
@RunWith(RobolectricTestRunner::class)
class TournamentRulesTest {
    /**
     * Runs every task queued on the paused main looper, which is where the store's success
     * listeners and the fragment's UI updates run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper, where the store delivers, until the IO coroutines are done. */
    private fun until(done: () -> Boolean) {
        // A ten second deadline. check throws IllegalStateException("timed out"), so a condition
        // that never becomes true fails the test instead of hanging it.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            // The short sleep lets background threads make progress between polls of the looper.
            Thread.sleep(5)
        }
        // One more idle flushes any callbacks queued by the step that made done true.
        idle()
    }

    /**
     * Seeds a tournament organised by the current user, runs before (seeding its matches), then
     * opens its screen as the game cell does.
     */
    private fun open(type: Int, teams: Int, sport: String = "football", before: TournamentFragment.() -> Unit = {}): TournamentFragment {
        // Each call uses a fresh random organiser id, so the loops that call open several times
        // never share an organiser between tournaments.
        currentUser.uid = "org-" + UUID.randomUUID()
        // document() with no path only creates a new random id. The write happens on the next
        // line.
        val id = DBRefs.gamesRef.document().id
        // The tests below pass tournamentType 2 with the knock-out calls, 0 for round-robin
        // standings and 1 for group standings.
        DBRefs.gamesRef.document(id).set(
            mapOf("createdBy" to currentUser.uid, "future" to true, "type" to "1v1", "sport" to sport,
                "tournamentType" to type, "numberOfTeams" to teams, "matchesCreated" to true)
        )
        var game: Game? = null
        // The callback only runs when the looper is idled. game!! below fails if fetchGame did not
        // deliver a Game.
        fetchGame(id) { game = it as Game }
        idle()
        // All fields and before are applied before hostFragment, so the matches seeded by before
        // are already stored when the fragment first loads.
        return hostFragment(TournamentFragment().also {
            it.game = game!!
            it.participantsWithTeam = mutableListOf()
            it.teamNames = mutableListOf()
            it.before()
        })
    }

    private fun TournamentFragment.matches(): CollectionReference =
        DBRefs.gamesRef.document(game.id).collection("matches")

    private fun TournamentFragment.docs(): Map<Int, Map<String, Any?>> {
        var docs: Map<Int, Map<String, Any?>>? = null
        // Documents are keyed by their id parsed as Int, so every match id must be numeric.
        // it.data!! fails on a document that has no data.
        matches().get().addOnSuccessListener { s -> docs = s.documents.associate { it.id.toInt() to it.data!! } }
        idle()
        // Sorting by id puts the values in match order 1, 2, 3 and so on. The knock-out tests rely
        // on this when they take the first teams / 2 values as the first round.
        return docs!!.toSortedMap()
    }

    /**
     * The store returns integer fields as Long. The cast throws when the team field is still
     * empty.
     */
    private fun Map<String, Any?>.team(n: Int) = (this["team$n"] as Long).toInt()

    /** Stores a finished match the way MatchRecycler's completion writes it. */
    private fun TournamentFragment.play(id: Int, team1: Int, team2: Int, points1: Int, points2: Int, type: String? = null, group: Int? = null) {
        // For example, points 1 and 1 give Values.drawTeams instead of a team number.
        val winner = if (points1 > points2) team1 else if (points2 > points1) team2 else Values.drawTeams
        val data = mutableMapOf<String, Any>("team1" to team1, "team2" to team2, "pointsTeam1" to points1,
            "pointsTeam2" to points2, "winner" to winner, "completed" to true, "editedBy" to currentUser.uid)
        // Only semifinal results carry a loser field.
        if (type == "semifinal") data["loser"] = if (winner == team1) team2 else team1
        type?.let { data["type"] = it }
        group?.let { data["group"] = it }
        // The merge keeps the fields that are already on the match document, such as type and
        // typeNumber written by createKnockoutMatches.
        matches().document(id.toString()).set(data, SetOptions.merge())
        idle()
    }

    /**
     * dropWhile removes the leading rounds whose count * 2 is greater than teams. For 8 teams,
     * round of 16 (32) and round of 8 (16) are dropped and quarterfinal (8) is kept, which gives 4
     * + 2 + 1 + 1 = 8 matches. Every size tested gets exactly as many matches as teams.
     */
    private fun rounds(teams: Int) =
        listOf("round of 16" to 16, "round of 8" to 8, "quarterfinal" to 4, "semifinal" to 2, "third place" to 1, "final" to 1)
            .dropWhile { it.second * 2 > teams }

    private fun TournamentFragment.createKnockout(teams: Int): Map<Int, Map<String, Any?>> {
        // The matches are written asynchronously, so the helper waits until one document per team
        // exists.
        createKnockoutMatches()
        until { docs().size == teams }
        return docs()
    }

    @Test
    fun knockoutFirstRoundPairsEveryTeamOnceAndLeavesLaterRoundsOpen() {
        for (teams in listOf(8, 16, 32)) {
            val docs = open(2, teams).createKnockout(teams)
            // The expected (type, typeNumber) pairs, in match id order. For 8 teams this is
            // quarterfinal 1 to 4, semifinal 1 to 2, third place 1 and final 1.
            val expected = rounds(teams).flatMap { (type, count) -> (1..count).map { type to it } }
            assertEquals(expected, docs.values.map { it["type"] to (it["typeNumber"] as Long).toInt() })
            val first = docs.values.take(teams / 2)
            // The first round holds teams / 2 matches, and together they contain each team number
            // exactly once.
            assertEquals((1..teams).toList(), first.flatMap { listOf(it.team(1), it.team(2)) }.sorted())
            // Every later match still has no team1.
            docs.values.drop(teams / 2).forEach { assertEquals(null, it["team1"]) }
        }
    }

    @Test
    fun knockoutRoundsAdvanceTheWinners() {
        for (teams in listOf(16, 32)) {
            val fragment = open(2, teams)
            var docs = fragment.createKnockout(teams)
            var start = 1
            // dropLast(2) leaves third place and the final unplayed. The loop plays every round up
            // to and including the semifinals.
            for ((type, count) in rounds(teams).dropLast(2)) {
                // Each round's ids follow on from the previous round. With 16 teams, round of 8 is
                // ids 1 to 8, quarterfinal 9 to 12, semifinal 13 to 14, and third place and final
                // are 15 and 16.
                val ids = start until start + count
                // The higher team number wins every match.
                val winners = ids.map { id ->
                    val (t1, t2) = docs.getValue(id).let { it.team(1) to it.team(2) }
                    // The higher-numbered team wins 3 to 1.
                    fragment.play(id, t1, t2, if (t1 > t2) 3 else 1, if (t1 > t2) 1 else 3, type)
                    maxOf(t1, t2)
                }
                val losers = ids.map { id -> docs.getValue(id).let { minOf(it.team(1), it.team(2)) } }
                // Called after each round so that the fragment fills the teams of the next round
                // from the stored results.
                fragment.checkFinalMatchesKnockout()
                start += count
                // After the semifinals, both following matches (third place and final) get their
                // teams. After any other round, the next round has count / 2 matches.
                val next = if (type == "semifinal") start..start + 1 else start until start + count / 2
                // Waits until every match of the next round has its team1.
                until { fragment.docs().let { d -> next.all { d.getValue(it)["team1"] != null } } }
                docs = fragment.docs()
                // The teams in order: by match id, then team1 before team2.
                val filled = next.flatMap { listOf(docs.getValue(it).team(1), docs.getValue(it).team(2)) }
                // Third place takes the semifinal losers, the final their winners.
                assertEquals("after $type of $teams", if (type == "semifinal") losers + winners else winners, filled)
            }
        }
    }

    /**
     * Reads each item's declared field named result by reflection. The cast to T is unchecked, so
     * a wrong type only fails where a row is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> rows(items: List<Item<*>>): List<T> = items.map { item ->
        item.javaClass.getDeclaredField("result").apply { isAccessible = true }.get(item) as T
    }

    @Test
    fun roundRobinStandingsRankByPointsThenDifferenceThenWinsThenTeamNumber() {
        // Team 6 leads on 3 points. Teams 2, 4, 3 and 1 have 1 point: 2 leads on difference (+1),
        // 4 (one win) passes 3 (one draw) at 0, and 1 is last at -1. Teams 7, 5 and 8 lost 0-1.
        val fragment = open(0, 8, sport = "tennis") {
            // Seeded inside before, so these results exist when the fragment first loads. As the
            // totals asserted below show, under tennis a win and the 0-0 draw each earn one point.
            play(1, 6, 7, 1, 0)
            play(2, 6, 5, 1, 0)
            play(3, 6, 4, 1, 0)
            play(4, 2, 1, 1, 0)
            play(5, 1, 3, 0, 0)
            play(6, 4, 8, 1, 0)
        }
        // Nine items: the first is skipped by drop(1), and the rest are one row per team.
        until { fragment.resultsRecycler.size == 9 }
        val order = rows<Result>(fragment.resultsRecycler).drop(1)
        assertEquals(listOf(6, 2, 4, 3, 1, 5, 7, 8), order.map { it.teamNumber })
        assertEquals(listOf(3, 1, 1, 1, 1, 0, 0, 0), order.map { it.totalPoints })
    }

    @Test
    fun groupStandingsRankWithinEachGroupByPointsThenDifferenceThenTeamNumber() {
        // Group 1 (football): 3, 2 and 4 have 4 points and differences +1, 0 and -1; 1 drew three
        // times for 3 points. Group 2: 8 and 6 beat 7 and 5 by one goal.
        val fragment = open(1, 8) {
            listOf(Triple(1, 2, "0:0"), Triple(1, 3, "1:1"), Triple(1, 4, "0:0"), Triple(2, 3, "1:0"),
                Triple(2, 4, "0:1"), Triple(3, 4, "2:0"), Triple(8, 7, "1:0"), Triple(6, 5, "1:0"))
                .forEachIndexed { i, (a, b, score) ->
                    val (p1, p2) = score.split(":").map { it.toInt() }
                    // Match ids run from 1 to 8. The first six matches belong to group 1 and the
                    // last two to group 2. In group 2, teams 6 and 8 tie on points and difference,
                    // and so do 5 and 7, so in each pair the lower team number is ranked first.
                    play(i + 1, a, b, p1, p2, group = if (i < 6) 1 else 2)
                }
        }
        // Waits until group 2 has at least four rows.
        until { fragment.groups2Recycler.size >= 4 }
        // filter keeps only the rows whose teamNumber is positive.
        assertEquals(listOf(3, 2, 4, 1), rows<ResultGroup>(fragment.groups1Recycler).map { it.teamNumber }.filter { it > 0 })
        assertEquals(listOf(6, 8, 5, 7), rows<ResultGroup>(fragment.groups2Recycler).map { it.teamNumber }.filter { it > 0 })
    }

    /** Gives each team one player and returns the player ids by team number. */
    private fun TournamentFragment.players(teams: Int): Map<Int, String> = (1..teams).associateWith { team ->
        val uid = "p$team-" + UUID.randomUUID()
        // Each player starts on 0 points, so a positive value later shows that points were added.
        DBRefs.usersRef.document(uid).set(mapOf("language" to "en", "points" to 0L))
        // The participant document assigns the player to the team and sets attending and willPlay.
        DBRefs.gamesRef.document(game.id).collection("participants").document(uid)
            .set(mapOf("team" to team, "attending" to true, "willPlay" to true, "tournamentRequest" to 1))
        uid
    }

    private fun points(players: Map<Int, String>): Map<Int, Long> = players.mapValues { (_, uid) ->
        var points: Long? = null
        // Reads the stored points. points!! fails if the read did not complete during the idle.
        DBRefs.usersRef.document(uid).get().addOnSuccessListener { points = it.getLong("points") }
        idle()
        points!!
    }

    @Test
    fun roundRobinFinalPositionsEarnTheDistributedPoints() {
        // Five teams playing a single round robin give 10 matches, ids 1 to 10.
        val fragment = open(0, 5)
        val players = fragment.players(5)
        // Final order 3, 1, 4, 2, 5 (all round robin matches of five teams).
        val wins = listOf(3 to 1, 3 to 4, 3 to 2, 3 to 5, 1 to 4, 1 to 2, 1 to 5, 4 to 2, 4 to 5, 2 to 5)
        // Each first-named team wins 2 to 0. That gives team 3 four wins, team 1 three, team 4
        // two, team 2 one and team 5 none.
        wins.forEachIndexed { i, (w, l) -> fragment.play(i + 1, w, l, 2, 0) }
        // Completing the tournament is what distributes the points by final position.
        fragment.completeTournament()
        // Waits until every player's points are positive. This includes last place, which is
        // expected to get 1.
        until { points(players).values.all { it > 0 } }
        // The positions from first to fifth earn 15, 12, 10, 8 and 1.
        assertEquals(mapOf(3 to 15L, 1 to 12L, 4 to 10L, 2 to 8L, 5 to 1L), points(players))
    }

    @Test
    fun knockoutFinalPositionsEarnTheDistributedPoints() {
        // Eight teams give match ids 1 to 4 for the quarterfinals, 5 and 6 for the semifinals, 7
        // for third place and 8 for the final.
        val fragment = open(2, 8)
        val players = fragment.players(8)
        for ((id, match) in listOf(1 to (1 to 2), 2 to (3 to 4), 3 to (5 to 6), 4 to (7 to 8)))
            fragment.play(id, match.first, match.second, 3, 1, "quarterfinal")
        // Team 3 beats team 1 and team 5 beats team 7. Teams 1 and 7 then meet for third place,
        // and teams 3 and 5 meet in the final.
        fragment.play(5, 1, 3, 1, 3, "semifinal")
        fragment.play(6, 5, 7, 3, 1, "semifinal")
        fragment.play(7, 1, 7, 3, 1, "third place")
        fragment.play(8, 3, 5, 1, 3, "final")
        // All eight results are already stored, so a single check settles the final positions.
        fragment.checkFinalMatchesKnockout()
        until { points(players).values.all { it > 0 } }
        // The final places 5, 3, 1, 7 receive the same 15, 12, 10, 8 as in round robin. Each
        // quarterfinal loser receives 1.
        assertEquals(mapOf(5 to 15L, 3 to 12L, 1 to 10L, 7 to 8L, 2 to 1L, 4 to 1L, 6 to 1L, 8 to 1L), points(players))
    }
}

/*
 * Calls TournamentFragment's private schedule generators through reflection on an instance that is
 * never hosted, and checks the size of each result and which pairings it contains.
 */
package com.valvovex.outyplay.controller.tournaments

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Schedule generation per tournament type, through TournamentFragment's own generators:
 * round robin (single and double round, even and odd team counts) and the group stage.
 */
@RunWith(RobolectricTestRunner::class)
class TournamentScheduleTest {
    /**
     * JUnit creates a new test class instance for each test method, so each test gets its own
     * fragment.
     */
    private val fragment = TournamentFragment()

    @Suppress("UNCHECKED_CAST")
    private fun roundRobin(teams: Int, singleRound: Boolean): List<Match> {
        // The lookup matches by name and by primitive int and boolean parameter types. It throws
        // NoSuchMethodException if the signature changes.
        val method = TournamentFragment::class.java.getDeclaredMethod(
            "generateRoundRobin", Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType
        )
        method.isAccessible = true
        return method.invoke(fragment, teams, singleRound) as List<Match>
    }

    @Test
    fun roundRobinPlaysEveryPairingOncePerRound() {
        for (teams in 4..9) {
            for (singleRound in listOf(true, false)) {
                val matches = roundRobin(teams, singleRound)
                val legs = if (singleRound) 1 else 2
                // Each leg has n(n - 1) / 2 matches. For example, 5 teams give 10 matches for a
                // single round and 20 for a double round.
                assertEquals(teams * (teams - 1) / 2 * legs, matches.size)
                // Game numbers run from 1 with no gaps, in list order.
                assertEquals((1..matches.size).toList(), matches.map { it.gameNumber })
                for (a in 1..teams) for (b in a + 1..teams) {
                    val home = matches.count { it.team1 == a && it.team2 == b }
                    val away = matches.count { it.team1 == b && it.team2 == a }
                    assertEquals("$a-$b with $teams teams", legs, home + away)
                    // In a double round, each pair is played once in each direction.
                    if (!singleRound) assertEquals(1, home)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun groupStagePlaysEveryPairingWithinEachGroupOnce() {
        // The parameter is looked up as java.util.List because generic types are erased at run
        // time.
        val createGroupStage = TournamentFragment::class.java
            .getDeclaredMethod("createGroupStage", Int::class.javaPrimitiveType).apply { isAccessible = true }
        val generatePairings = TournamentFragment::class.java
            .getDeclaredMethod("generatePairings", List::class.java).apply { isAccessible = true }
        for (teams in listOf(8, 16, 32)) {
            val groups = createGroupStage.invoke(fragment, teams) as Map<Int, List<Int>>
            // Teams are split into groups of four, keyed 1 to teams / 4. For example, 16 teams
            // give groups 1 to 4.
            assertEquals((1..teams / 4).toList(), groups.keys.sorted())
            assertEquals((1..teams).toList(), groups.values.flatten().sorted())
            for (group in groups.values) {
                val pairs = generatePairings.invoke(fragment, group) as List<Pair<Int, Int>>
                // Four teams give 4 * 3 / 2 = 6 pairings, and all six unordered pairs are
                // distinct.
                assertEquals(6, pairs.size)
                assertEquals(6, pairs.map { setOf(it.first, it.second) }.toSet().size)
                pairs.forEach { assert(it.first in group && it.second in group && it.first != it.second) }
            }
        }
    }
}

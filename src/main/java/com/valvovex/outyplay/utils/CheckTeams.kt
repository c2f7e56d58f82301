/*
 * Loads a game's participants for teams 1 and 2 and its team names as three concurrent child
 * coroutines, waits for all of them, then hands both lists to the completion on the main
 * dispatcher.
 */
package com.valvovex.outyplay.utils

import com.valvovex.outyplay.controller.tournaments.ParticipantWithTeam
import com.valvovex.outyplay.controller.tournaments.TeamName
import com.valvovex.outyplay.model.Game
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun checkTeams(game: Game, completion: (MutableList<ParticipantWithTeam>, MutableList<TeamName>) -> Unit) {
    coroutineScope {
        // Synchronized because the loaders add to these lists concurrently and may run on
        // different threads.
        val participantsWithTeam = Collections.synchronizedList(mutableListOf<ParticipantWithTeam>())
        val teamNames = Collections.synchronizedList(mutableListOf<TeamName>())

        val participantJobs = (1..2).map { team ->
            launch { loadTeamParticipants(game, team, participantsWithTeam) }
        }

        val teamNamesJob = launch { loadTeamNames(game, teamNames) }

        // These joins must come before withContext, or the completion could see partial lists; if
        // any loader throws, the scope cancels the rest and the completion never runs.
        participantJobs.forEach { it.join() }
        teamNamesJob.join()

        // Assicurati che il completion venga chiamato sul main thread
        withContext(Dispatchers.Main) {
            deliverTeams(completion, participantsWithTeam, teamNames)
        }
    }
}

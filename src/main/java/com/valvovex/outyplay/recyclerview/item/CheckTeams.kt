/*
 * Loads a game's participants, each tagged with its team number, plus the game's team names from
 * Firestore, then passes both lists to a callback on the main dispatcher. Each team number from 1
 * to numberOfTeams gets its own coroutine that queries the participants of that team. One more
 * coroutine reads the teams collection. All of them run concurrently and are joined before the
 * callback runs. Guest participants take their username from the participant document, while
 * others take username and picture from their user document.
 */
package com.valvovex.outyplay.recyclerview.item

import com.valvovex.outyplay.controller.tournaments.ParticipantWithTeam
import com.valvovex.outyplay.controller.tournaments.TeamName
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.utils.DBRefs

import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

suspend fun checkTeams(game: Game, completion: (List<ParticipantWithTeam>, List<TeamName>) -> Unit) {
    coroutineScope {
        // These lists are synchronized because several child coroutines append to them. Entries
        // land in the order the loads finish, not in team order.
        val participantsWithTeam = Collections.synchronizedList(mutableListOf<ParticipantWithTeam>())
        val teamNames = Collections.synchronizedList(mutableListOf<TeamName>())

        // One job per team number, loading that team's participants
        val jobs = (1..game.numberOfTeams).map { i ->
            launch {
                val participantsRef = DBRefs.gamesRef.document(game.id).collection("participants").whereEqualTo("team", i)
                val participantsSnapshot = participantsRef.get().await()
                for (participant in participantsSnapshot.documents) {
                    if (participant.data?.get("isGuestPlayer") as? Boolean == true) {
                        participantsWithTeam.add(
                            ParticipantWithTeam(
                                participant.id,
                                (participant.data?.get("username") as? String) ?: "",
                                "",
                                i,
                                true
                            )
                        )
                    } else {
                        // Non-guest participant ids are used as user document ids. Within one
                        // team, these lookups are awaited one after another.
                        val userDocument = DBRefs.usersRef.document(participant.id).get().await()
                        participantsWithTeam.add(
                            ParticipantWithTeam(
                                participant.id,
                                (userDocument.data?.get("username") as? String) ?: "",
                                (userDocument.data?.get("picture") as? String) ?: "",
                                i,
                                false
                            )
                        )
                    }
                }
            }
        }

        val teamsJob = launch {
            val teamsRef = DBRefs.gamesRef.document(game.id).collection("teams")
            val teamsSnapshot = teamsRef.get().await()
            for (team in teamsSnapshot.documents) {
                // A team id that isn't numeric, such as "A", becomes team 0.
                val realTeamNumber = team.id.toIntOrNull() ?: 0
                teamNames.add(
                    TeamName(
                        realTeamNumber,
                        (team.data?.get("teamName") as? String) ?: ""
                    )
                )
            }
        }

        // These joins are needed because the callback sits inside the same scope and would
        // otherwise run before the loads finish. If any load throws, the scope cancels the rest
        // and the callback never runs.
        jobs.forEach { it.join() }
        teamsJob.join()

        withContext(Dispatchers.Main) {
            completion(participantsWithTeam, teamNames)
        }
    }
}

/*
 * Calls the completion with the participant and team-name lists, passing the same list objects it
 * was given.
 */
package com.valvovex.outyplay.utils

import com.valvovex.outyplay.controller.tournaments.ParticipantWithTeam
import com.valvovex.outyplay.controller.tournaments.TeamName

internal fun deliverTeams(
    completion: (MutableList<ParticipantWithTeam>, MutableList<TeamName>) -> Unit,
    participantsWithTeam: MutableList<ParticipantWithTeam>,
    teamNames: MutableList<TeamName>,
) {
    completion(participantsWithTeam, teamNames)
}

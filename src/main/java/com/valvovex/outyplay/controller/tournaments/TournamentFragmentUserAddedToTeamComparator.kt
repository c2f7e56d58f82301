/*
 * Sorts ParticipantWithTeam entries alphabetically by username, ignoring case by lowercasing both
 * names. Names that are equal this way compare as 0.
 */
package com.valvovex.outyplay.controller.tournaments

import java.util.Comparator

import kotlin.comparisons.compareValues

class TournamentFragmentUserAddedToTeamComparator : Comparator<ParticipantWithTeam> {
    override fun compare(o1: ParticipantWithTeam, o2: ParticipantWithTeam) =
        compareValues(o1.username.lowercase(), o2.username.lowercase())
}

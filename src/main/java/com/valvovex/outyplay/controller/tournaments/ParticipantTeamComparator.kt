/*
 * Orders participants by their team value, ascending, using compareValues.
 */
package com.valvovex.outyplay.controller.tournaments

internal class ParticipantTeamComparator<T> : Comparator<ParticipantWithUsername> {
    override fun compare(first: ParticipantWithUsername, second: ParticipantWithUsername): Int {
        return compareValues(first.team, second.team)
    }
}

/*
 * Orders participants alphabetically by username ignoring case, since both names are lowercased
 * before comparing.
 */
package com.valvovex.outyplay.controller.tournaments

internal class ParticipantUsernameComparator<T> : Comparator<ParticipantWithTeam> {
    override fun compare(first: ParticipantWithTeam, second: ParticipantWithTeam): Int {
        return compareValues(first.username.lowercase(), second.username.lowercase())
    }
}

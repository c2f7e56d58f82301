/*
 * Orders ParticipantWithTeam entries alphabetically by username, ignoring case by lowercasing both
 * names, so "bob" comes before "Carl".
 */
package com.valvovex.outyplay.controller.tournaments

import java.util.Comparator

class UsernameComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        val text1 = (first as ParticipantWithTeam).username.lowercase()
        val text2 = (second as ParticipantWithTeam).username.lowercase()
        return compareValues(text1, text2)
    }
}

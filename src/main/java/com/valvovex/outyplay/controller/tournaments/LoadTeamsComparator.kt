/*
 * Orders game participants alphabetically by username, ignoring case.
 */
package com.valvovex.outyplay.controller.tournaments

import com.valvovex.outyplay.model.GameParticipant
import java.util.Locale

internal class LoadTeamsComparator : Comparator<GameParticipant> {

    override fun compare(first: GameParticipant, second: GameParticipant): Int {
        // Lowercasing with Locale.ROOT gives the same order whatever the device language; for
        // example "bob" sorts before "Carl".
        val firstName = first.username.lowercase(Locale.ROOT)
        val secondName = second.username.lowercase(Locale.ROOT)
        return compareValues(firstName, secondName)
    }
}

/*
 * Sorts UserGameRecycler items by their game's dayTime, earliest first.
 */
package com.valvovex.outyplay.controller.games

import com.valvovex.outyplay.recyclerview.item.UserGameRecycler

// Comparator inline come classe riutilizzabile (ASC)
class UserGameDayTimeComparator : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        val g1 = (a as? UserGameRecycler)?.game
        val g2 = (b as? UserGameRecycler)?.game
        // Items of other types give null, which compareValues ranks before any dayTime, so they
        // sort first.
        return compareValues(g1?.dayTime, g2?.dayTime)
    }
}

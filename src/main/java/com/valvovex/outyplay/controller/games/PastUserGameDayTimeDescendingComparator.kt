/*
 * Sorts PastUserGameRecycler items by their game's dayTime, newest first.
 */
package com.valvovex.outyplay.controller.games

import com.valvovex.outyplay.recyclerview.item.PastUserGameRecycler

// Comparator descending (più nuovo prima)
class PastUserGameDayTimeDescendingComparator : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        val g1 = (a as? PastUserGameRecycler)?.game
        val g2 = (b as? PastUserGameRecycler)?.game
        // Items of other types give null, which compareValues ranks lowest, so in this reversed
        // order they sort last.
        return compareValues(g2?.dayTime, g1?.dayTime)
    }
}

/*
 * Sorts Groupie list items by the dayTime of the game each GameRecycler item holds.
 */
package com.valvovex.outyplay.controller.home

import com.valvovex.outyplay.recyclerview.item.GameRecycler
import com.xwray.groupie.Item
import kotlin.comparisons.compareValues

class GameRecyclerDayTimeComparator: Comparator<Item<*>> {
    override fun compare(o1: Item<*>?, o2: Item<*>?): Int {
        // Items that are not GameRecycler, or that have no game or dayTime, give null, and
        // compareValues ranks null before any non-null value.
        val value1 = (o1 as? GameRecycler)?.game?.dayTime
        val value2 = (o2 as? GameRecycler)?.game?.dayTime
        return compareValues(value1,value2)
    }
}

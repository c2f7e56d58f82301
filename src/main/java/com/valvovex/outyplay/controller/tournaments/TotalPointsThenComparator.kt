/*
 * Applies the supplied comparator first and, only when it reports a tie, orders result groups by
 * descending total points.
 */
package com.valvovex.outyplay.controller.tournaments

class TotalPointsThenComparator(private val thenByDescending: Comparator<ResultGroup>) :
    Comparator<ResultGroup> {
    override fun compare(first: ResultGroup, second: ResultGroup): Int {
        val compare = thenByDescending.compare(first, second)
        return if (compare == 0) compareValues(second.totalPoints, first.totalPoints) else compare
    }
}

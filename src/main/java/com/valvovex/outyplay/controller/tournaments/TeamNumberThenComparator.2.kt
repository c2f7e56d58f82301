package com.valvovex.outyplay.controller.tournaments

class TeamNumberThenComparator(private val thenBy: Comparator<ResultGroup>) :
    Comparator<ResultGroup> {
    override fun compare(first: ResultGroup, second: ResultGroup): Int {
        val compare = thenBy.compare(first, second)
        // Team number breaks ties only when thenBy returns 0, so lower team numbers come first.
        return if (compare == 0) compareValues(first.teamNumber, second.teamNumber) else compare
    }
}

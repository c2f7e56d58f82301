package com.valvovex.outyplay.controller.tournaments

class DrawsThenComparator(private val thenByDescending: Comparator<ResultGroup>) :
    Comparator<ResultGroup> {
    override fun compare(first: ResultGroup, second: ResultGroup): Int {
        val compare = thenByDescending.compare(first, second)
        // The wrapped comparator decides first, and only on a tie do more draws come earlier.
        return if (compare == 0) compareValues(second.draws, first.draws) else compare
    }
}

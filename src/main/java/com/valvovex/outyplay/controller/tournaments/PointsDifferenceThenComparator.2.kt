package com.valvovex.outyplay.controller.tournaments

class PointsDifferenceThenComparator(private val thenByDescending: Comparator<ResultGroup>) :
    Comparator<ResultGroup> {
    override fun compare(first: ResultGroup, second: ResultGroup): Int {
        val compare = thenByDescending.compare(first, second)
        // Ties from the wrapped comparator resolve descending, so a difference of 5 sorts before
        // 2.
        return if (compare == 0) compareValues(second.pointsDifference, first.pointsDifference) else compare
    }
}

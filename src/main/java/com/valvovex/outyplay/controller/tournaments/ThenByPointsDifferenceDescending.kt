package com.valvovex.outyplay.controller.tournaments

/**
 * A comparator that sorts results by points difference (descending) if they are tied
 * according to the primary comparator.
 */
private class ThenByPointsDifferenceDescending(private val comparator: Comparator<Result>) : Comparator<Result> {
    /**
     * The tie branch compares o2 to o1, so the larger difference sorts first: +5 before -2.
     */
    override fun compare(o1: Result, o2: Result): Int {
        val compare = comparator.compare(o1, o2)
        return if (compare == 0) { // If primary comparison is a tie
            o2.pointsDifference.compareTo(o1.pointsDifference) // Sort by points difference descending
        } else {
            compare
        }
    }
}

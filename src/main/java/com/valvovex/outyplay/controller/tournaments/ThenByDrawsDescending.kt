package com.valvovex.outyplay.controller.tournaments

/**
 * A comparator that sorts results by draws (descending) if they are tied
 * according to the primary comparator.
 */
private class ThenByDrawsDescending(private val comparator: Comparator<Result>) : Comparator<Result> {
    override fun compare(o1: Result, o2: Result): Int {
        val compare = comparator.compare(o1, o2)
        return if (compare == 0) {
            // Compares o2 to o1, so a team with 3 draws sorts ahead of one with 1.
            o2.draws.compareTo(o1.draws)
        } else {
            compare
        }
    }
}

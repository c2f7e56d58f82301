package com.valvovex.outyplay.controller.tournaments

/**
 * A comparator that sorts results by team number (ascending) if they are tied
 * according to the primary comparator.
 */
private class ThenByTeamNumber(private val comparator: Comparator<Result>) : Comparator<Result> {
    /**
     * Ties on the primary comparator fall back to team number ascending, so tied teams 3 and 1
     * sort as 1, 3.
     */
    override fun compare(o1: Result, o2: Result): Int {
        val compare = comparator.compare(o1, o2)
        return if (compare == 0) { // If primary comparison is a tie
            o1.teamNumber.compareTo(o2.teamNumber) // Sort by team number ascending
        } else {
            compare
        }
    }
}

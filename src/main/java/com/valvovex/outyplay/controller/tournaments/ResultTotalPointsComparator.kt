/*
 * Orders results by descending total points, because the arguments to compareValues are swapped.
 */
package com.valvovex.outyplay.controller.tournaments

class ResultTotalPointsComparator : Comparator<Result> {
    override fun compare(first: Result, second: Result): Int {
        return compareValues(second.totalPoints, first.totalPoints)
    }
}

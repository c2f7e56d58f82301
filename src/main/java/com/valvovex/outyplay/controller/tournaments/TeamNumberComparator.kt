/*
 * Final tie-breaker after the chained comparator, ordering results by team number.
 */
package com.valvovex.outyplay.controller.tournaments

class TeamNumberComparator(private val previousComparator: Comparator<Result>) : Comparator<Result> {
    override fun compare(a: Result?, b: Result?): Int {
        val result = previousComparator.compare(a, b)
        // The arguments are not swapped here, so the lower team number comes first.
        return if (result != 0) result else compareValues(a?.teamNumber, b?.teamNumber)
    }
}

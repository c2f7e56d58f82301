/*
 * Base of the comparator chain, which ranks higher total points first.
 */
package com.valvovex.outyplay.controller.tournaments

class TotalPointsComparator : Comparator<Result> {
    override fun compare(a: Result?, b: Result?): Int {
        return compareValues(b?.totalPoints, a?.totalPoints)
    }
}

/*
 * Wraps another comparator and looks at team numbers only when it reports a tie.
 */
package com.valvovex.outyplay.controller.tournaments

internal class PointsGroupsStep2ThenByDescending(
    private val comparator: Comparator<ResultKnockoutPoint>,
) : Comparator<ResultKnockoutPoint> {

    override fun compare(a: ResultKnockoutPoint, b: ResultKnockoutPoint): Int {
        val res = comparator.compare(a, b)
        // Ties are broken by team number, highest first
        return if (res == 0) {
            // For example, with teams 2 and 4 tied, compareValues(4, 2) is positive, so team 4
            // comes first.
            compareValues(b.teamNumber, a.teamNumber)
        } else {
            res
        }
    }
}

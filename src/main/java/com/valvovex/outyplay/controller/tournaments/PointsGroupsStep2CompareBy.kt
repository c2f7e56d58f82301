package com.valvovex.outyplay.controller.tournaments

/**
 * Orders knockout results by total points, lowest first; ties are settled by the wrapping
 * comparator.
 */
internal class PointsGroupsStep2CompareBy : Comparator<ResultKnockoutPoint> {

    override fun compare(o1: ResultKnockoutPoint, o2: ResultKnockoutPoint): Int {
        return compareValues(o1.totalPoints, o2.totalPoints)
    }
}

/*
 * Orders result groups by ascending group number; groups with equal numbers compare as zero.
 */
package com.valvovex.outyplay.controller.tournaments

class GroupNumberComparator : Comparator<ResultGroup> {
    override fun compare(first: ResultGroup, second: ResultGroup): Int {
        return compareValues(first.groupNumber, second.groupNumber)
    }
}

/*
 * Orders ResultGroup entries by totalPoints, highest first, by comparing the second element
 * against the first.
 */
package com.valvovex.outyplay.controller.tournaments

import java.util.Comparator

class TotalPointsDescendingComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        return compareValues(
            (second as ResultGroup).totalPoints,
            (first as ResultGroup).totalPoints
        )
    }
}

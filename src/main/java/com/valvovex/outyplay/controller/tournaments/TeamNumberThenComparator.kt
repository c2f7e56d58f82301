/*
 * Wraps another comparator and breaks its ties by teamNumber in ascending order, unlike the
 * descending tie-breakers; for example, teams 2 and 9 put 2 first.
 */
package com.valvovex.outyplay.controller.tournaments

import java.util.Comparator

class TeamNumberThenComparator<T>(private val previous: Comparator<T>) : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        val result = previous.compare(first, second)
        return if (result == 0) {
            compareValues(
                (first as ResultGroup).teamNumber,
                (second as ResultGroup).teamNumber
            )
        } else result
    }
}

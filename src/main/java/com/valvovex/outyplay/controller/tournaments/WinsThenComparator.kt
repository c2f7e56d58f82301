/*
 * Wraps another comparator and breaks its ties by wins, more wins first, because the second
 * element's wins are compared against the first's; 3 wins sorts before 1.
 */
package com.valvovex.outyplay.controller.tournaments

import java.util.Comparator

class WinsThenComparator<T>(private val previous: Comparator<T>) : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        val result = previous.compare(first, second)
        return if (result == 0) {
            compareValues(
                (second as ResultGroup).wins,
                (first as ResultGroup).wins
            )
        } else result
    }
}

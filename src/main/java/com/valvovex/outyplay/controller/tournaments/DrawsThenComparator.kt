/*
 * Wraps another comparator and breaks its ties by draws, higher first, because the second
 * element's draws are compared against the first's.
 */
package com.valvovex.outyplay.controller.tournaments

import java.util.Comparator

class DrawsThenComparator<T>(private val previous: Comparator<T>) : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        val result = previous.compare(first, second)
        return if (result == 0) {
            compareValues(
                (second as ResultGroup).draws,
                (first as ResultGroup).draws
            )
        } else result
    }
}

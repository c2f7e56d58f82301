/*
 * Wraps another comparator and breaks its ties by pointsDifference, larger first; for example,
 * differences 5 and -2 put 5 before -2. Tied elements must be ResultGroup.
 */
package com.valvovex.outyplay.controller.tournaments

import java.util.Comparator

class PointsDifferenceThenComparator<T>(private val previous: Comparator<T>) : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        val result = previous.compare(first, second)
        return if (result == 0) {
            compareValues(
                (second as ResultGroup).pointsDifference,
                (first as ResultGroup).pointsDifference
            )
        } else result
    }
}

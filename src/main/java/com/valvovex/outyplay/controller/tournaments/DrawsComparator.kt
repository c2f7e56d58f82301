/*
 * Chains onto a previous comparator and breaks its ties by draw count.
 */
package com.valvovex.outyplay.controller.tournaments

class DrawsComparator(private val previousComparator: Comparator<Result>) : Comparator<Result> {
    override fun compare(a: Result?, b: Result?): Int {
        val result = previousComparator.compare(a, b)
        // The arguments are swapped, so more draws sort first and a null count sorts last.
        return if (result != 0) result else compareValues(b?.draws, a?.draws)
    }
}

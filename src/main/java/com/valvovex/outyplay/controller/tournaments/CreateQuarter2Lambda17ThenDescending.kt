package com.valvovex.outyplay.controller.tournaments

import kotlin.Pair
import kotlin.comparisons.compareValues

// On a tie, orders by the second value of the inner pair, highest first.
fun <T> CreateQuarter2Lambda17ThenDescending(comparator: Comparator<Pair<String, Pair<Int, Int>>>): Comparator<Pair<String, Pair<Int, Int>>> {
     return Comparator<Pair<String, Pair<Int, Int>>> { left, right ->
        when (val previousCompare = comparator.compare(left, right)) {
            // On a tie from the given comparator, (3,7) sorts before (3,5); any nonzero result
            // passes through unchanged.
            0 -> compareValues(right.second.second , left.second.second)
            else -> previousCompare
        } }
}

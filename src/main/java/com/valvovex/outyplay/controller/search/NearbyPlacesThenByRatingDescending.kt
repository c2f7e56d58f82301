package com.valvovex.outyplay.controller.search

import com.valvovex.outyplay.model.Place

/**
 * Breaks ties of the base comparator by rating, in Descending
 */

class NearbyPlacesThenByRatingDescending<T>(private val baseComparator: Comparator<Any>) : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        val previousCompare = baseComparator.compare(a, b)
        // Comparing b to a reverses the order, so higher ratings come first and null ratings last.
        return if (previousCompare == 0) compareValues((b as Place).rating, (a as Place).rating) else previousCompare
    }
}

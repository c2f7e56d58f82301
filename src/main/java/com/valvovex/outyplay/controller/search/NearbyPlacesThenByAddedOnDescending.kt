package com.valvovex.outyplay.controller.search

import com.valvovex.outyplay.model.Place

/**
 * Breaks ties of the base comparator by the time the place was added, in Descending
 */

class NearbyPlacesThenByAddedOnDescending<T>(private val baseComparator: Comparator<Any>) : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        val previousCompare = baseComparator.compare(a, b)
        // Comparing b to a reverses the order, so the most recently added places come first and
        // nulls last.
        return if (previousCompare == 0) compareValues((b as Place).addedOn, (a as Place).addedOn) else previousCompare
    }
}

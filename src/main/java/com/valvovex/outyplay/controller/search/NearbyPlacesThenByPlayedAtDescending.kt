package com.valvovex.outyplay.controller.search

import com.valvovex.outyplay.model.Place

/**
 * Breaks ties of the base comparator by how often the place was played at, in Descending
 */

class NearbyPlacesThenByPlayedAtDescending<T>(private val baseComparator: Comparator<Any>) : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        val previousCompare = baseComparator.compare(a, b)
        // Comparing b to a reverses the order, so the most played places come first and nulls
        // last.
        return if (previousCompare == 0) compareValues((b as Place).playedAt, (a as Place).playedAt) else previousCompare
    }
}

package com.valvovex.outyplay.controller.search

import com.valvovex.outyplay.model.Place

/**
 * Breaks ties of the base comparator by place name
 */

class NearbyPlacesThenByName<T>(private val baseComparator: Comparator<Any>) : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        val previousCompare = baseComparator.compare(a, b)
        // Names sort ascending; compareValues puts a null name before any name.
        return if (previousCompare == 0) compareValues((a as Place).placeName, (b as Place).placeName) else previousCompare
    }
}

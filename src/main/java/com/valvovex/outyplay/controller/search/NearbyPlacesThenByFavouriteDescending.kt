package com.valvovex.outyplay.controller.search

import com.valvovex.outyplay.model.Place

/**
 * Breaks ties of the base comparator by favourite flag, in Descending
 */

class NearbyPlacesThenByFavouriteDescending<T>(private val baseComparator: Comparator<Any>) : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        val previousCompare = baseComparator.compare(a, b)
        // Comparing b to a reverses the order, so greater values come first and a null flag comes
        // last.
        return if (previousCompare == 0) compareValues((b as Place).isFavourite, (a as Place).isFavourite) else previousCompare
    }
}

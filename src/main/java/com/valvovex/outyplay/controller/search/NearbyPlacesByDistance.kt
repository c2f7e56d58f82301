package com.valvovex.outyplay.controller.search

import com.valvovex.outyplay.model.Place

/**
 * Compares places by distance, nearest first
 */
class NearbyPlacesByDistance<T> : Comparator<Any> {
    /**
     * Both casts throw ClassCastException if either argument is not a Place.
     */
    override fun compare(a: Any, b: Any): Int = compareValues((a as Place).distance, (b as Place).distance)
}

/*
 * Appends to nearbyPlaces only the tempNearbyPlaces whose placeId and sport category are not
 * already present, then redraws them through showNearbyPlaces.
 */
package com.valvovex.outyplay.controller.home

import com.valvovex.outyplay.model.Place
import com.valvovex.outyplay.utils.areSportsInSameCategory

internal suspend fun NewGameBs.mergeTempNearbyPlaces() {
    val uniquePlaces = tempNearbyPlaces.filter { tempPlace ->
        nearbyPlaces.none { it.placeId == tempPlace.placeId && areSportsInSameCategory(it.sport, tempPlace.sport) }
    }
    nearbyPlaces.addAll(uniquePlaces)
    showNearbyPlaces()
}

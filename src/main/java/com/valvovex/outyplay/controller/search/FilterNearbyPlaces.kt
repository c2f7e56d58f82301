package com.valvovex.outyplay.controller.search

import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.areSportsInSameCategory
import com.valvovex.outyplay.utils.isDateMoreThan14DaysAgo

suspend fun SearchFragment.filterNearbyPlaces(profileChanged: Boolean) {
    // Filter out any tempNearbyPlaces that match nearbyPlaces on placeId and category
    val filteredTemp = tempNearbyPlaces.filter { tempPlace ->
        nearbyPlaces.none { saved ->
            saved.placeId == tempPlace.placeId
                    && areSportsInSameCategory(saved.sport, tempPlace.sport)
        }
    }

    // Add the unique temporary entries to the main list
    nearbyPlaces.addAll(filteredTemp)

    // With too few places, a new search runs only if the profile changed or places were last
    // updated over 14 days ago.
    if (nearbyPlaces.size < toAddTotalSaved) {
        if (profileChanged || isDateMoreThan14DaysAgo(currentUser.dayPlacesUpdated)) {
            searchPlaces()
        } else {
            showNearbyPlaces()
        }
    } else {
        showNearbyPlaces()
    }
}

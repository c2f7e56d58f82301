/*
 * Loads the places matched by a query and appends each one to the receiver's tempNearbyPlaces as a
 * Place. Each Place gets its distance in metres from the given location. Documents without data
 * are skipped, missing fields get defaults, and places whose id is already in the list or in
 * excludedPlaces are not added.
 */
package com.valvovex.outyplay.controller.home

import android.location.Location
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.Query
import com.valvovex.outyplay.excludedPlaces
import com.valvovex.outyplay.model.Place
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

internal suspend fun NewGameBs.searchNearbyPlaces(
    placesRef: Query,
    location: Location
) {
    // Suspends until the query finishes; a failed query throws out of this function.
    val places = placesRef.get().await()

    for (doc in places.documents) {
        val data = doc.data ?: continue

        val geoPoint =
            (data["location"] as? GeoPoint) ?: GeoPoint(0.0, 0.0)
        val placeLocation = Location("coordinates").apply {
            latitude = geoPoint.latitude
            longitude = geoPoint.longitude
        }
        // Calculate distance
        val distanceInMeter = location.distanceTo(placeLocation)

        // Long fields are narrowed to Int, and the float distance in metres is truncated, e.g.
        // 1234.9 becomes 1234.
        val place = Place(
            (data["placeId"] as? String) ?: "",
            (data["placeName"] as? String) ?: "",
            (data["address"] as? String) ?: "",
            geoPoint,
            (data["sport"] as? String) ?: "beachvolley",
            (data["link"] as? String) ?: "",
            (data["geoHash"] as? String) ?: "",
            (data["addedOn"] as? Long) ?: 0,
            (data["isFavourite"] as? Long)?.toInt() ?: 0,
            (data["placeNameNormalized"] as? String) ?: "",
            (data["playedAt"] as? Long)?.toInt() ?: 0,
            (data["rating"] as? Double) ?: 0.0,
            distanceInMeter.toInt()
        )
        // The check covers places added by earlier calls too, so the first place seen with a given
        // id wins.
        if (tempNearbyPlaces.any { it.placeId == place.placeId }) continue
        if (excludedPlaces.contains(place.placeId)) {
            continue
        }
        // Only the append itself is moved onto the Default dispatcher.
        withContext(Dispatchers.Default) {
            tempNearbyPlaces.add(place)
        }
    }
}

package com.valvovex.outyplay.controller.search

import android.location.Location
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.Query
import com.valvovex.outyplay.excludedPlaces
import com.valvovex.outyplay.model.Place
import com.valvovex.outyplay.utils.areSportsInSameCategory
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

// Function to add nearby places to the temporary list
suspend fun SearchFragment.addNearbyPlaces(
    queryWithSport: Query,
    addedWithSport: Ref.IntRef,
    center: Location
) {
    val placeDocuments =
        queryWithSport.get().await().documents

    // Use a regular for loop here to allow breaking out of the loop
    placeDocumentsLoop@ for (document in placeDocuments) {
        // Both limits are checked before each document, so neither the overall total nor this
        // sport's quota is exceeded.
        if (tempNearbyPlaces.size >= toAddTotalSaved || addedWithSport.element >= toAddPerSportSaved) {
            break
        }

        // Documents without data are skipped and count toward neither limit.
        val placeData = document.data ?: continue

        // A missing or non-GeoPoint location falls back to (0, 0), and the distance is then
        // measured to that point.
        val geoPoint = placeData["location"] as? GeoPoint ?: GeoPoint(0.0, 0.0)
        val placeLocation = Location("coordinates").apply {
            latitude = geoPoint.latitude
            longitude = geoPoint.longitude
        }
        // distanceTo gives metres as a Float; toInt truncates, e.g. 1234.9 becomes 1234.
        val distance = center.distanceTo(placeLocation).toInt()

        val potentialToAdd: Place = Place(
            placeData["placeId"] as? String ?: "",
            placeData["placeName"] as? String ?: "",
            placeData["address"] as? String ?: "",
            geoPoint,
            placeData["sport"] as? String ?: "beachvolley",
            placeData["link"] as? String ?: "",
            placeData["geoHash"] as? String ?: "",
            placeData["addedOn"] as? Long ?: 0,
            (placeData["isFavourite"] as? Long)?.toInt() ?: 0,
            placeData["placeNameNormalized"] as? String ?: "",
            (placeData["playedAt"] as? Long)?.toInt() ?: 0,
            placeData["rating"] as? Double ?: 0.0,
            distance,
        )

        // Check if the place is already saved for the same sport category
        val alreadySaved = tempNearbyPlaces.any {
            // Matching is by placeId within a sport category, so one place can be kept once per
            // distinct category.
            it.placeId == potentialToAdd.placeId &&
                    areSportsInSameCategory(it.sport, potentialToAdd.sport)
        }

        // Check if the place is excluded
        val isExcluded = excludedPlaces.contains(potentialToAdd.placeId)

        // If not already saved and not excluded, add it
        if (!alreadySaved && !isExcluded) {
            withContext(Dispatchers.Default) {
                addNearbyPlace(addedWithSport, potentialToAdd)
            }
        }
    }
}

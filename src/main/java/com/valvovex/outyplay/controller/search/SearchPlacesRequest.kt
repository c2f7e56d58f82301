/*
 * Calls a nearby-places HTTP endpoint, parses its JSON results and turns each entry that passes
 * the filters into a Place. Entries are dropped for an excluded type, a low rating or too few
 * reviews. A surviving entry that is neither in tempNearbyPlaces nor in excludedPlaces is saved
 * through savePlace on a concurrent coroutine; otherwise it is recorded at most once in
 * tempNearbyPlacesOnlySave. The caller-owned counters actualSearching and placesTypeAdded are
 * checked against fragment limits before each entry and are passed to savePlace. Every save job is
 * awaited before true is returned, and the connection is disconnected on every path.
 */
package com.valvovex.outyplay.controller.search

import android.location.Location

import com.firebase.geofire.GeoFireUtils
import com.firebase.geofire.GeoLocation
import com.google.firebase.firestore.GeoPoint
import com.valvovex.outyplay.excludedPlaces
import com.valvovex.outyplay.model.Place
import com.valvovex.outyplay.utils.areSportsInSameCategory
import com.valvovex.outyplay.utils.excludedTypes
import com.valvovex.outyplay.utils.normalized

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

import org.json.JSONObject

/**
 * Fetches one page of nearby results, filters it and saves new places concurrently. A non-200
 * response or an IOException returns false without saving anything; an answer returns true.
 */
suspend fun CoroutineScope.searchPlacesRequest(
    url: URL,
    fragmentSearch: SearchFragment,
    actualSearching: Ref.IntRef,
    placesTypeAdded: Ref.IntRef,
    minRating: Double,
    minAmount: Double,
    currentLocation: Location,
    currentSport: String
): Boolean {
    val connection = url.openConnection() as HttpURLConnection
    try {
        connection.requestMethod = "GET"
        // Reading responseCode sends the request; any status other than 200 returns false, and
        // finally still disconnects.
        if (connection.responseCode != HttpURLConnection.HTTP_OK) return false

        // An IOException while reading the body falls to the catch, so the function returns false.
        val response = connection.inputStream.bufferedReader().readText()
        val json = JSONObject(response)
        // A body without a results array throws JSONException, which is not caught here and
        // reaches the caller.
        val results = json.getJSONArray("results")

        // Holds the save jobs so the function returns only after every started save has finished.
        val deferredResults = mutableListOf<Deferred<Unit>>()

        for (i in 0 until results.length()) {
            // Stops before an entry once the fragment's list reaches placesToAddTotal, or either
            // counter reaches its limit; for example, actualSearching at 5 with toAddPerSportApi 5
            // ends the loop.
            if (fragmentSearch.tempNearbyPlaces.size >= fragmentSearch.placesToAddTotal ||
                actualSearching.element >= fragmentSearch.toAddPerSportApi ||
                placesTypeAdded.element >= fragmentSearch.toAddTotalApi
            ) break

            val place = results.getJSONObject(i)

            // VERIFICAR TIPOS EXCLUIDOS
            var isValidPlace = true
            // A missing types array leaves the place valid, while a single excluded type rejects
            // it.
            val types = place.optJSONArray("types")
            if (types != null) {
                for (j in 0 until types.length()) {
                    val type = types.getString(j)
                    if (type in excludedTypes) {
                        isValidPlace = false
                        break
                    }
                }
            }

            // FILTROS DE RATING Y RESEÑAS
            val rating = place.optDouble("rating", 0.0)
            // A missing rating or review count becomes 0, so a minRating above 0 drops unrated
            // places, and minimums of 0 let them pass.
            val reviews = place.optInt("user_ratings_total", 0)
            if (rating >= minRating && reviews >= minAmount && isValidPlace) {
                val placeId = place.getString("place_id")
                val name = place.getString("name")
                val address = place.getString("vicinity")
                val rate = place.optDouble("rating", 0.0)
                val geometry = place.getJSONObject("geometry")
                val locationJson = geometry.getJSONObject("location")
                val latLng = GeoPoint(locationJson.getDouble("lat"), locationJson.getDouble("lng"))
                val reference = place.getString("reference")
                // This local url shadows the request URL parameter within this block.
                val url =
                    "https://www.google.com/maps/search/?api=1&query=$name&query_place_id=$reference"

                val placeLocation = Location("coordinates").apply {
                    latitude = latLng.latitude
                    longitude = latLng.longitude
                }

                // Straight-line distance in meters from the current location, truncated to an Int.
                val distance = currentLocation.distanceTo(placeLocation).toInt()
                // Geohash with 11 characters of precision.
                val geoHash = GeoFireUtils.getGeoHashForLocation(
                    GeoLocation(
                        latLng.latitude,
                        latLng.longitude
                    ),
                    11
                )
                // Creation time in whole seconds since the epoch.
                val createdAt = Date().time / 1000
                val nameLower = name.normalized()

                // This Place shadows the JSON place, so every later use of place in this block
                // refers to it.
                val place = Place(
                    placeId,
                    name,
                    address,
                    latLng,
                    currentSport,
                    url,
                    geoHash,
                    createdAt,
                    0,
                    nameLower,
                    0,
                    rate,
                    distance
                )

                // A match needs the same placeId and sports that areSportsInSameCategory groups
                // together, so the same venue under a sport of another category counts as new.
                val isDuplicate = fragmentSearch.tempNearbyPlaces.any {
                    it.placeId == place.placeId && areSportsInSameCategory(it.sport, place.sport)
                }

                if (!isDuplicate && place.placeId !in excludedPlaces) {
                    // Each save runs on Dispatchers.IO while the loop goes on to the next entry.
                    val job = async(Dispatchers.IO) {
                        savePlace(place, fragmentSearch, actualSearching, placesTypeAdded)
                    }
                    deferredResults.add(job)
                } else {
                    // DUPLICADO O EXCLUIDO: SOLO GUARDAR SI NO EXISTE YA
                    val yaExiste = fragmentSearch.tempNearbyPlacesOnlySave.any {
                        // Unlike the duplicate test above, this check needs the exact same sport,
                        // not just the same category, and it looks in both lists.
                        it.placeId == place.placeId && it.sport == place.sport
                    } || fragmentSearch.tempNearbyPlaces.any {
                        it.placeId == place.placeId && it.sport == place.sport
                    }

                    if (!yaExiste) {
                        fragmentSearch.tempNearbyPlacesOnlySave.add(place)
                    }
                }
            }
        }

        // awaitAll rethrows the exception of the first save that fails.
        deferredResults.awaitAll()
        return true
    } catch (_: IOException) {
    } finally {
        // Runs after either return inside the try and after a caught IOException.
        connection.disconnect()
    }
    // Reached only after an IOException was caught.
    return false
}

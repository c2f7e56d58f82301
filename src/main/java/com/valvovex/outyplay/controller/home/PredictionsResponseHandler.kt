/*
 * Fetches the coordinates and types of every predicted place and waits for all of those fetches to
 * finish. It keeps only predictions whose place has coordinates, has no type listed in
 * bs.unwantedTypes and lies near bs.currentUserLocation. The result is stored on bs and shown
 * through updateUIWithSuggestionsFromCache. Each fetch task is matched to its prediction by index,
 * so placeTasks and predictions must stay in the same order.
 */
package com.valvovex.outyplay.controller.home

import android.location.Location
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse

internal class PredictionsResponseHandler(
    private val bs:NewGameBs,
    private val query: String
) : Function1<FindAutocompletePredictionsResponse, Unit> {

    override fun invoke(response: FindAutocompletePredictionsResponse) {
        val predictions = response.autocompletePredictions
        val placeIds = predictions.map { it.placeId }
        val placeRequests = placeIds.map { FetchPlaceRequest.newInstance(it, listOf(Place.Field.LAT_LNG, Place.Field.TYPES)) }
        val placeTasks = placeRequests.map { bs.placesClient.fetchPlace(it) }
        // whenAllComplete fires once every fetch has finished, whether it succeeded or failed, so
        // one failed fetch does not block the others.
        Tasks.whenAllComplete(placeTasks).addOnCompleteListener {
            filterPredictions(placeTasks, predictions, query)
        }
    }

    private fun filterPredictions(
        placeTasks: List<Task<FetchPlaceResponse>>,
        predictions: List<AutocompletePrediction>,
        query: String
    ) {
        val filteredPredictions = mutableListOf<AutocompletePrediction>()
        // Index i of placeTasks matches index i of predictions because both lists were mapped, in
        // order, from the same response.
        placeTasks.indices.forEach { index ->
            val task = placeTasks[index]
            if (task.isSuccessful) {
                val place = task.result?.place
                val location = place?.latLng
                val types = place?.types

                if (location != null) {
                    // A place with null types passes. Types {park} against unwantedTypes {store}
                    // also pass, because their intersection is empty.
                    if (types == null || types.intersect(bs.unwantedTypes.toSet()).isEmpty()) {
                        // distanceBetween writes the distance in metres into results[0].
                        val results = FloatArray(1)
                        Location.distanceBetween(
                            bs.currentUserLocation.latitude,
                            bs.currentUserLocation.longitude,
                            location.latitude,
                            location.longitude,
                            results
                        )
                        if (results[0] <= 100000) { // 100 km
                            filteredPredictions.add(predictions[index])
                        }
                    }
                }
            }
        }
        // The query and its filtered list are stored together, even when the list is empty.
        bs.lastQuery = query
        bs.lastResults = filteredPredictions
        bs.updateUIWithSuggestionsFromCache(filteredPredictions)
    }
}

/*
 * Waits one second, then takes one of three paths. It serves cached suggestions, or shows an empty
 * list when today's request count has reached the daily limit, or sends a Places autocomplete
 * request whose success goes to PredictionsResponseHandler. Each request that is sent raises
 * currentUser's daily counter, or resets it to 1 on a new day. Both fields are then written to the
 * user's document.
 */
package com.valvovex.outyplay.controller.home

import com.google.android.libraries.places.api.model.LocationRestriction
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.Values
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.dateFormatted
import kotlinx.coroutines.delay

internal suspend fun NewGameBs.handleQueryTextChange(
    newText: String?,
    locationRestriction: LocationRestriction
) {
    // The text is captured before the delay, so the search uses the value that was passed in.
    var query = newText
    delay(1000)
    // Null text does nothing after the delay.
    if (query != null) {
        if (cache.containsKey(query)) {
            updateUIWithSuggestionsFromCache(cache[query]!!)
        } else if (currentUser.dayLocationRequested == dateFormatted() && currentUser.dailyLocationRequests >= Values.maxLocationRequestPerDay) {
            updateUIWithSuggestionsFromCache(mutableListOf())
            analytics("max_location_requests_newgame_android")
        } else {
            val request = FindAutocompletePredictionsRequest.builder()
                .setSessionToken(token)
                .setQuery(query)
                .setLocationRestriction(locationRestriction)
                .build()
            val task = placesClient.findAutocompletePredictions(request)
            val responseHandler = PredictionsResponseHandler(this, query)
            // Only success is handled. A failed request shows nothing but still counts toward the
            // limit.
            task.addOnSuccessListener(responseHandler)
            if (currentUser.dayLocationRequested == dateFormatted())
                currentUser.dailyLocationRequests++
            else {
                currentUser.dayLocationRequested = dateFormatted()
                currentUser.dailyLocationRequests = 1
            }
            DBRefs.usersRef.document(currentUser.uid).update(
                mapOf(
                    "dailyLocationRequests" to currentUser.dailyLocationRequests,
                    "dayLocationRequested" to currentUser.dayLocationRequested
                )
            )
        }
    }
}

package com.valvovex.outyplay.controller.home

import android.content.Context
import android.location.Location
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.firebase.geofire.GeoFireUtils
import com.firebase.geofire.GeoLocation
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.firebase.firestore.GeoPoint
import com.valvovex.outyplay.controller.search.PlaceIdentifier
import com.valvovex.outyplay.databinding.NewGameBsBinding
import com.valvovex.outyplay.favouritePlaces
import com.valvovex.outyplay.model.Place
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.recyclerview.item.GamePlaceCallback
import com.valvovex.outyplay.recyclerview.item.GamePlaceRecycler
import com.valvovex.outyplay.utils.DBRefs.placesRef
import com.valvovex.outyplay.utils.normalized
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewGameBs : BottomSheetDialogFragment(), GamePlaceCallback {

    private lateinit var binding: NewGameBsBinding

    var newGameContext: Context? = null
    var selectedSport: String = "beachvolley"

    var nearbyPlaces: MutableList<Place> = mutableListOf()
    private var nearbyPlacesOnlySave: MutableList<Place> = mutableListOf()
    private val itemsPlaces: MutableList<Item<GroupieViewHolder>> = mutableListOf()
    private val itemsSuggested: MutableList<Item<GroupieViewHolder>> = mutableListOf()
    val tempNearbyPlaces = mutableSetOf<Place>()
    private val tempNearbyPlacesOnlySave = mutableSetOf<Place>()


    private fun setupPlaces() {
        // Runs on IO. Each call empties all lists first, so repeated calls start fresh instead of
        // adding to earlier results.
        lifecycleScope.launch(Dispatchers.IO) {
            nearbyPlaces.clear()
            nearbyPlacesOnlySave.clear()
            tempNearbyPlaces.clear()
            tempNearbyPlacesOnlySave.clear()
            itemsPlaces.clear()
            val center = GeoLocation(currentUser.location.latitude, currentUser.location.longitude)
            val centerLocation = Location("centerLocation").apply {
                latitude = currentUser.location.latitude
                longitude = currentUser.location.longitude
            }
            // Geohash ranges covering a 7.5 km radius around the user
            val bounds = GeoFireUtils.getGeoHashQueryBounds(center, 7500.0)
            // Builds one query per geohash range. Ordering by geoHash is what makes startAt/endAt
            // apply to the hash range, while sport and show narrow the results.
            val queries = bounds.map { bound ->
                placesRef
                    .whereEqualTo("sport", selectedSport)
                    .whereEqualTo("show", true)
                    .orderBy("geoHash")
                    .startAt(bound.startHash)
                    .endAt(bound.endHash)
            }
            // All range queries run at the same time and share the lists that loadNearbyPlaces
            // fills.
            val jobs = queries.map { query ->
                async {
                    loadNearbyPlaces(query, centerLocation, this@NewGameBs)
                }
            }
            // If any query job fails, awaitAll throws and the Main update below does not run.
            jobs.awaitAll()
            withContext(Dispatchers.Main) {
                updatePlacesOnMain(this@NewGameBs)
            }
        }
    }

    internal fun showNearbyPlaces() {
        binding.recyclerViewSuggested.visibility = View.INVISIBLE
        // Keeps one Place per placeId and sport pair, taking the first one in list order.
        nearbyPlaces = nearbyPlaces
            .map { PlaceIdentifier(it.placeId, it.sport) }
            .distinct()
            .mapNotNull { id -> nearbyPlaces.find { it.placeId == id.placeId && it.sport == id.sport } }
            .toMutableList()
        // The first key puts favourites first, because false sorts before true. Ties are then
        // broken by nearest distance, higher rating, playedAt, isFavourite and newest addedOn, and
        // finally by name ignoring case.
        nearbyPlaces = nearbyPlaces.sortedWith(
            compareBy<Place> { !favouritePlaces.contains(it.placeId) } // Favourites first
                .thenBy { it.distance } // Closest
                .thenByDescending { it.rating } // Higher rating
                .thenByDescending { it.playedAt }
                .thenByDescending { it.isFavourite }
                .thenByDescending { it.addedOn } // Newest
                .thenComparator { a, b -> a.placeName.compareTo(b.placeName, ignoreCase = true) }
        ).toMutableList()
        for (place in nearbyPlaces) {
            // Throws if newGameContext was not set before this runs.
            itemsPlaces.add(GamePlaceRecycler(place, newGameContext!!, this))
        }
        updateRecyclerViewPlaces(itemsPlaces)
        binding.recyclerViewPlaces.visibility = View.VISIBLE


        // Combines the shown places with nearbyPlacesOnlySave, one per placeId and sport. When
        // both lists hold a pair, the nearbyPlaces entry wins.
        val finalPlaces = (nearbyPlaces + nearbyPlacesOnlySave)
            .map { PlaceIdentifier(it.placeId, it.sport) }
            .toSet()
            .mapNotNull { id ->
                nearbyPlaces.find { it.placeId == id.placeId && it.sport == id.sport }
                    ?: nearbyPlacesOnlySave.find { it.placeId == id.placeId && it.sport == id.sport }
            }
        savePlaces(finalPlaces)
    }

    /**
     * For each place, first looks for a document with the exact name. If none is found, it looks
     * by normalized name. Only when both find nothing is a new document created. A matched
     * document only gets its country updated. A failed lookup writes nothing.
     */
    private fun savePlaces(places: List<Place>) {
        for (place in places) {
            placesRef.whereEqualTo("placeId", place.placeId)
                .whereEqualTo("placeName", place.placeName)
                .whereEqualTo("sport", place.sport)
                .get()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val querySnapshot = task.result
                        if (querySnapshot?.documents?.isNotEmpty() == true) {
                            val document = querySnapshot.documents.first()
                            if (document.id.isNotEmpty()) {
                                placesRef.document(document.id).update(mapOf("country" to currentUser.country))
                            }
                        } else {
                            placesRef.whereEqualTo("placeId", place.placeId)
                                .whereEqualTo("placeNameNormalized", place.placeNameNormalized)
                                .whereEqualTo("sport", place.sport)
                                .get().addOnCompleteListener { task2 ->
                                    if (task2.isSuccessful) {
                                        val querySnapshot2 = task2.result
                                        if (querySnapshot2?.documents?.isNotEmpty() == true) {
                                            val document2 = querySnapshot2.documents.first()
                                            if (document2.id.isNotEmpty()) {
                                                placesRef.document(document2.id).update(mapOf("country" to currentUser.country))
                                            }
                                        } else {
                                            val center = GeoLocation(place.location.latitude, place.location.longitude)
                                            // Uses an 11-character geohash, stored in the same
                                            // geoHash field that setupPlaces orders and ranges on.
                                            val geoHash = GeoFireUtils.getGeoHashForLocation(center, 11)
                                            // The document id is a random UUID, not placeId.
                                            val placeDocRef = placesRef.document(UUID.randomUUID().toString())
                                            placeDocRef.set(
                                                mapOf(
                                                "placeId" to place.placeId,
                                                "placeName" to place.placeName,
                                                "placeNameNormalized" to normalized(place.placeName),
                                                "address" to place.address,
                                                "location" to place.location,
                                                "sport" to place.sport,
                                                "link" to place.link,
                                                "addedOn" to Date().time / 1000,
                                                "show" to true,
                                                "geoHash" to geoHash,
                                                "checked" to false,
                                                "country" to currentUser.country,
                                                "rating" to place.rating)
                                            )
                                        }
                                    }
                                }
                        }
                    }
                }
        }
    }

    internal fun updateUIWithSuggestionsFromCache(predictions: List<AutocompletePrediction>) {
        // Clears the old suggestions and disables the next button before showing new ones.
        itemsSuggested.clear()
        updateRecyclerViewSuggested(itemsSuggested)
        enableBtn(binding.btnNext8, false)
        // With no predictions, the nearby places list comes back and the selected venue label is
        // emptied.
        if (predictions.isEmpty()) {
            binding.recyclerViewSuggested.visibility = View.INVISIBLE
            binding.selectedVenueLabel.text = ""
            binding.recyclerViewPlaces.visibility = View.VISIBLE
        } else {
            binding.recyclerViewPlaces.visibility = View.INVISIBLE
            binding.recyclerViewSuggested.visibility = View.VISIBLE
            val placesIds = predictions.map { it.placeId }
            val placesNames = predictions.map { it.getFullText(null).toString() }
            // Splits the full text on ", ". For example, "A, B, C" gives ("A", "B") and drops the
            // rest, while "A" gives ("A", "").
            val secutdariaS = placesNames.map { fullText ->
                val parts = fullText.split(", ")
                if (parts.size >= 2) Pair(parts[0], parts[1]) else Pair(fullText, "")
            }
            secutdariaS.forEachIndexed { index, pair ->
                val main = pair.first
                val secondary = pair.second
                // The index matches placesIds because both lists are mapped from predictions in
                // the same order.
                val placeId = placesIds[index]
                // Only the id, the names and the normalized name carry data. The location is 0,0
                // and the other fields are empty or zero.
                val place = Place(
                    placeId,
                    main,
                    secondary,
                    GeoPoint(0.0, 0.0),
                    "",
                    "",
                    "",
                    0L,
                    0,
                    normalized(main),
                    0,
                    0.0,
                    0
                )
                itemsSuggested.add(GamePlaceRecycler(place, newGameContext!!, this, true))
            }
            updateRecyclerViewSuggested(itemsSuggested)
        }
    }
}

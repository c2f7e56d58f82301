package com.valvovex.outyplay.controller.home

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.NewGameBsBinding
import com.valvovex.outyplay.recyclerview.item.GamePlaceCallback
import com.valvovex.outyplay.recyclerview.item.GamePlaceRecycler
import com.valvovex.outyplay.utils.hideKeyboard
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.net.URLEncoder

/**
 * Bottom sheet for picking a venue from the places list or the suggested list; both lists report
 * clicks back through GamePlaceCallback.
 */
class NewGameBs : BottomSheetDialogFragment(), GamePlaceCallback {

    private lateinit var binding: NewGameBsBinding
    private lateinit var currentView: View
    var newGameContext: Context? = null

    /**
     * Empty strings and 0.0 coordinates stand for no venue; the fetch failure path resets to these
     * values and disables the next button.
     */
    private var selectedPlaceId: String = ""
    private var selectedPlace: String = ""
    private var selectedPlaceLink: String? = ""
    private var selectedLatitude: Double = 0.0
    private var selectedLongitude: Double = 0.0

    //UI components
    private lateinit var placesSection: Section
    private var shouldInitRecyclerViewPlaces = false
    private val itemsPlaces: MutableList<Item<GroupieViewHolder>> = mutableListOf()
    var lastResults: List<AutocompletePrediction>? = null

    private lateinit var suggestedSection: Section
    private var shouldInitRecyclerViewSuggested = false
    private val itemsSuggested: MutableList<Item<GroupieViewHolder>> = mutableListOf()


    lateinit var placesClient: PlacesClient

    /**
     * The update path needs placesSection already built by the init path; the init path clears the
     * flag, so later calls reuse the same Section.
     */
    private fun updateRecyclerViewPlaces(items: List<Item<GroupieViewHolder>>) {
        if (shouldInitRecyclerViewPlaces) {
            updateRecyclerViewPlacesInit(items)
        } else {
            updateRecyclerViewPlacesUpdateItems(items)
        }
    }

    private fun updateRecyclerViewPlacesInit(items: List<Item<GroupieViewHolder>>) {

        with(binding.recyclerViewPlaces) {
            layoutManager = LinearLayoutManager(fragmentActivity)
            adapter = GroupAdapter<GroupieViewHolder>().apply {
                placesSection = Section(items)
                add(placesSection)


            }
        }
        shouldInitRecyclerViewPlaces = false
    }

    private fun updateRecyclerViewPlacesUpdateItems(items: List<Item<GroupieViewHolder>>) {
        placesSection.update(items)
    }

    private fun updateRecyclerViewSuggested(items: List<Item<GroupieViewHolder>>) {
        if (shouldInitRecyclerViewSuggested) {
            updateRecyclerViewSuggestedInit(items)
        } else {
            updateRecyclerViewSuggestedUpdateItems(items)
        }
    }

    private fun updateRecyclerViewSuggestedInit(items: List<Item<GroupieViewHolder>>) {

        with(binding.recyclerViewSuggested) {
            layoutManager = LinearLayoutManager(fragmentActivity)
            adapter = GroupAdapter<GroupieViewHolder>().apply {
                suggestedSection = Section(items)
                add(suggestedSection)


            }
        }
        shouldInitRecyclerViewSuggested = false
    }

    private fun updateRecyclerViewSuggestedUpdateItems(items: List<Item<GroupieViewHolder>>) {
        suggestedSection.update(items)
    }


    override fun placeClicked(placeClicked: com.valvovex.outyplay.model.Place) {
        //hide the keyboard
        hideKeyboard(newGameContext, currentView)

        updateRecyclerViewPlaces(itemsPlaces)

        var index: Int = itemsPlaces.indexOfFirst {
            (it as? GamePlaceRecycler)?.place == placeClicked.placeId
        }
        // Redraws every row except the clicked one. If no row matches, index is -1 and every row
        // is redrawn.
        for (i in 0 until itemsPlaces.size) {
            if (i != index) {
                binding.recyclerViewPlaces.adapter?.notifyItemChanged(i)
            }
        }

            binding.selectedVenueLabel.text = getString(R.string.selected_venue, placeClicked.placeName)
            selectedPlace = placeClicked.placeName
            selectedPlaceId = placeClicked.placeId
            selectedPlaceLink = placeClicked.link
            selectedLatitude = placeClicked.location.latitude
            selectedLongitude = placeClicked.location.longitude
            binding.btnNext8.enableBtn(true)
    }

    data class WeatherEntry(val dt: Int, val temp: Double, val weatherId: Int, val windSpeed: Double, val timeOfDay: String)
    override fun suggestedPlaceClicked(placeClicked: com.valvovex.outyplay.model.Place) {

            //hide the keyboard
            hideKeyboard(newGameContext, currentView)

            updateRecyclerViewSuggested(itemsSuggested)

            var index: Int = itemsSuggested.indexOfFirst {
                (it as? GamePlaceRecycler)?.place == placeClicked.placeId
            }
            for (i in 0 until itemsSuggested.size) {
                if (i != index) {
                    binding.recyclerViewSuggested.adapter?.notifyItemChanged(i)
                }
            }


            /**
             * Every row in the places list is redrawn, so a selection shown there is refreshed
             * when a suggested place is picked.
             */
            updateRecyclerViewPlaces(itemsPlaces)
            for (i in 0 until itemsPlaces.size) {
                binding.recyclerViewPlaces.adapter?.notifyItemChanged(i)
            }

            binding.selectedVenueLabel.text = getString(R.string.selected_venue, placeClicked.placeName)
            selectedPlace = placeClicked.placeName
            /**
             * Id and link stay empty unless the place is found in lastResults with a non-empty id.
             */
            selectedPlaceId = ""
            selectedPlaceLink = ""

            /**
             * Without a match in lastResults nothing is fetched: the coordinates keep their
             * earlier values and the button is not touched here.
             */
            lastResults?.firstOrNull { it.placeId == placeClicked.placeId }
                ?.let { p ->
                    val placeId = p.placeId
                    if (placeId != "") {
                        // URLEncoder uses form encoding, so "Campo Uno" becomes "Campo+Uno"; the
                        // place id is appended as is.
                        val link = "https://www.google.com/maps/search/?api=1&query=${
                            URLEncoder.encode(placeClicked.placeName,"UTF-8")}" +
                                            "&query_place_id=${placeId}"
                        selectedPlaceId = placeId
                        selectedPlaceLink = link
                    }
                    // Only LAT_LNG is requested because the coordinates are the only thing read
                    // from the response.
                    val placeFields = listOf(Place.Field.LAT_LNG)
                    val request = FetchPlaceRequest.newInstance(placeId, placeFields)
                    placesClient.fetchPlace(request).addOnSuccessListener { response: FetchPlaceResponse ->
                        val place = response.place
                        // If latLng is null, the earlier coordinates are kept and the button is
                        // still enabled.
                        place.latLng?.let { latLng ->
                            selectedLatitude = latLng.latitude
                            selectedLongitude = latLng.longitude
                        }
                        binding.selectedVenueLabel.text = getString(R.string.selected_venue, selectedPlace)
                        binding.btnNext8.enableBtn(true)
                    }.addOnFailureListener {
                        // Only the name and coordinates are reset; selectedPlaceId,
                        // selectedPlaceLink and the label keep the values set before the fetch.
                        selectedPlace = ""
                        selectedLatitude = 0.0
                        selectedLongitude = 0.0
                        binding.btnNext8.enableBtn(false)
                    }
                }
    }

}

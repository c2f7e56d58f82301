/*
 * A bottom sheet lets the user choose a game search radius and either the device location or a
 * place found through Places autocomplete, and it saves those choices to the user's Firestore
 * document when it closes. onViewCreated sets the tabs from the in-memory currentUser and wires
 * their listeners. The "other location" tab turns on debounced autocomplete, which is capped by a
 * daily request counter and filtered by each prediction's coordinates and place types. Tapping a
 * suggestion fetches its coordinates into fields that onDismiss reads later. onDismiss applies the
 * daily change limit, then either starts a device location update (asking for permission if
 * needed) or stores the picked coordinates; updateLocation writes the location and geohash, and a
 * background Geocoder lookup then writes the country.
 */
package com.valvovex.outyplay.controller.home

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.firebase.geofire.GeoFireUtils
import com.firebase.geofire.GeoLocation
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.GeoPoint
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.SearchBsBinding
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.Values
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.dateFormatted
import com.valvovex.outyplay.utils.hideKeyboard
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The sheet's fields are shared between the tab listeners, the autocomplete callbacks and
 * onDismiss; currentUser is changed in memory and mirrored to Firestore field by field.
 */
class SearchBS : BottomSheetDialogFragment() {
    lateinit var placesClient: PlacesClient
    lateinit var token: AutocompleteSessionToken
    private lateinit var locationManager: LocationManager
    private lateinit var locationListener: LocationListener
    private lateinit var searchView: SearchView
    /**
     * Stays 0.0 until a place fetch succeeds and is reset to 0.0 when one fails; onDismiss reads
     * it only when locationSelected is true.
     */
    var selectedLatitude = 0.0
    var selectedLongitude = 0.0
    private lateinit var listView: ListView
    private lateinit var adapter: ArrayAdapter<String>
    lateinit var fragmentActivity: FragmentActivity
    var lastQuery: String? = null
    var lastResults: List<AutocompletePrediction>? = null
    /**
     * True only after fetchPlace has returned coordinates for the tapped suggestion; tab switches
     * and every new tap reset it, so a fetch still pending at dismiss means no location is
     * applied.
     */
    var locationSelected = false
    private lateinit var binding: SearchBsBinding
    private var selectedPlace = ""
    /**
     * Follows the location tab and is written to Firestore as useCurrentLocation by
     * updateLocation.
     */
    private var useLocationCurrent = true
    private var searchContext: Context? = null
    /**
     * Set from currentUser.gamesRadius in onViewCreated and from the distance tabs afterwards;
     * onDismiss always saves it.
     */
    private var selectedRadius = 100
    private lateinit var currentView: View
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>

    /**
     * Opens the sheet fully expanded each time the fragment starts, rather than at the behavior's
     * default height.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog as? BottomSheetDialog
        val bottomSheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.search_bs, container, false)
        // Returning true consumes every touch on the view with id searchView, so it never gets its
        // default touch handling.
        view.findViewById<View>(R.id.searchView).setOnTouchListener { _, _ -> true }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentActivity = requireActivity()
        binding = SearchBsBinding.bind(view)
        searchContext = context
        currentView = view
        (view.parent as? View)?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.isDraggable = true
        }
        // Registered with the activity, not the sheet: onDismiss asks, and the answer comes after
        // the sheet is gone.
        requestPermissionLauncher = fragmentActivity.activityResultRegistry.register(
            "searchLocationPermission", ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                getCurLocation()
            }
        }
        searchView = binding.searchViewLocation
        listView = binding.listViewLocation
        // Reads the Places key from the manifest meta-data; a missing entry becomes an empty
        // string before Places.initialize.
        val ai = fragmentActivity.packageManager.getApplicationInfo(fragmentActivity.packageName, PackageManager.GET_META_DATA)
        val value = ai.metaData.getString("com.google.android.geo.API_KEY") ?: ""
        Places.initialize(fragmentActivity, value)
        // One session token is shared by every autocomplete request made while this sheet is open.
        token = AutocompleteSessionToken.newInstance()
        // Both tab listeners are added after this point, so selecting tab 1 here does not fire
        // them, and useOtherLocation must be called directly to show the search UI.
        if (!currentUser.useCurrentLocation) {
            if (currentUser.customLocation != "") binding.searchViewLocation.queryHint = currentUser.customLocation
            val tab = binding.locationSelector.getTabAt(1)
            tab?.select()
            useOtherLocation()
        }
        binding.locationSelector.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.position) {
                    0 -> useCurrentLocation()
                    1 -> useOtherLocation()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Uses the provider's last known fix, then stops listening
        locationListener = LocationListener {
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)?.let {
                    updateLocation(it)
                }
                locationManager.removeUpdates(locationListener)
            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let {
                    updateLocation(it)
                }
                locationManager.removeUpdates(locationListener)
            }
        }
        // Only 25, 50, 100 and 150 map to a tab, and any other stored value selects the 100 tab.
        when (currentUser.gamesRadius) {
            25 -> binding.distanceSelector.getTabAt(0)?.select()
            50 -> binding.distanceSelector.getTabAt(1)?.select()
            100 -> binding.distanceSelector.getTabAt(2)?.select()
            150 -> binding.distanceSelector.getTabAt(3)?.select()
            else -> binding.distanceSelector.getTabAt(2)?.select()
        }
        // This copies the stored radius without rounding it, so a stored 75 shows the 100 tab but
        // is saved back as 75 unless the user taps a distance tab.
        selectedRadius = currentUser.gamesRadius
        binding.distanceSelector.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.position) {
                    0 -> {
                        selectedRadius = 25
                    }
                    1 -> {
                        selectedRadius = 50
                    }
                    2 -> {
                        selectedRadius = 100
                    }
                    3 -> {
                        selectedRadius = 150
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // A tap on the sheet's root view closes it, which runs onDismiss and saves the choices.
        view.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Clearing locationSelected keeps a place picked earlier from being applied once the user
     * returns to device location.
     */
    private fun useCurrentLocation() {
        locationSelected = false
        useLocationCurrent = true
        binding.searchViewLocation.visibility = View.INVISIBLE
        binding.listViewLocation.visibility = View.INVISIBLE
    }

    /**
     * Each selection of this tab creates a new client and replaces the query and item listeners,
     * so only the latest ones stay active.
     */
    private fun useOtherLocation() {
        locationSelected = false
        useLocationCurrent = false
        binding.searchViewLocation.visibility = View.VISIBLE
        binding.listViewLocation.visibility = View.VISIBLE
        placesClient = Places.createClient(fragmentActivity)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Cancelling the previous job means only text left unchanged for one second sends
                // a request: typing "Mad" and then "Madr" within a second cancels the "Mad" job.
                searchJob?.cancel()

                searchJob = lifecycleScope.launch {
                    // Debounce typing before querying
                    delay(1000)
                    newText?.let {
                        // A query text found in cache is shown from the stored list without any
                        // network request or quota check.
                        if (cache.containsKey(it)) {
                            updateUIWithSuggestionsFromCache(cache[it]!!)
                        } else {
                            // The quota counts only when the stored day equals today's formatted
                            // date; at the limit the request is skipped, an analytics event is
                            // logged, and the list keeps its previous contents.
                            if (currentUser.dayLocationRequestedSearch == dateFormatted() && currentUser.dailyLocationRequestsSearch >= Values.maxLocationRequestSearchPerDay) {
                                analytics("max_location_requests_android")
                            } else {
                                val request = FindAutocompletePredictionsRequest.builder()
                                    .setSessionToken(token)
                                    .setQuery(newText)
                                    .build()
                                val task = placesClient.findAutocompletePredictions(request)
                                task.addOnSuccessListener { response ->
                                    val predictions = response.autocompletePredictions
                                    // One fetchPlace call is made per prediction to get its
                                    // coordinates and types, so a response with five predictions
                                    // costs five fetches.
                                    val placeRequests = predictions.map { prediction ->
                                        FetchPlaceRequest.newInstance(
                                            prediction.placeId,
                                            listOf(Place.Field.LAT_LNG, Place.Field.TYPES)
                                        )
                                    }
                                    val fetchTasks = placeRequests.map { request ->
                                        placesClient.fetchPlace(request)
                                    }
                                    val query = it
                                    // whenAllComplete waits for every fetch, including failed
                                    // ones; if the search text changed in the meantime the result
                                    // is stale and is dropped.
                                    Tasks.whenAllComplete(fetchTasks).addOnCompleteListener { _ ->
                                        if (searchView.query.toString() != query) return@addOnCompleteListener
                                        // Indexes match because map keeps order, so fetchTasks[i]
                                        // belongs to predictions[i]; a prediction is kept only if
                                        // its fetch succeeded, it has coordinates, and its types,
                                        // when present, share nothing with unwantedTypes.
                                        val filteredPredictions = fetchTasks.mapIndexedNotNull { index, task ->
                                            if (task.isSuccessful) {
                                                val place = task.result?.place
                                                val latLng = place?.latLng
                                                val types = place?.types

                                                if (latLng != null) {
                                                    if (types == null || types.intersect(unwantedTypes.toSet()).isEmpty()) {
                                                        predictions[index]  // Retorna la prediction correspondiente
                                                    } else null
                                                } else null
                                            } else null
                                        }
                                        // lastResults is what the item click searches to map the
                                        // displayed text back to a prediction.
                                        lastQuery = query
                                        lastResults = filteredPredictions
                                        updateUIWithSuggestionsFromCache(filteredPredictions)
                                    }
                                }

                                // The counter goes up when the request is sent, not when it
                                // succeeds; on a new day it restarts at 1.
                                if (currentUser.dayLocationRequestedSearch == dateFormatted()) {
                                    currentUser.dailyLocationRequestsSearch += 1
                                } else {
                                    currentUser.dayLocationRequestedSearch = dateFormatted()
                                    currentUser.dailyLocationRequestsSearch = 1
                                }

                                DBRefs.usersRef.document(currentUser.uid).update(mapOf(
                                    "dailyLocationRequestsSearch" to currentUser.dailyLocationRequestsSearch,
                                    "dayLocationRequestedSearch" to currentUser.dayLocationRequestedSearch
                                ))
                            }
                        }
                    }
                }
                return true
            }
        })

        // The tapped row is matched to a prediction by its full text, and the first match wins
        // when two rows have the same text.
        listView.setOnItemClickListener { _, _, position, _ ->
            hideKeyboard(searchContext, currentView)
            val selectedItem = adapter.getItem(position)
            val selectedPrediction = lastResults?.firstOrNull { prediction ->
                prediction.getFullText(null).toString() == selectedItem
            }
            // The name saved as customLocation is the text before the first comma, so "Madrid,
            // Spain" becomes "Madrid".
            selectedPlace = selectedItem?.split(",")?.get(0) ?: ""
            locationSelected = false

            if (selectedPrediction != null) {
                val placeId = selectedPrediction.placeId
                // Only coordinates are requested here; the types were already checked when the
                // list was built.
                val placeRequest = FetchPlaceRequest.newInstance(placeId, listOf(Place.Field.LAT_LNG))
                val fetchTask = placesClient.fetchPlace(placeRequest)

                fetchTask.addOnSuccessListener { response ->
                    val latLng = response.place.latLng
                    latLng?.let {
                        selectedLatitude = it.latitude
                        selectedLongitude = it.longitude
                        locationSelected = true
                    }
                }.addOnFailureListener { _ ->
                    locationSelected = false
                    selectedPlace = ""
                    selectedLatitude = 0.0
                    selectedLongitude = 0.0
                }
            }
        }
    }

    /**
     * Keyed by the raw query text; the query listener checks it before any remote request.
     */
    private val cache = mutableMapOf<String, List<AutocompletePrediction>>()
    private var searchJob: Job? = null

    /**
     * Each call builds a new adapter, and the item click reads its rows back through the adapter
     * field.
     */
    internal fun updateUIWithSuggestionsFromCache(predictions: List<AutocompletePrediction>) {
        val suggestions = predictions.map { it.getFullText(null).toString() }
        adapter = ArrayAdapter(fragmentActivity, android.R.layout.simple_list_item_1, suggestions)
        listView.adapter = adapter
    }

    /**
     * The radius is always saved. The location is saved only when the tab differs from the stored
     * mode or a new place was picked, and each such change is blocked once the daily change limit
     * is reached. For example, a user on a custom place who picks the current-location tab gets a
     * device location request, and the write happens later in the location listener.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        currentUser.gamesRadius = selectedRadius
        DBRefs.usersRef.document(currentUser.uid).update(mapOf("gamesRadius" to selectedRadius))
        if (currentUser.useCurrentLocation) {
            if (!useLocationCurrent) {
                if (locationSelected) {
                    if (currentUser.dayLocationChanged == dateFormatted() && currentUser.dailyLocationChanges >= Values.maxLocationChangesPerDay) {
                        analytics("max_location_changes")
                    } else {
                        // This is set before updateLocation, which writes useLocationCurrent,
                        // false on this path, to Firestore.
                        currentUser.useCurrentLocation = false
                        val location = Location("")
                        location.latitude = selectedLatitude
                        location.longitude = selectedLongitude
                        updateLocation(location)
                    }
                }
            }
        } else {
            if (useLocationCurrent) {
                if (currentUser.dayLocationChanged == dateFormatted() && currentUser.dailyLocationChanges >= Values.maxLocationChangesPerDay) {
                    analytics("max_location_changes")
                } else {
                    currentUser.useCurrentLocation = true
                    // Clearing the place name makes updateLocation write an empty customLocation
                    // once the device fix arrives.
                    selectedPlace = ""
                    // With permission the update starts at once; without it the
                    // activity-registered launcher asks and calls getCurLocation only if access is
                    // granted.
                    if (ContextCompat.checkSelfPermission(searchContext!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        getCurLocation()
                    } else {
                        requestPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                    }
                }
            } else {
                if (locationSelected) {
                    if (currentUser.dayLocationChanged == dateFormatted() && currentUser.dailyLocationChanges >= Values.maxLocationChangesPerDay) {
                        analytics("max_location_changes")
                    } else {
                        currentUser.useCurrentLocation = false
                        val location = Location("")
                        location.latitude = selectedLatitude
                        location.longitude = selectedLongitude
                        updateLocation(location)
                    }
                }
            }
        }
    }

    /**
     * Network is preferred over GPS; with a minimum time and distance of zero the first update
     * triggers the listener, which then unregisters itself. If neither provider is enabled nothing
     * is requested.
     */
    private fun getCurLocation() {
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, locationListener)
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, locationListener)
        }
    }

    /**
     * Builds an 11-character geohash from the coordinates, updates the in-memory user and the
     * daily change counter (restarting at 1 on a new day), writes them all in one update, and then
     * looks up the country.
     */
    private fun updateLocation(location: Location) {
        val latitude = location.latitude
        val longitude = location.longitude
        val geoHash = GeoFireUtils.getGeoHashForLocation(GeoLocation(location.latitude, location.longitude), 11)
        currentUser.location = GeoPoint(latitude, longitude)
        currentUser.customLocation = selectedPlace
        currentUser.geoHash = geoHash
        if (currentUser.dayLocationChanged == dateFormatted()) {
            currentUser.dailyLocationChanges += 1
        } else {
            currentUser.dayLocationChanged = dateFormatted()
            currentUser.dailyLocationChanges = 1
        }
        // useCurrentLocation and customLocation come from the sheet's own fields rather than from
        // currentUser.
        DBRefs.usersRef.document(currentUser.uid).update(
            mapOf(
                "location" to currentUser.location,
                "geoHash" to geoHash,
                "useCurrentLocation" to useLocationCurrent,
                "customLocation" to selectedPlace,
                "dailyLocationChanges" to currentUser.dailyLocationChanges,
                "dayLocationChanged" to currentUser.dayLocationChanged
            )
        )
        getCountry(location) {
        }
    }


    /**
     * On a non-empty result the first address's country is passed to updateCountry. An empty list
     * or an IOException logs analytics instead, and completion(true) is called on those three
     * paths.
     */
    private fun getCountry(location: Location, completion: (Boolean) -> Unit) {
        // Locale.US makes countryName English whatever the device language. getFromLocation runs
        // synchronously on a separate thread.
        val geocoder = Geocoder(searchContext!!, Locale.US)
        Thread {
        try {
            val addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
            if (addresses != null) {
                if (addresses.isNotEmpty()) {
                    val address = addresses[0]
                    val country = address.countryName
                    updateCountry(country)
                    completion(true)
                } else {
                    analytics("address_empty_home_android")
                    completion(true)
                }
            }
        } catch (e: IOException) {
            analytics("error_country_searchbs_android")
            analytics("${e.message}_sbs_android")
            completion(true)
        }
        }.start()
    }

    /**
     * "countryReal" takes currentUser.country as it was before this call, because
     * currentUser.country is changed only after the write succeeds: a move from Spain to France
     * writes country "France" and countryReal "Spain".
     */
    private fun updateCountry(country: String = "default") {
        val task = DBRefs.usersRef.document(currentUser.uid).update(
            mapOf(
                "country" to country,
                "countryReal" to currentUser.country
            )
        )
        task.addOnSuccessListener {
            currentUser.country = country
            // After a successful write, the shared preferences flag records that the location
            // changed.
            prefs?.locationChanged = true
        }
    }

    /**
     * A prediction is dropped if its place has any of these types, which removes countries,
     * administrative areas, sublocalities and several kinds of businesses and services from the
     * suggestions.
     */
    val unwantedTypes = listOf(
        Place.Type.COUNTRY,
        Place.Type.ADMINISTRATIVE_AREA_LEVEL_1,
        Place.Type.ADMINISTRATIVE_AREA_LEVEL_2,
        Place.Type.ADMINISTRATIVE_AREA_LEVEL_3,
        Place.Type.ADMINISTRATIVE_AREA_LEVEL_4,
        Place.Type.ADMINISTRATIVE_AREA_LEVEL_5,
        Place.Type.ARCHIPELAGO,
        Place.Type.ATM,
        Place.Type.BANK,
        Place.Type.AIRPORT,
        Place.Type.BAKERY,
        Place.Type.CAR_DEALER,
        Place.Type.CAR_RENTAL,
        Place.Type.CAR_REPAIR,
        Place.Type.CAR_WASH,
        Place.Type.CASINO,
        Place.Type.CEMETERY,
        Place.Type.CONTINENT,
        Place.Type.DENTIST,
        Place.Type.DOCTOR,
        Place.Type.DRUGSTORE,
        Place.Type.ELECTRICIAN,
        Place.Type.EMBASSY,
        Place.Type.FIRE_STATION,
        Place.Type.FUNERAL_HOME,
        Place.Type.HINDU_TEMPLE,
        Place.Type.HOSPITAL,
        Place.Type.INSURANCE_AGENCY,
        Place.Type.LAWYER,
        Place.Type.MOSQUE,
        Place.Type.PAINTER,
        Place.Type.PHYSIOTHERAPIST,
        Place.Type.PLUMBER,
        Place.Type.POLICE,
        Place.Type.REAL_ESTATE_AGENCY,
        Place.Type.SUBLOCALITY,
        Place.Type.SUBLOCALITY_LEVEL_1,
        Place.Type.SUBLOCALITY_LEVEL_2,
        Place.Type.SUBLOCALITY_LEVEL_3,
        Place.Type.SUBLOCALITY_LEVEL_4,
        Place.Type.SUBLOCALITY_LEVEL_5,
        Place.Type.SYNAGOGUE,
        Place.Type.TRAVEL_AGENCY,
        Place.Type.VETERINARY_CARE
    )

}

package com.valvovex.outyplay.controller.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.Timestamp
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.NewGameBsBinding
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.recyclerview.item.GamePlaceCallback
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.text.DateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job

class NewGameBs : BottomSheetDialogFragment(), GamePlaceCallback {
    var subGameId: String = ""
    var firstGame = false
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var tournamentGame: Game
    var isTournamentGame: Boolean = false
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var fragment: Fragment
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var fragmentActivity: FragmentActivity
    private lateinit var binding: NewGameBsBinding
    internal var gameId: String = ""
    private var selectedCalendar: Calendar? = null
    private var selectedLatitude: Double = 0.0
    private var selectedLongitude: Double = 0.0
    private var padelSelected: Boolean = false
    private var tennisSelected: Boolean = false
    private var beachVolleySelected: Boolean = false
    private var tableTennisSelected: Boolean = false
    private var footballSelected: Boolean = false
    private var volleyballSelected: Boolean = false
    private var beachSoccerSelected: Boolean = false
    private var basketballSelected: Boolean = false
    private var selectedRowIndex = 0
    private var selectedRowIndexAdditionalPlayers = 0
    private var selectedSession = 0
    private var numberOfSubstitutes = 0
    private var peopleNeededOriginal = 0
    var additionalPlayers = false
    private var hasEquipment1: Boolean = false
    private var hasEquipment2: Boolean = false
    private var hasEquipment3: Boolean = false
    private var hasEquipment4: Boolean = false
    private var hasEquipment5: Boolean = false
    private var hasEquipment6: Boolean = false
    private var equipment1Selected: Boolean = false
    private var equipment2Selected: Boolean = false
    private var equipment3Selected: Boolean = false
    private var equipment4Selected: Boolean = false
    private var equipment5Selected: Boolean = false
    private var equipment6Selected: Boolean = false
    private var needsEquipment: Boolean = false
    internal var selectedSport: String = "beachvolley"
    private var selectedType: String = "4v4"
    private var selectedFormat = 1
    private var firstLoadTournament = true
    private var canInvite = true
    private var organizerWillPlay = true
    private var needsApproval: Boolean = false
    private var peopleNeeded: Int = 4
    private var allowMorePeople: Boolean = true
    private var tournamentType = 1
    private var tournamentTeams = 16
    private var singleRound: Boolean = true
    private var numberOfItems = 2
    private var needsBooking: Boolean = false
    private var privateGame: Boolean = false
    private var isBooked: Boolean = false
    /**
     * Defaults to the moment this instance is created.
     */
    internal var selectedDayTime: Timestamp = Timestamp(Date())
    private var selectedDateUtc: String = "2023-01-01 12:00"
    private var endDateUtc: String = "2023-01-01 12:00"
    private var selectedPlace: String = ""
    private val radiusForSimilarGames = 3.0
    private var selectedPlaceId: String = ""
    private var selectedPlaceLink: String = ""
    // Place types that are not suitable as a game location
    internal val unwantedTypes: List<Place.Type> = listOf(
        Place.Type.COUNTRY, Place.Type.LOCALITY,
        Place.Type.ADMINISTRATIVE_AREA_LEVEL_1, Place.Type.ADMINISTRATIVE_AREA_LEVEL_2,
        Place.Type.ADMINISTRATIVE_AREA_LEVEL_3, Place.Type.ADMINISTRATIVE_AREA_LEVEL_4,
        Place.Type.ADMINISTRATIVE_AREA_LEVEL_5, Place.Type.ARCHIPELAGO, Place.Type.ATM, Place.Type.BANK,
        Place.Type.AIRPORT, Place.Type.BAKERY, Place.Type.CAR_DEALER, Place.Type.CAR_RENTAL,
        Place.Type.CAR_REPAIR, Place.Type.CAR_WASH, Place.Type.CASINO, Place.Type.CEMETERY,
        Place.Type.CONTINENT, Place.Type.DENTIST, Place.Type.DOCTOR, Place.Type.DRUGSTORE,
        Place.Type.ELECTRICIAN, Place.Type.EMBASSY, Place.Type.FIRE_STATION, Place.Type.FUNERAL_HOME,
        Place.Type.HINDU_TEMPLE, Place.Type.HOSPITAL, Place.Type.INSURANCE_AGENCY, Place.Type.LAWYER,
        Place.Type.MOSQUE, Place.Type.PAINTER, Place.Type.PHYSIOTHERAPIST, Place.Type.PLUMBER,
        Place.Type.POLICE, Place.Type.REAL_ESTATE_AGENCY, Place.Type.SUBLOCALITY,
        Place.Type.SUBLOCALITY_LEVEL_1, Place.Type.SUBLOCALITY_LEVEL_2, Place.Type.SUBLOCALITY_LEVEL_3,
        Place.Type.SUBLOCALITY_LEVEL_4, Place.Type.SUBLOCALITY_LEVEL_5, Place.Type.SYNAGOGUE,
        Place.Type.TRAVEL_AGENCY, Place.Type.VETERINARY_CARE
    )
    /**
     * Read once when the fragment is constructed, so currentUser.location must already be set by
     * then, and later changes to it are not picked up.
     */
    internal val currentUserLocation = LatLng(
        currentUser.location.latitude,
        currentUser.location.longitude
    )
    private var launcherNotifications: ActivityResultLauncher<String>? = null
    private var showPhone: Boolean = false
    private lateinit var searchView: SearchView
    private var placesSection: Section? = null
    private var suggestedSection: Section? = null
    /**
     * Uses the device locale at construction, e.g. "3:30 PM" on one device and "15:30" on another,
     * so its output is for display rather than parsing.
     */
    private val otherTimeFormatter = DateFormat.getTimeInstance(
        DateFormat.SHORT
    )
    /**
     * Keyed by query text, so repeating a query can reuse its stored predictions.
     */
    internal val cache: MutableMap<String, MutableList<AutocompletePrediction>> = mutableMapOf()
    internal var lastQuery: String? = null
    internal var lastResults: List<AutocompletePrediction>? = null
    /**
     * Autocomplete session token; Places groups the requests that share one token into a single
     * session.
     */
    internal var token: AutocompleteSessionToken? = null
    private var searchJob: Job? = null
    internal var placesClient: PlacesClient? = null
    internal var newGameContext: Context? = null
    internal var nearbyPlaces: MutableList<com.valvovex.outyplay.model.Place> = mutableListOf()
    private var nearbyPlacesOnlySave: MutableList<com.valvovex.outyplay.model.Place> = mutableListOf()
    private var shouldInitRecyclerViewPlaces = true
    private val itemsPlaces: MutableList<Item<GroupieViewHolder>> = mutableListOf()
    private var shouldInitRecyclerViewSuggested = true
    private val itemsSuggested: MutableList<Item<GroupieViewHolder>> = mutableListOf()
    /**
     * Backed by a ConcurrentHashMap, so adds and removes from several threads need no extra
     * locking; nulls are rejected, and duplicates are judged by the model Place's equals and
     * hashCode.
     */
    internal val tempNearbyPlaces: MutableSet<com.valvovex.outyplay.model.Place> =
        Collections.newSetFromMap(ConcurrentHashMap<com.valvovex.outyplay.model.Place, Boolean>())
    /**
     * Same concurrent set semantics as tempNearbyPlaces.
     */
    private val tempNearbyPlacesOnlySave: MutableSet<com.valvovex.outyplay.model.Place> =
        Collections.newSetFromMap(ConcurrentHashMap<com.valvovex.outyplay.model.Place, Boolean>())
    private var currentView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container; attaching it here too would add it twice.
        val view = inflater.inflate(R.layout.new_game_bs, container, false)
        //No pass touch to fragment
        view.findViewById<View>(R.id.new_game_view).setOnTouchListener { _, _ -> true }
        return view
    }

}

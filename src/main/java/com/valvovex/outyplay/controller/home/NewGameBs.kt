/*
 * Runs a multi-step bottom sheet that gathers the settings for a new game, a tournament or a match
 * inside an existing tournament, then writes the result to Firestore and notifies users near the
 * venue. Each step is a view in one layout. A Next or Back button carries a string tag, and
 * handleNext or handleBack hides the current view and calls the show function of the neighbouring
 * step, which also prepares that step's controls. The choices live in mutable fields that later
 * steps and the save functions read directly, so the steps must run in order for those fields to
 * hold meaningful values. Nearby stored places load in the background once the sport is known, and
 * an autocomplete search fills a second list; a pick from either list sets the venue. createGame
 * closes the sheet, opens the share sheet, asks for a review or notification permission, converts
 * the chosen time to UTC and hands off to saveGame.
 */
package com.valvovex.outyplay.controller.home

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.StringUtils
import com.firebase.geofire.GeoFireUtils
import com.firebase.geofire.GeoLocation
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.LocationRestriction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.maps.android.SphericalUtil
import com.valvovex.outyplay.R
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.controller.search.PlaceIdentifier
import com.valvovex.outyplay.databinding.NewGameBsBinding
import com.valvovex.outyplay.favouritePlaces
import com.valvovex.outyplay.followerUsers
import com.valvovex.outyplay.followingUsers
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.additionalPlayersNumber
import com.valvovex.outyplay.model.convertSportName
import com.valvovex.outyplay.model.convertSportNameLanguage
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.currentUserFavoriteSports
import com.valvovex.outyplay.model.gameAdditionalPlayers
import com.valvovex.outyplay.model.sportEquipments
import com.valvovex.outyplay.model.sportFormats
import com.valvovex.outyplay.model.sportFormatsStrings
import com.valvovex.outyplay.model.sportPeopleNeeded
import com.valvovex.outyplay.model.tournamentPeopleNeeded
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.recyclerview.item.GamePlaceCallback
import com.valvovex.outyplay.recyclerview.item.GamePlaceRecycler
import com.valvovex.outyplay.utils.Alerts
import com.valvovex.outyplay.utils.AskReview
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.DBRefs.gamesRef
import com.valvovex.outyplay.utils.DBRefs.placesRef
import com.valvovex.outyplay.utils.DBRefs.usersRef
import com.valvovex.outyplay.utils.NotificationsReminder
import com.valvovex.outyplay.utils.ShareBS
import com.valvovex.outyplay.utils.addUnreadNotification
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.bounceButton
import com.valvovex.outyplay.utils.createToken
import com.valvovex.outyplay.utils.dateFormatted
import com.valvovex.outyplay.utils.getStringForLocale
import com.valvovex.outyplay.utils.hideKeyboard
import com.valvovex.outyplay.utils.isDaysAfter
import com.valvovex.outyplay.utils.normalized
import com.valvovex.outyplay.utils.performHaptic
import com.valvovex.outyplay.utils.sendPushNotification
import com.valvovex.outyplay.utils.showKeyboard
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.net.URLEncoder
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext


/**
 * Multi-step bottom sheet for setting up a game or a tournament; the choices are kept in the
 * fields below and every Next and Back button is routed through handleNext and handleBack with its
 * own button.
 *
 * Bottom sheet for setting up a new game. It fills and shows the equipment rows for the selected
 * sport and type.
 *
 * Bottom sheet that walks through setting up a game: equipment, space, date, time and place. It
 * reports place picks through GamePlaceCallback.
 *
 * Bottom sheet that walks through game creation one step at a time. Each Next and Back button
 * carries a string tag naming its step, and handlers hide the current view before showing the next
 * one.
 *
 * Bottom sheet that creates a game and notifies nearby users. The fields below hold the current
 * selections, and the save and notify steps read them directly.
 *
 * Bottom sheet for picking a venue from the places list or the suggested list; both lists report
 * clicks back through GamePlaceCallback.
 */
class NewGameBs: BottomSheetDialogFragment, GamePlaceCallback {
    /**
     * Id of the document in the parent tournament's matches collection that saveTournamentGame
     * points at the new game. It is only read when isTournamentGame is true, so the caller must
     * set it before showing the sheet for a match.
     */
    var subGameId: String = ""
    /**
     * When true, createGame flags the share sheet as the user's first game and skips building the
     * list of mutual followers. Otherwise the share sheet gets the privacy flag and that sorted
     * list.
     */
    var firstGame = false
    /**
     * Parent tournament of a match. saveTournamentGame copies its sport, type, format, id,
     * showPhone and contactPhone into the match document and uses its id for the matches and
     * participants lookups. It must be set before the sheet opens with isTournamentGame true.
     */
    lateinit var tournamentGame: Game
    /**
     * Picks the flow in onViewCreated. True starts straight at the date step to schedule a match
     * of an existing tournament. False walks through sport, format, settings, equipment and
     * booking before the date.
     */
    var isTournamentGame: Boolean = false
    /**
     * Fragment that createGame hides behind the review prompt. It is also passed to the share
     * sheet as its start fragment, so it must be set by the caller.
     */
    lateinit var fragment: Fragment
    /**
     * Host activity used for Places setup, button colours, the weather coroutine and fragment
     * transactions. onViewCreated replaces it with requireActivity() when it is finishing or
     * destroyed. The non-match branch also fills it in when it was never set.
     */
    lateinit var fragmentActivity: FragmentActivity
    private lateinit var binding: NewGameBsBinding
    /**
     * Firestore id for the new game. onViewCreated draws a fresh id from gamesRef before anything
     * is written, so the share sheet, the game document, its participants and messages, and the
     * user's games entry all share one id.
     */
    internal var gameId: String = ""
    /**
     * Venue coordinates. They stay 0.0 until a place is picked, and a failed coordinate fetch in
     * suggestedPlaceClicked sets them back to 0.0.
     */
    private var selectedLatitude: Double = 0.0
    private var selectedLongitude: Double = 0.0
    /**
     * One flag per sport. resetSelection clears them all before a click sets one, so at most one
     * is true. Step 0 of handleNext reads them in a fixed order to set selectedSport.
     */
    private var padelSelected: Boolean = false
    private var tennisSelected: Boolean = false
    private var beachVolleySelected: Boolean = false
    private var tableTennisSelected: Boolean = false
    private var footballSelected: Boolean = false
    private var volleyballSelected: Boolean = false
    private var beachSoccerSelected: Boolean = false
    private var basketballSelected: Boolean = false
    /**
     * Index chosen in the format picker. It also indexes sportPeopleNeeded and
     * tournamentPeopleNeeded, so those lists must line up entry by entry with sportFormatsStrings
     * for the same sport.
     */
    private var selectedRowIndex = 0
    /**
     * Picker index into gameAdditionalPlayers. Step 1 reads it in the extra-players flow, before
     * showSettingsAdditional resets the picker.
     */
    private var selectedRowIndexAdditionalPlayers = 0
    /**
     * Session number saved on the game. The session tab at position 0 sets 1, position 1 sets 0
     * and position 2 sets 2. Titles switch to the training texts for 1 and the tournament texts
     * for 2. saveGame takes its tournament branch for 2.
     */
    private var selectedSession = 0
    /**
     * Substitutes per team, taken directly from the tab position. It is saved only with
     * tournaments.
     */
    private var numberOfSubstitutes = 0
    /**
     * Player count of the chosen format. It is set only in the extra-players flow and saved beside
     * the smaller peopleNeeded, so the game keeps both numbers.
     */
    private var peopleNeededOriginal = 0
    /**
     * Set by the caller to post a request for extra players. In this flow the session selector is
     * hidden, a player-count picker replaces the settings step, and saveGame forces booking on and
     * late joiners off.
     */
    var additionalPlayers = false
    /**
     * Equipment flags saved on the organiser's participant entry. Step 3 of handleNext only ever
     * sets them to true, copying the matching equipmentNSelected while needsEquipment is on, so
     * going back and unticking a row leaves a flag true.
     */
    private var hasEquipment2: Boolean = false
    private var hasEquipment3: Boolean = false
    private var hasEquipment4: Boolean = false
    private var hasEquipment5: Boolean = false
    private var hasEquipment6: Boolean = false
    /**
     * Toggle state of each equipment row. The click handlers and selectAllEquipment keep it in
     * step with the row's checkbox.
     */
    private var equipment1Selected: Boolean = false
    private var equipment2Selected: Boolean = false
    private var equipment3Selected: Boolean = false
    private var equipment4Selected: Boolean = false
    private var equipment5Selected: Boolean = false
    private var equipment6Selected: Boolean = false
    /**
     * Sport key used to look up sportFormats, sportEquipments and the people-needed maps, and as a
     * query field for places, games and users. The match flow never changes it and saves
     * tournamentGame.sport instead.
     */
    internal var selectedSport: String = "beachvolley"
    /**
     * Format label taken from sportFormatsStrings at the picked index. The same literal serves as
     * the fallback when the lookup fails. saveGame replaces it with Freestyle for session 1.
     */
    private var selectedType: String = "4v4"
    /**
     * Makes showSettings switch showPhone on only on the first visit to the tournament settings.
     * Later visits through Back keep whatever the user chose.
     */
    private var firstLoadTournament = true
    /**
     * Saved on the game as organizerWillPlay and as willPlay on the organiser's participant entry.
     * The match flow always writes false.
     */
    private var organizerWillPlay = true
    /**
     * Players wanted. Step 1 sets it from sportPeopleNeeded, except in session 1, where step 2
     * fixes it at 4. The extra-players flow takes it from gameAdditionalPlayers. The tournament
     * save multiplies the per-team count by tournamentTeams.
     */
    private var peopleNeeded: Int = 4
    /**
     * Saved as isOpenAnyway for ordinary games. showSettings overwrites it by sport on every visit
     * unless the type is Freestyle in session 1. The extra-players flow forces it to false.
     */
    private var allowMorePeople: Boolean = true
    /**
     * Tournament format from the tab: 0, 1 or 2. With 0, the team count is hidden and saveGame
     * forces four teams and automatic teams.
     */
    private var tournamentType = 1
    /**
     * Team count from the teams tab: 8, 16 or 32. It multiplies the per-team player count in
     * saveGame.
     */
    private var tournamentTeams = 16
    /**
     * Whether a round-robin tournament plays one leg (true) or two legs (false). It comes from the
     * round tab and is saved with the tournament.
     */
    private var singleRound: Boolean = true
    /**
     * Number of equipment rows for the sport. showEquipment sets it to the size of the sport's
     * sportEquipments entry, or 2 when there is none. A 1v1 format forces 3, both there and in
     * showHideEquipment.
     */
    private var numberOfItems = 2
    /**
     * Saved as isPrivate. When false, saveGame runs the search for users to notify, and the share
     * sheet is told the game is public.
     */
    private var privateGame: Boolean = false
    /**
     * Chosen day. showDate and the date listener set it, and createGame puts the time picker's
     * hour and minute into it before saving. Because the listener builds it from the current
     * moment, its hour until then is that of the click.
     */
    internal var selectedDayTime: Timestamp = Timestamp(Date())
    /**
     * UTC start and end as yyyy-MM-dd HH:mm text. createGame computes both before saveGame writes
     * them, so the initial values are never saved.
     */
    private var selectedDateUtc: String = "2023-01-01 12:00"
    private var endDateUtc: String = "2023-01-01 12:00"
    /**
     * Venue display name. It is saved as placeName and inserted into the notification texts.
     */
    private var selectedPlace: String = ""
    /**
     * Search radius in kilometres for similar games in step 7. It is multiplied by 1000 because
     * GeoFire works in metres.
     */
    private val radiusForSimilarGames = 3.0
    /**
     * Places id of the venue. When it is empty, saveGame skips the place statistics and the
     * favourite-place write.
     */
    private var selectedPlaceId: String = ""
    /**
     * Maps link saved with the game and with any place document created on save. It is empty for
     * stored places without a link and for suggestions until their prediction is found.
     */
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
     * User position read from currentUser when the fragment is constructed. showPlace centres the
     * autocomplete bounds on it, so a location change after construction is not seen.
     */
    internal val currentUserLocation = LatLng(
        currentUser.location.latitude,
        currentUser.location.longitude
    )
    /**
     * Taken from the binding in onViewCreated. Its query listener is installed in showPlace.
     */
    private lateinit var searchView: SearchView
    /**
     * Short time format of the default locale, used only for the time part of the rows in
     * showOtherGames.
     */
    private val otherTimeFormatter = DateFormat.getTimeInstance(
        DateFormat.SHORT
    )
    /**
     * Autocomplete predictions keyed by query string. It is internal, so other code in the module
     * can read and fill it together with lastQuery, lastResults and token.
     */
    internal val cache: MutableMap<String, MutableList<AutocompletePrediction>> = mutableMapOf()
    internal var lastQuery: String? = null
    /**
     * Latest predictions. suggestedPlaceClicked finds the clicked entry here to get its Places id.
     * If the entry is absent, only the label and the list refresh happen and Next stays disabled.
     */
    internal var lastResults: List<AutocompletePrediction>? = null
    /**
     * Autocomplete session token, created fresh in onViewCreated for each sheet.
     */
    internal var token: AutocompleteSessionToken? = null
    /**
     * Running search coroutine. Each text change cancels it before launching a new one, so only
     * the latest query is allowed to finish.
     */
    private var searchJob: Job? = null
    /**
     * Context captured in onViewCreated. Dialogs, list items, snackbars and push sending use it
     * with !!, so those paths need onViewCreated to have run.
     */
    internal var newGameContext: Context? = null
    /**
     * Stored places near the user for the chosen sport. showNearbyPlaces de-duplicates and sorts
     * them, and showPlace builds the venue list from them.
     */
    internal var nearbyPlaces: MutableList<com.valvovex.outyplay.model.Place> = mutableListOf()
    /**
     * Places combined with nearbyPlaces only when savePlaces runs. They are not added to the
     * visible list.
     */
    private var nearbyPlacesOnlySave: MutableList<com.valvovex.outyplay.model.Place> = mutableListOf()
    /**
     * True until the first update creates the adapter and its Section. Later updates reuse that
     * Section. The suggested list uses the same pattern.
     */
    private var shouldInitRecyclerViewPlaces = true
    /**
     * Rows of the venue list. They are rebuilt in showPlace and appended to in showNearbyPlaces
     * after setupPlaces has cleared them.
     */
    private val itemsPlaces: MutableList<Item<GroupieViewHolder>> = mutableListOf()
    private var shouldInitRecyclerViewSuggested = true
    private val itemsSuggested: MutableList<Item<GroupieViewHolder>> = mutableListOf()
    /**
     * Concurrent sets, because setupPlaces runs several range queries at once on the IO dispatcher
     * and each may add places.
     */
    internal val tempNearbyPlaces: MutableSet<com.valvovex.outyplay.model.Place> =
        Collections.newSetFromMap(ConcurrentHashMap<com.valvovex.outyplay.model.Place, Boolean>())
    private val tempNearbyPlacesOnlySave: MutableSet<com.valvovex.outyplay.model.Place> =
        Collections.newSetFromMap(ConcurrentHashMap<com.valvovex.outyplay.model.Place, Boolean>())

    /**
     * Only inflates the layout. Binding and all listeners are set up in onViewCreated on the same
     * view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, because the dialog attaches the returned view itself.
        val view = inflater.inflate(R.layout.new_game_bs, container, false)
        //No pass touch to fragment
        view.findViewById<View>(R.id.new_game_view).setOnTouchListener { _, _ -> true }
        return view
    }

    /**
     * Empty constructor so the framework can recreate the fragment. All inputs are passed in
     * through the public properties instead.
     */
    constructor() {
    }
    /**
     * This launcher is triggered only after giving or denying permission
     */
    private lateinit var launcherNotifications: ActivityResultLauncher<String> // Launcher para pedir permisos de notificación
    private var showPhone = false // Si tenemos el toggle de mostrar el teléfono activado o no
    private var selectedFormat = 1 // Formato de juego seleccionado
    private var needsApproval = false // Si la solicitud de unión tiene que ser aprobada o no
    private var needsEquipment = false // Si se necesitan equipo adicional para jugar
    private var hasEquipment1 = false // Si uno de los jugadores tendrá el equipo necesario para el juego
    /**
     * showSpace forces this to true for every sport it does not list, and step 2 forces it to
     * false for tournaments.
     */
    private var needsBooking = false // Si se necesita reservar pista o no
    private var isBooked = false // Si se sabe si la reserva está hecha o no

    // Convocatoria
    private var canInvite = true // Si el organizador permite o no que se pueda invitar a más personas

    /**
     * Binds the view, draws the game id, registers the permission launcher and wires every
     * control. Which controls get listeners depends on isTournamentGame, read once here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = NewGameBsBinding.bind(view)
        // Drawing the id before anything is saved lets the share sheet and every later write agree
        // on the same document.
        gameId = DBRefs.gamesRef.document().id // Set initial game ID
        newGameContext = context
        // Kept for the snackbar in step 2 and for hiding the keyboard when a place is picked.
        currentView = view

        // Expand dialog
        val dialog = dialog
        // The sheet is expanded here and again in onStart, so it opens at full height rather than
        // at its peek height.
        if (dialog is BottomSheetDialog) {
            val bottomSheet =
                dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }

        // Must be registered while the view is created, before the fragment starts, as the
        // Activity Result API requires. checkPushNotifications launches it, and createGame hands
        // it to the share sheet. Granting starts createToken; denying opens this app's system
        // settings page.
        launcherNotifications = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                // Permiso otorgado
                createToken()
            } else {
                // Permiso denegado. Abrir los ajustes de la aplicación para que se otorgue el permiso
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // Builds a package: URI so the settings screen opens on this app's details page.
                val uri = Uri.fromParts("package", requireContext().packageName, null)
                intent.data = uri
                requireActivity().startActivity(intent)
            }
        }

        // The match flow starts at the date step and wires only the Next buttons from there on.
        // The game flow starts at the sport step and wires every control.
        when (isTournamentGame) { // Definimos si estamos creando un torneo o un juego de "convocatoria"
            true -> {
                // Setting 2 before showDate makes it hide btnBack6, use the default title and
                // allow dates up to 90 days ahead.
                selectedSession = 2

                showDate() // 0- Date and time

                // Search view
                searchView = binding.searchView

                // This branch reads fragmentActivity without checking that it is initialised, so
                // the match flow depends on the caller setting it.
                if (fragmentActivity.isFinishing || fragmentActivity.isDestroyed) {
                    fragmentActivity = requireActivity()
                }
                // The Places key comes from the manifest meta-data. A missing key is passed as an
                // empty string.
                val applicationInfo = fragmentActivity.packageManager.getApplicationInfo(
                    fragmentActivity.packageName,PackageManager.GET_META_DATA)
                val apiKey = applicationInfo.metaData.getString("com.google.android.geo.API_KEY")
                Places.initialize(fragmentActivity, apiKey?:"")

                // Google Places
                token = AutocompleteSessionToken.newInstance()

                // Only these Next buttons are wired for a match, and no Back buttons, because the
                // flow cannot go back before the date step.
                binding.btnNext6.setOnClickListener {
                    handleNext(binding.btnNext6)
                }

                // Numbers of teams
                binding.btnNext7.setOnClickListener {
                    handleNext(binding.btnNext7)
                }

                // 0.- Round robin or knockout stage
                binding.btnNext8.setOnClickListener {
                    handleNext(binding.btnNext8)
                }

                // 0.- Round robin or knockout stage
                binding.btnNext9.setOnClickListener {
                    handleNext(binding.btnNext9)
                }

                // Mandatory equipment
                binding.btnNext11.setOnClickListener {
                    handleNext(binding.btnNext11)
                }

                // Recyclerview places
                binding.recyclerViewPlaces.layoutManager = LinearLayoutManager(fragmentActivity)
                // With no item animator, the notifyItemChanged calls made after a pick redraw rows
                // without a change animation.
                binding.recyclerViewPlaces.itemAnimator = null

                // Recycler view sugerencias
                binding.recyclerViewSuggested.layoutManager = LinearLayoutManager(fragmentActivity)
                binding.recyclerViewSuggested.itemAnimator = null
            }
            false -> {
                // The game flow opens on the sport tiles. Next stays as the layout leaves it until
                // a sport is clicked.
                showSports()

                //Hide all sports if user doesn't have them in favorites
                if (!currentUserFavoriteSports.contains("volleyball")){
                    binding.volleyball.visibility = View.GONE
                    binding.volleyballButton.visibility = View.GONE
                }
                if (!currentUserFavoriteSports.contains("tennis")){
                    binding.tennis.visibility = View.GONE
                    binding.tennisButton.visibility = View.GONE
                }
                if (!currentUserFavoriteSports.contains("tabletennis")){
                    binding.tableTennis.visibility = View.GONE
                    binding.tableTennisButton.visibility = View.GONE
                }
                if (!currentUserFavoriteSports.contains("padel")){
                    binding.padel.visibility = View.GONE
                    binding.padelButton.visibility = View.GONE
                }
                if (!currentUserFavoriteSports.contains("football")){
                    binding.football.visibility = View.GONE
                    binding.footballButton.visibility = View.GONE
                }
                if (!currentUserFavoriteSports.contains("beachvolley")){
                    binding.beachVolley.visibility = View.GONE
                    binding.beachVolleyButton.visibility = View.GONE
                }
                if (!currentUserFavoriteSports.contains("beachsoccer")){
                    binding.beachSoccer.visibility = View.GONE
                    binding.beachSoccerButton.visibility = View.GONE
                }
                if (!currentUserFavoriteSports.contains("basketball")){
                    binding.basketball.visibility = View.GONE
                    binding.basketballButton.visibility = View.GONE
                }

                // Search view
                searchView = binding.searchView

                // Unlike the match branch, an activity that was never set is filled in from
                // requireActivity().
                if (this::fragmentActivity.isInitialized) {
                    if (fragmentActivity.isFinishing || fragmentActivity.isDestroyed) {
                        fragmentActivity = requireActivity()
                    }
                } else {
                    fragmentActivity = requireActivity()
                }
                val applicationInfo = fragmentActivity.packageManager.getApplicationInfo(
                    fragmentActivity.packageName,PackageManager.GET_META_DATA)
                val apiKey = applicationInfo.metaData.getString("com.google.android.geo.API_KEY")
                Places.initialize(fragmentActivity, apiKey?:"")

                // Google Places
                token = AutocompleteSessionToken.newInstance()
                with (binding) {
                    // 0- Sport
                    beachVolley.setOnClickListener {
                        // The tile and its check button share one handler, so either one selects
                        // the sport.
                        beachVolleyClicked()
                    }
                    beachVolleyButton.setOnClickListener {
                        beachVolleyClicked()
                    }
                    football.setOnClickListener {
                        footballClicked()
                    }
                    footballButton.setOnClickListener {
                        footballClicked()
                    }
                    basketball.setOnClickListener {
                        basketballClicked()
                    }
                    basketballButton.setOnClickListener {
                        basketballClicked()
                    }
                    beachSoccer.setOnClickListener {
                        beachSoccerClicked()
                    }
                    beachSoccerButton.setOnClickListener {
                        beachSoccerClicked()
                    }
                    tennis.setOnClickListener {
                        tennisClicked()
                    }
                    tennisButton.setOnClickListener {
                        tennisClicked()
                    }
                    volleyball.setOnClickListener {
                        volleyballClicked()
                    }
                    volleyballButton.setOnClickListener {
                        volleyballClicked()
                    }
                    tableTennis.setOnClickListener {
                        tableTennisClicked()
                    }
                    tableTennisButton.setOnClickListener {
                        tableTennisClicked()
                    }
                    padel.setOnClickListener {
                        padelClicked()
                    }
                    padelButton.setOnClickListener {
                        padelClicked()
                    }

                    // 1- Game Format
                    formatsSelector.getTabAt(1)?.select()
                    // Tab 1 is selected before the listener is attached, so that first selection
                    // does not fire it and selectedFormat keeps its default of 1. Positions 0, 1
                    // and 2 map straight to formats 0, 1 and 2.
                    formatsSelector.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            when (tab?.position) {
                                0 -> { // 1x1
                                    selectedFormat = 0
                                }
                                1 -> { // 2x2
                                    selectedFormat = 1
                                }
                                2 -> { // 3x3
                                    selectedFormat = 2
                                }
                            }
                        }
                        override fun onTabUnselected(tab: TabLayout.Tab?) {
                        }
                        override fun onTabReselected(tab: TabLayout.Tab?) {
                        }
                    })

                    // 1- Session selector
                    sessionSelector.getTabAt(1)?.select()
                    // Tab 1 is selected before this listener is attached, so selectedSession keeps
                    // its default of 0 until the user switches tabs. Tab 0 hides the format
                    // picker, and the other two show it.
                    sessionSelector.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            when (tab?.position) {
                                0 -> { // Morning
                                    selectedSession = 1
                                    formatsPickerView.visibility = View.INVISIBLE
                                }
                                1 -> { // Midday
                                    selectedSession = 0
                                    formatsPickerView.visibility = View.VISIBLE
                                }
                                2 -> { // Afternoon
                                    selectedSession = 2
                                    formatsPickerView.visibility = View.VISIBLE
                                }
                            }
                        }
                        override fun onTabUnselected(tab: TabLayout.Tab?) {
                        }
                        override fun onTabReselected(tab: TabLayout.Tab?) {
                        }
                    })

                    // 2- Additional players
                    formatsPickerView.setOnValueChangedListener { picker, oldVal, newVal ->
                        if (additionalPlayers && newVal == 0){
                            // In the extra-players flow with index 0 picked, Next is disabled for
                            // padel, table tennis and tennis. For any other sport, index or flow
                            // it is enabled.
                            if (selectedSport == "padel" ||
                                selectedSport == "tabletennis" ||
                                selectedSport == "tennis") {
                                enableBtn(btnNext2, false)
                            } else {
                                enableBtn(btnNext2, true)
                            }
                        } else {
                            enableBtn(btnNext2, true)
                        }
                    }

                    // 3- Phone number
                    phoneSubtitle.setOnClickListener {
                        // Tapping the subtitle opens the editor even while the switch is off. The
                        // switch only controls whether the subtitle is shown.
                        editPhoneNumber()
                    }
                    phoneSwitch.setOnCheckedChangeListener { _, isChecked ->
                        showPhone = isChecked
                        // INVISIBLE rather than GONE keeps the subtitle's space, so the layout
                        // below does not move when the switch toggles.
                        if (isChecked) {
                            phoneSubtitle.visibility = View.VISIBLE
                        } else {
                            phoneSubtitle.visibility = View.INVISIBLE
                        }
                    }

                    // Privacy Controls
                    // 4- Private game
                    privateSwitch.setOnCheckedChangeListener { _, isChecked ->
                        privateGame = isChecked

                        // If not private, then can invite is always true
                        if (!isChecked) {
                            // canInvite is assigned only here, so it keeps its default of true in
                            // this class.
                            canInvite = true
                        }
                    }
                    // 5- Needs Approval
                    approvalSwitch.setOnCheckedChangeListener { _, isChecked ->
                        needsApproval = isChecked
                    }
                    // 6- Organizer will play
                    playSwitch.setOnCheckedChangeListener { _, isChecked ->
                        organizerWillPlay = isChecked
                    }
                    // 7- If place is full or not
                    limitSwitch.setOnCheckedChangeListener { _, isChecked ->
                        allowMorePeople = isChecked
                    }

                    // Tournaments
                    tournamentSelector.getTabAt(1)?.select()
                    // Preselects the groups tab and its subtitle. Selecting before the listener is
                    // attached leaves tournamentType at its default of 1, which matches.
                    tournamentsSubtitle.text = getString(R.string.tournament_subtitle_groups)
                    // Type 0 swaps the team count for the round selector. Type 1 does the reverse.
                    // Type 2 shows the team count and leaves the round selector's visibility as it
                    // was.
                    tournamentSelector.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            when (tab?.position) {
                                0 -> {
                                    tournamentType = 0
                                    tournamentsSubtitle.text =
                                        getString(R.string.tournament_subtitle_round_robin)
                                    teamsSelector.visibility = View.INVISIBLE
                                    titleLabel12.visibility = View.INVISIBLE
                                    roundSelector.visibility = View.VISIBLE
                                    titleLabelRound.visibility = View.VISIBLE
                                }
                                1 -> {
                                    tournamentType = 1
                                    tournamentsSubtitle.text =
                                        getString(R.string.tournament_subtitle_groups)
                                    teamsSelector.visibility = View.VISIBLE
                                    titleLabel12.visibility = View.VISIBLE
                                    roundSelector.visibility = View.INVISIBLE
                                    titleLabelRound.visibility = View.INVISIBLE
                                }
                                2 -> {
                                    tournamentType = 2
                                    tournamentsSubtitle.text =
                                        getString(R.string.tournament_subtitle_knockout)
                                    teamsSelector.visibility = View.VISIBLE
                                    titleLabel12.visibility = View.VISIBLE
                                }
                            }
                        }
                        override fun onTabUnselected(tab: TabLayout.Tab?) {}
                        override fun onTabReselected(tab: TabLayout.Tab?) {}
                    })

                    // Number of teams
                    teamsSelector.getTabAt(1)?.select()
                    // Tab 1 is preselected before the listener, which matches the default of 16
                    // teams.
                    teamsSelector.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            when (tab?.position) {
                                0 -> {
                                    tournamentTeams = 8
                                }
                                1 -> {
                                    tournamentTeams = 16
                                }
                                2 -> {
                                    tournamentTeams = 32
                                }
                            }
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab?) {}

                        override fun onTabReselected(tab: TabLayout.Tab?) {}
                    })

                    // Single or double round
                    roundSelector.getTabAt(0)?.select()
                    // Tab 0 is preselected before the listener, which matches the default of a
                    // single round.
                    roundSelector.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            when (tab?.position) {
                                0 -> {
                                    singleRound = true
                                }
                                1 -> {
                                    singleRound = false
                                }
                            }
                        }
                        override fun onTabUnselected(tab: TabLayout.Tab?) {}
                        override fun onTabReselected(tab: TabLayout.Tab?) {}
                    })

                    // Number of subsitutes
                    substitutesSelector.getTabAt(0)?.select() // Por defecto ninguno
                    // A null tab counts as zero substitutes.
                    substitutesSelector.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            numberOfSubstitutes = tab?.position ?: 0
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab?) {}

                        override fun onTabReselected(tab: TabLayout.Tab?) {}
                    })

                    // Mandatory equipment
                    // 1- Single equipment selection
                    equipment1.setOnClickListener {
                        // Each equipment row's label and checkbox both toggle the same flag.
                        equipment1Clicked()
                    }
                    equipment1Button.setOnClickListener {
                        equipment1Clicked()
                    }
                    equipment2.setOnClickListener {
                        equipment2Clicked()
                    }
                    equipment2Button.setOnClickListener {
                        equipment2Clicked()
                    }
                    equipment3.setOnClickListener {
                        equipment3Clicked()
                    }
                    equipment3Button.setOnClickListener {
                        equipment3Clicked()
                    }
                    equipment4.setOnClickListener {
                        equipment4Clicked()
                    }
                    equipment4Button.setOnClickListener {
                        equipment4Clicked()
                    }
                    equipment5.setOnClickListener {
                        equipment5Clicked()
                    }
                    equipment5Button.setOnClickListener {
                        equipment5Clicked()
                    }
                    equipment6.setOnClickListener {
                        equipment6Clicked()
                    }
                    equipment6Button.setOnClickListener {
                        equipment6Clicked()
                    }
                    btnSelectAll.setOnClickListener {
                        // Ticks all six rows. Rows that are hidden for the current sport are
                        // ticked as well.
                        selectAllEquipment()
                    }
                    // 2- Additional equipment availability
                    equipmentSwitch.setOnCheckedChangeListener { _, isChecked ->
                        needsEquipment = isChecked
                        // Shows or hides the rows that fit the current sport and format, or
                        // ballSwitch for basketball and football.
                        showHideEquipment(isChecked)
                    }
                    ballSwitch.setOnCheckedChangeListener { _, isChecked ->
                        hasEquipment1 = isChecked
                    }

                    // Place booking availability
                    // 1- Needs Booking
                    bookSwitch.setOnCheckedChangeListener { _, isChecked ->
                        needsBooking = isChecked
                        // Turning booking off also clears isBooked and unchecks bookedSwitch.
                        // bookedSwitch's own listener then writes false again.
                        if (isChecked) {
                            bookedSwitch.visibility = View.VISIBLE
                        } else {
                            bookedSwitch.visibility = View.INVISIBLE
                            isBooked = false
                            bookedSwitch.isChecked = false
                        }
                    }
                    // 2- Place Booked
                    bookedSwitch.setOnCheckedChangeListener { _, isChecked ->
                        isBooked = isChecked
                    }

                    // Navigation controllers
                    btnNext.setOnClickListener {
                        // Each Next button's XML tag chooses its branch in handleNext, so these
                        // listeners only forward the button that was pressed.
                        handleNext(binding.btnNext)
                    }
                    btnNext2.setOnClickListener {
                        handleNext(binding.btnNext2)
                    }
                    btnNext3.setOnClickListener {
                        handleNext(binding.btnNext3)
                    }
                    btnNext4.setOnClickListener {
                        handleNext(binding.btnNext4)
                    }
                    btnNext5.setOnClickListener {
                        handleNext(binding.btnNext5)
                    }
                    btnNext6.setOnClickListener {
                        handleNext(binding.btnNext6)
                    }
                    // Numbers of teams
                    btnNext7.setOnClickListener {
                        handleNext(binding.btnNext7)
                    }
                    // 0.- Round robin or knockout stage
                    btnNext8.setOnClickListener {
                        handleNext(binding.btnNext8)
                    }
                    // 0.- Round robin or knockout stage
                    btnNext9.setOnClickListener {
                        handleNext(binding.btnNext9)
                    }
                    // Mandatory equipment
                    btnNext11.setOnClickListener {
                        handleNext(binding.btnNext11)
                    }
                    // 6- Additional players
                    btnNextAdditional.setOnClickListener {
                        handleNext(binding.btnNextAdditional)
                    }

                    // Back buttons follow the same tag scheme in handleBack. The tags do not
                    // always equal those of the matching Next button.
                    btnBack2.setOnClickListener {
                        handleBack(binding.btnBack2)
                    }
                    btnBack3.setOnClickListener {
                        handleBack(binding.btnBack3)
                    }
                    btnBack4.setOnClickListener {
                        handleBack(binding.btnBack4)
                    }
                    btnBack5.setOnClickListener {
                        handleBack(binding.btnBack5)
                    }
                    btnBack6.setOnClickListener {
                        handleBack(binding.btnBack6)
                    }
                    // Tournaments
                    btnBack7.setOnClickListener {
                        handleBack(binding.btnBack7)
                    }
                    btnBack8.setOnClickListener {
                        handleBack(binding.btnBack8)
                    }
                    btnBack9.setOnClickListener {
                        handleBack(binding.btnBack9)
                    }
                    // Mandatory equipment
                    btnBack11.setOnClickListener {
                        handleBack(binding.btnBack11)
                    }
                    btnBackAdditional.setOnClickListener {
                        handleBack(binding.btnBackAdditional)
                    }
                }
            }
        }
        // A click on the root view closes the sheet. The inner view swallows touches through the
        // listener set in onCreateView, so only clicks outside it reach here.
        view.setOnClickListener {
            dismiss()
        }
    }

    /**
     * The only step with no show function of its own for preparing controls. Its tiles are
     * filtered once in onViewCreated.
     */
    private fun showSports() {
        binding.sportsView.visibility = View.VISIBLE
    }

    /**
     * A click on the sport that is already selected does nothing, so a sport cannot be unselected
     * by clicking it again. A new sport first clears every flag and checkbox through
     * resetSelection, and then Next is enabled. The other sport handlers below follow the same
     * pattern.
     */
    private fun beachVolleyClicked() {
        if (!beachVolleySelected) {
            resetSelection()
            binding.beachVolleyButton.isChecked = true
            beachVolleySelected = true
            enableBtn(binding.btnNext, true)
        }
    }

    private fun footballClicked() {
        if (!footballSelected) {
            resetSelection()
            binding.footballButton.isChecked = true
            footballSelected = true
            enableBtn(binding.btnNext, true)
        }
    }

    private fun basketballClicked() {
        if (!basketballSelected) {
            resetSelection()
            binding.basketballButton.isChecked = true
            basketballSelected = true
            enableBtn(binding.btnNext, true)
        }
    }

    private fun beachSoccerClicked() {
        if (!beachSoccerSelected) {
            resetSelection()
            binding.beachSoccerButton.isChecked = true
            beachSoccerSelected = true
            enableBtn(binding.btnNext, true)
        }
    }

    private fun tennisClicked() {
        if (!tennisSelected) {
            resetSelection()
            binding.tennisButton.isChecked = true
            tennisSelected = true
            enableBtn(binding.btnNext, true)
        }
    }

    private fun volleyballClicked() {
        if (!volleyballSelected) {
            resetSelection()
            binding.volleyballButton.isChecked = true
            volleyballSelected = true
            enableBtn(binding.btnNext, true)
        }
    }

    private fun tableTennisClicked() {
        if (!tableTennisSelected) {
            resetSelection()
            binding.tableTennisButton.isChecked = true
            tableTennisSelected = true
            enableBtn(binding.btnNext, true)
        }
    }

    private fun padelClicked() {
        if (!padelSelected) {
            resetSelection()
            binding.padelButton.isChecked = true
            padelSelected = true
            enableBtn(binding.btnNext, true)
        }
    }

    /**
     * Clears all eight flags and all eight check buttons together, so each flag always matches its
     * button.
     */
    private fun resetSelection() {
        beachVolleySelected = false
        footballSelected = false
        basketballSelected = false
        beachSoccerSelected = false
        tennisSelected = false
        volleyballSelected = false
        tableTennisSelected = false
        padelSelected = false
        binding.basketballButton.isChecked = false
        binding.beachSoccerButton.isChecked = false
        binding.beachVolleyButton.isChecked = false
        binding.footballButton.isChecked = false
        binding.tennisButton.isChecked = false
        binding.volleyballButton.isChecked = false
        binding.tableTennisButton.isChecked = false
        binding.padelButton.isChecked = false
    }

    /**
     * Fills the format picker for the chosen sport and starts setupPlaces, so nearby places for
     * that sport load in the background while the user finishes the later steps.
     */
    private fun showType() {
        binding.typeView.visibility = View.VISIBLE
        // displayedValues is cleared before the range changes, so NumberPicker never checks the
        // previous sport's labels against the new minimum and maximum.
        binding.formatsPickerView.displayedValues = null
        val formatsList = sportFormats[selectedSport]
        binding.formatsPickerView.minValue = 0
        // Four formats give a maxValue of 3. A sport with no entry gives 0 and null labels.
        binding.formatsPickerView.maxValue = (formatsList?.size ?: 1) - 1
        binding.formatsPickerView.displayedValues = formatsList?.toTypedArray()
        binding.formatsPickerView.value = 2

        // In the extra-players flow the session is fixed at 0 and its selector is hidden, so the
        // format picker always stays visible.
        if (additionalPlayers) {
            selectedSession = 0
            binding.sessionSelector.visibility = View.GONE
        }
        setupPlaces()
    }

    /**
     * Prepares the settings step for the current session. It also runs on every Back from the
     * equipment or tournament step, so the resets inside it run again each time.
     */
    private fun showSettings() {
        binding.settingsView.visibility = View.VISIBLE
        when (selectedSession) {
            0 -> binding.privateSwitch.text = getString(R.string.private_game)
            1 -> binding.privateSwitch.text = getString(R.string.private_game_training)
            2 -> binding.privateSwitch.text = getString(R.string.private_game_tournament)
        }
        // The late-join switch is reset on every visit unless the type is Freestyle in session 1.
        // It is on for basketball, beach soccer and beach volley and off otherwise. For example,
        // football in session 0 turns it off.
        if (selectedType != "Freestyle" || selectedSession != 1) {
            if (selectedSport == "basketball" || selectedSport == "beachsoccer" || selectedSport == "beachvolley") {
                binding.limitSwitch.isChecked = true
                allowMorePeople = true
            } else {
                binding.limitSwitch.isChecked = false
                allowMorePeople = false
            }
            // Tournaments hide the late-join switch. saveGame does not read allowMorePeople for
            // them.
            if (selectedSession == 2) {
                binding.limitSwitch.visibility = View.GONE
            } else {
                binding.limitSwitch.visibility = View.VISIBLE
            }
        }
        // Approval is offered for every session except tournaments.
        if (selectedSession != 2) {
            binding.approvalSwitch.visibility = View.VISIBLE
            binding.approvalSubtitle.visibility = View.VISIBLE
        } else {
            binding.approvalSwitch.visibility = View.GONE
            binding.approvalSubtitle.visibility = View.GONE
        }
        // Only tournaments offer a contact phone. On the first visit the phone is shown by
        // default.
        if (selectedSession == 2) {
            binding.phoneSwitch.visibility = View.VISIBLE
            if (firstLoadTournament) {
                showPhone = true
                firstLoadTournament = false
            }
            if (showPhone) binding.phoneSubtitle.visibility = View.VISIBLE else binding.phoneSubtitle.visibility = View.INVISIBLE
            // phoneToShow takes priority over the account phone. With neither set, the subtitle
            // shows the add-phone prompt in upper case.
            if (currentUser.phoneToShow.isEmpty()) {
                if (currentUser.phone.isNotEmpty()) {
                    binding.phoneSubtitle.text = getString(R.string.edit_phone_number, currentUser.phone)
                } else {
                    binding.phoneSubtitle.text = getString(R.string.add_phone_number).uppercase()
                }
            } else {
                binding.phoneSubtitle.text = getString(R.string.edit_phone_number, currentUser.phoneToShow)
            }
        } else {
            binding.phoneSwitch.visibility = View.GONE
            binding.phoneSubtitle.visibility = View.GONE
        }
    }

    /**
     * Fills the player-count picker from additionalPlayersNumber and resets it to the first entry
     * on every visit. Steps 1 and 110 use the picker index into gameAdditionalPlayers, so both
     * lists must line up entry by entry.
     */
    private fun showSettingsAdditional() {
        binding.settingsViewAdditional.visibility = View.VISIBLE
        binding.additionalPickerView.displayedValues = null
        val stringArray: Array<String> = additionalPlayersNumber.toTypedArray()
        binding.additionalPickerView.minValue = 0
        binding.additionalPickerView.maxValue = stringArray.size - 1
        binding.additionalPickerView.displayedValues = stringArray
        binding.additionalPickerView.value = 0
    }



    /**
     * Opens a dialog to edit the phone shown on tournaments. Saving updates currentUser, the user
     * document and the subtitle. Cancelling changes nothing.
     */
    private fun editPhoneNumber() {

        // The field is prefilled with phoneToShow, or with the account phone when that is empty.
        val phoneInput = EditText(newGameContext).apply {
            inputType = InputType.TYPE_CLASS_PHONE
            hint = ""
            if (currentUser.phoneToShow.isEmpty()) {
                if (currentUser.phone.isNotEmpty()) {
                    setText(currentUser.phone)
                }
            } else setText(currentUser.phoneToShow)
            // Accepts only phone characters, at most 20 in total, with no leading or double spaces
            val phoneFilter = InputFilter { source, start, end, dest, dstart, dend ->

                val out = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
                // out is the whole text as it would look after the edit. Returning an empty string
                // rejects the edit, and returning null accepts it. A result longer than 20
                // characters is rejected.
                if (out.length > 20) return@InputFilter ""
                // Only these characters may be typed or pasted. One character outside the set
                // rejects the whole inserted chunk.
                val pattern = "+0123456789()- "
                for (i in start until end) {
                    if (!pattern.contains(source[i])) return@InputFilter ""
                }
                val s = out.toString()
                // Rejects a leading space or two spaces in a row. For example, typing a space
                // after 612 followed by a space gives a double space and is refused.
                if (s.startsWith(" ") || s.contains("  ")) "" else null
            }
            // The LengthFilter runs first and may cut a paste before phoneFilter sees it.
            filters = arrayOf(InputFilter.LengthFilter(20), phoneFilter)
        }

        AlertDialog.Builder(newGameContext).apply {
            setTitle(StringUtils.getString(R.string.add_phone_number))
            setMessage(null)
            setView(phoneInput)
            setPositiveButton(StringUtils.getString(R.string.save_photo)) { _, _ ->
                val phone = phoneInput.text.toString()
                // A number that fails the length check closes the dialog without saving and
                // without any message.
                if (isValidPhoneNumber(phone)) {
                    currentUser.phoneToShow = phone
                    // The local copy is updated before the write, so the subtitle shows the new
                    // number even if the update fails.
                    DBRefs.usersRef.document(currentUser.uid)
                        .update(mapOf("phoneToShow" to phone))
                    binding.phoneSubtitle.text = getString(R.string.edit_phone_number, currentUser.phoneToShow)
                }
            }
            setNegativeButton(StringUtils.getString(R.string.later), null)
            create().apply {
                setOnShowListener {
                    phoneInput.requestFocus()
                    phoneInput.postDelayed({ showKeyboard(this@NewGameBs.context, phoneInput) }, 100)
                }
            }.show()
        }
    }

    /**
     * Only the length is checked; the input filter already limits which characters can appear.
     * Five characters fail, and six to twenty pass.
     */
    private fun isValidPhoneNumber(phone: String) = phone.length in 6..20

    private fun showTournament () {
        binding.tournamentView.visibility = View.VISIBLE
    }

    /**
     * Every visit turns off the needs-equipment switch and hides the rows. Basketball and football
     * get no item rows and use ballSwitch instead, which showHideEquipment shows. Other sports get
     * labelled rows.
     */
    private fun showEquipment() {
        binding.equipmentView.visibility = View.VISIBLE
        // Sports with no equipment list default to two rows.
        numberOfItems = if (sportEquipments[selectedSport] != null) {
            sportEquipments[selectedSport]!!.size
        } else 2
        binding.equipmentSwitch.isChecked = false
        needsEquipment = false
        showHideEquipment(false)
        if (selectedSport == "basketball" || selectedSport == "football") {
            binding.titleLabel6.visibility = View.INVISIBLE
            binding.equipment1.visibility = View.GONE
            binding.equipment1Button.visibility = View.GONE
            binding.equipment2.visibility = View.GONE
            binding.equipment2Button.visibility = View.GONE
            binding.equipment3.visibility = View.GONE
            binding.equipment3Button.visibility = View.GONE
            binding.equipment4.visibility = View.GONE
            binding.equipment4Button.visibility = View.GONE
            binding.equipment5.visibility = View.GONE
            binding.equipment5Button.visibility = View.GONE
            binding.equipment6.visibility = View.GONE
            binding.equipment6Button.visibility = View.GONE
        } else {
            binding.ballSwitch.visibility = View.GONE
            // A 1v1 format forces three rows whatever the sport's list length.
            if (selectedType == "1v1") {
                numberOfItems = 3
            }
            // Counts outside 2 to 6 leave the row labels and visibility as they were.
            when (numberOfItems) {
                2 -> addTwoEquipments()
                3 -> addThreeEquipments()
                4 -> addFourEquipments()
                5 -> addFiveEquipments()
                6 -> addSixEquipments()
            }
        }
    }

    /**
     * Labels rows 1 and 2 and removes rows 3 to 6. The visible rows are shown later by
     * showHideEquipment. The add functions below differ only in how many rows they label.
     */
    private fun addTwoEquipments() {
        binding.equipment2.text = sportEquipments[selectedSport]?.get(1) ?: ""
        binding.equipment1.text = sportEquipments[selectedSport]?.get(0) ?: ""
        binding.equipment3.visibility = View.GONE
        binding.equipment3Button.visibility = View.GONE
        binding.equipment4.visibility = View.GONE
        binding.equipment4Button.visibility = View.GONE
        binding.equipment5.visibility = View.GONE
        binding.equipment5Button.visibility = View.GONE
        binding.equipment6.visibility = View.GONE
        binding.equipment6Button.visibility = View.GONE
    }

    private fun addThreeEquipments() {
        binding.equipment3.text = sportEquipments[selectedSport]?.get(2) ?: ""
        binding.equipment2.text = sportEquipments[selectedSport]?.get(1) ?: ""
        binding.equipment1.text = sportEquipments[selectedSport]?.get(0) ?: ""
        binding.equipment4.visibility = View.GONE
        binding.equipment4Button.visibility = View.GONE
        binding.equipment5.visibility = View.GONE
        binding.equipment5Button.visibility = View.GONE
        binding.equipment6.visibility = View.GONE
        binding.equipment6Button.visibility = View.GONE
    }

    private fun addFourEquipments() {
        binding.equipment4.text = sportEquipments[selectedSport]?.get(3) ?: ""
        binding.equipment3.text = sportEquipments[selectedSport]?.get(2) ?: ""
        binding.equipment2.text = sportEquipments[selectedSport]?.get(1) ?: ""
        binding.equipment1.text = sportEquipments[selectedSport]?.get(0) ?: ""
        binding.equipment5.visibility = View.GONE
        binding.equipment5Button.visibility = View.GONE
        binding.equipment6.visibility = View.GONE
        binding.equipment6Button.visibility = View.GONE
    }

    private fun addFiveEquipments() {
        binding.equipment5.text = sportEquipments[selectedSport]?.get(4) ?: ""
        binding.equipment4.text = sportEquipments[selectedSport]?.get(3) ?: ""
        binding.equipment3.text = sportEquipments[selectedSport]?.get(2) ?: ""
        binding.equipment2.text = sportEquipments[selectedSport]?.get(1) ?: ""
        binding.equipment1.text = sportEquipments[selectedSport]?.get(0) ?: ""
        binding.equipment6.visibility = View.GONE
        binding.equipment6Button.visibility = View.GONE
    }

    /**
     * All six rows are labelled. Visibility is left entirely to showHideEquipment.
     */
    private fun addSixEquipments() {
        // set equipments names
        binding.equipment6.text = sportEquipments[selectedSport]?.get(5) ?: ""
        binding.equipment5.text = sportEquipments[selectedSport]?.get(4) ?: ""
        binding.equipment4.text = sportEquipments[selectedSport]?.get(3) ?: ""
        binding.equipment3.text = sportEquipments[selectedSport]?.get(2) ?: ""
        binding.equipment2.text = sportEquipments[selectedSport]?.get(1) ?: ""
        binding.equipment1.text = sportEquipments[selectedSport]?.get(0) ?: ""
    }

    /**
     * Called with false from showEquipment and with the switch state from equipmentSwitch. Rows
     * beyond numberOfItems are always GONE. The others follow show.
     */
    private fun showHideEquipment(show: Boolean) {
        // visibility for the equipments in use
        val visibility = if (show) View.VISIBLE else View.GONE

        // Basketball and football show only ballSwitch and never the select-all button.
        if (selectedSport == "basketball" || selectedSport == "football") {
            binding.ballSwitch.visibility = visibility
            binding.btnSelectAll.visibility = View.INVISIBLE

        } else {
            // This value is overwritten straight away by the branch below, so btnSelectAll ends up
            // following show.
            binding.btnSelectAll.visibility = View.VISIBLE

            // show or hide the button select all
            if (visibility == View.GONE) {
                binding.let {
                    it.titleLabel6.visibility = View.INVISIBLE
                    it.btnSelectAll.visibility = View.INVISIBLE
                }
            } else {
                binding.let {
                    it.titleLabel6.visibility = View.VISIBLE
                    it.btnSelectAll.visibility = View.VISIBLE
                }
            }

            // Repeats the 1v1 rule from showEquipment, so the switch handler also shows three
            // rows.
            if (selectedType == "1v1") {
                numberOfItems = 3
            }

            // show or gone equipments
            when (numberOfItems) {
                // Rows up to numberOfItems take visibility, and the rest are GONE. For example, 3
                // rows with show true make rows 1 to 3 VISIBLE and rows 4 to 6 GONE. With show
                // false every row is GONE.
                2 -> {
                    // show equipment 1
                    binding.equipment1.visibility = visibility
                    binding.equipment1Button.visibility = visibility
                    // show equipment 2
                    binding.equipment2.visibility = visibility
                    binding.equipment2Button.visibility = visibility
                    // gone equipment 3
                    binding.equipment3.visibility = View.GONE
                    binding.equipment3Button.visibility = View.GONE
                    // gone equipment 4
                    binding.equipment4.visibility = View.GONE
                    binding.equipment4Button.visibility = View.GONE
                    // gone equipment 5
                    binding.equipment5.visibility = View.GONE
                    binding.equipment5Button.visibility = View.GONE
                    // gone equipment 6
                    binding.equipment6.visibility = View.GONE
                    binding.equipment6Button.visibility = View.GONE
                }
                3 -> {
                    // show equipment 1
                    binding.equipment1.visibility = visibility
                    binding.equipment1Button.visibility = visibility
                    // show equipment 2
                    binding.equipment2.visibility = visibility
                    binding.equipment2Button.visibility = visibility
                    // show equipment 3
                    binding.equipment3.visibility = visibility
                    binding.equipment3Button.visibility = visibility
                    // gone equipment 4
                    binding.equipment4.visibility = View.GONE
                    binding.equipment4Button.visibility = View.GONE
                    // gone equipment 5
                    binding.equipment5.visibility = View.GONE
                    binding.equipment5Button.visibility = View.GONE
                    // gone equipment 6
                    binding.equipment6.visibility = View.GONE
                    binding.equipment6Button.visibility = View.GONE
                }
                4 -> {
                    // show equipment 1
                    binding.equipment1.visibility = visibility
                    binding.equipment1Button.visibility = visibility
                    // show equipment 2
                    binding.equipment2.visibility = visibility
                    binding.equipment2Button.visibility = visibility
                    // show equipment 3
                    binding.equipment3.visibility = visibility
                    binding.equipment3Button.visibility = visibility
                    // show equipment 4
                    binding.equipment4.visibility = visibility
                    binding.equipment4Button.visibility = visibility
                    // gone equipment 5
                    binding.equipment5.visibility = View.GONE
                    binding.equipment5Button.visibility = View.GONE
                    // gone equipment 6
                    binding.equipment6.visibility = View.GONE
                    binding.equipment6Button.visibility = View.GONE
                }
                5 -> {
                    // show equipment 1
                    binding.equipment1.visibility = visibility
                    binding.equipment1Button.visibility = visibility
                    // show equipment 2
                    binding.equipment2.visibility = visibility
                    binding.equipment2Button.visibility = visibility
                    // show equipment 3
                    binding.equipment3.visibility = visibility
                    binding.equipment3Button.visibility = visibility
                    // show equipment 4
                    binding.equipment4.visibility = visibility
                    binding.equipment4Button.visibility = visibility
                    // show equipment 5
                    binding.equipment5.visibility = visibility
                    binding.equipment5Button.visibility = visibility
                    // gone equipment 6
                    binding.equipment6.visibility = View.GONE
                    binding.equipment6Button.visibility = View.GONE
                }
                6 -> {
                    // show equipment 1
                    binding.equipment1.visibility = visibility
                    binding.equipment1Button.visibility = visibility
                    // show equipment 2
                    binding.equipment2.visibility = visibility
                    binding.equipment2Button.visibility = visibility
                    // show equipment 3
                    binding.equipment3.visibility = visibility
                    binding.equipment3Button.visibility = visibility
                    // show equipment 4
                    binding.equipment4.visibility = visibility
                    binding.equipment4Button.visibility = visibility
                    // show equipment 5
                    binding.equipment5.visibility = visibility
                    binding.equipment5Button.visibility = visibility
                    // show equipment 6
                    binding.equipment6.visibility = visibility
                    binding.equipment6Button.visibility = visibility
                }
            }
        }
    }

    /**
     * Set only by showDate and its listener. showTime reads it, so the time step can only be
     * reached after the date step.
     */
    private lateinit var selectedCalendar: Calendar
    /**
     * Created in showPlace. suggestedPlaceClicked fetches coordinates with it, so a suggestion can
     * only be clicked after showPlace has run.
     */
    lateinit var placesClient : PlacesClient

    /**
     * Sets all six flags and checkboxes to true. There is no matching clear-all; each row is
     * cleared through its own toggle.
     */
    private fun selectAllEquipment() {

        equipment1Selected = true
        binding.equipment1Button.isChecked = true
        equipment2Selected = true
        binding.equipment2Button.isChecked = true
        equipment3Selected = true
        binding.equipment3Button.isChecked = true
        equipment4Selected = true
        binding.equipment4Button.isChecked = true
        equipment5Selected = true
        binding.equipment5Button.isChecked = true
        equipment6Selected = true
        binding.equipment6Button.isChecked = true

    }

    /**
     * Flips the flag and mirrors it on the checkbox. The handlers for the other rows do the same
     * for their own flag.
     */
    private fun equipment1Clicked() {
        equipment1Selected = !equipment1Selected
        binding.equipment1Button.isChecked = equipment1Selected
    }
    private fun equipment2Clicked() {
        equipment2Selected = !equipment2Selected
        binding.equipment2Button.isChecked = equipment2Selected
    }
    private fun equipment3Clicked() {
        equipment3Selected = !equipment3Selected
        binding.equipment3Button.isChecked = equipment3Selected
    }
    private fun equipment4Clicked() {
        equipment4Selected = !equipment4Selected
        binding.equipment4Button.isChecked = equipment4Selected
    }
    private fun equipment5Clicked() {
        equipment5Selected = !equipment5Selected
        binding.equipment5Button.isChecked = equipment5Selected
    }
    private fun equipment6Clicked() {
        equipment6Selected = !equipment6Selected
        binding.equipment6Button.isChecked = equipment6Selected
    }

    /**
     * Basketball, beach soccer, beach volley and table tennis default to no booking. Every other
     * sport forces needsBooking to true and shows bookedSwitch, while bookSwitch keeps its
     * previous state.
     */
    private fun showSpace() {
        binding.spaceView.visibility = View.VISIBLE
        when (selectedSport) {
            "basketball", "beachsoccer", "beachvolley", "tabletennis" -> {
                binding.bookSwitch.isChecked = false
                needsBooking = false
            }
            else -> {
                needsBooking = true
                binding.bookedSwitch.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Chooses the title by session and limits the calendar. Both flows pass through here: the
     * match flow opens on it, and the game flow arrives from the space, tournament or player-count
     * step.
     */
    private fun showDate() {
        when (selectedSession) {
            0 -> { binding.titleLabel7.text = getString(R.string.when_play) }
            1 -> { binding.titleLabel7.text = getString(R.string.when_play_training) }
            2 -> { if (isTournamentGame) {
                binding.btnBack6.visibility = View.INVISIBLE
                binding.titleLabel7.text = getString(R.string.when_play)
                } else { binding.titleLabel7.text = getString(R.string.when_play_tournament) }
            }
            else -> {
                binding.btnBack6.visibility = View.INVISIBLE
                binding.titleLabel7.text = getString(R.string.when_play)
            } }
        binding.dateView.visibility = View.VISIBLE
        // A fresh calendar set to now. It is the base for the limits and for the default
        // selection.
        selectedCalendar = Calendar.getInstance()
        // The earliest day is two hours from now. At 22:30, for example, the minimum is 00:30 the
        // next day, so today cannot be picked.
        val minMillis = selectedCalendar.timeInMillis + TimeUnit.HOURS.toMillis(2)
        // Ordinary games can be up to 30 days ahead; tournaments, session 2, up to 90 days.
        val maxMillis = selectedCalendar.timeInMillis + TimeUnit.DAYS.toMillis(30)
        val maxMillis90days = selectedCalendar.timeInMillis + TimeUnit.DAYS.toMillis(90)
        binding.datePicker.minDate = minMillis
        if (selectedSession == 2) { binding.datePicker.maxDate = maxMillis90days } else { binding.datePicker.maxDate = maxMillis }

        // The listener starts from the current moment and replaces only the year, month and day,
        // so the stored hour is that of the click until createGame applies the time picker.
        binding.datePicker.setOnDateChangeListener { _, year, month, dayOfMonth ->
            selectedCalendar = Calendar.getInstance().apply {
                set(year, month, dayOfMonth)
            }
            selectedDayTime = Timestamp(selectedCalendar.time)

        }
        // If the date is never changed, the stored day is the moment this step was shown.
        selectedDayTime = Timestamp(selectedCalendar.time)
    }

    /**
     * Prepares the time picker. On the current day it starts two hours ahead and refuses earlier
     * hours. Other days start wherever the picker already was.
     */
    private fun showTime() {
        if (isTournamentGame) {
            binding.btnBack7.visibility = View.INVISIBLE
        }
        binding.timeView.visibility = View.VISIBLE
        binding.timePicker.setIs24HourView(true)
        // Definir la hora mínima
        val calendar = Calendar.getInstance()
        // For example, at 14:20 the picker starts at 16:00. From 22:00 on, two hours ahead passes
        // midnight, so it starts at 23:45 instead.
        if (selectedCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            if (selectedCalendar.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
                if (calendar.get(Calendar.HOUR_OF_DAY) <= 21) {
                    binding.timePicker.hour = calendar.get(Calendar.HOUR_OF_DAY) + 2
                    binding.timePicker.minute = 0
                } else {
                    binding.timePicker.hour = 23
                    binding.timePicker.minute = 45
                }
            }
        }
        // Establecer la hora mínima permitida
        binding.timePicker.setOnTimeChangedListener { _, hour, minute ->
                if (selectedCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                    if (selectedCalendar.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
                        if (hour < calendar.get(Calendar.HOUR_OF_DAY) + 2 || (hour == calendar.get(Calendar.HOUR_OF_DAY) + 2 && minute < calendar.get(Calendar.MINUTE))) {
                            binding.timePicker.hour = calendar.get(Calendar.HOUR_OF_DAY) + 2
                        }
                    }
                }
        }
    }

    /**
     * Combines the picked day with the picker's hour and minute, clears the seconds and rounds to
     * the nearest five minutes. Remainders 0 to 2 round down and 3 to 4 round up. For example,
     * 14:37 becomes 14:35, and 14:58 becomes 15:00, with Calendar.add carrying into the hour.
     */
    private fun replaceHourAndMinute(date: Date, hour : Int, minute : Int): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        // Obtener el minuto actual
        val currentMinute = calendar.get(Calendar.MINUTE)
        // Ajustar el minuto al múltiplo más cercano de 5
        val minutesToAdjust = currentMinute % 5
        val adjustedMinutes = if (minutesToAdjust < 3) {
            currentMinute - minutesToAdjust
        } else {
            currentMinute + (5 - minutesToAdjust)
        }
        // Establecer el minuto ajustado
        calendar.add(Calendar.MINUTE, adjustedMinutes - currentMinute)
        return calendar.time
    }

    /**
     * Shows stored places if any have loaded, creates the Places client and starts listening to
     * the search box. It runs again on every Back from the similar-games step.
     */
    private fun showPlace() {
        if (isTournamentGame) {
            binding.btnBack8.visibility = View.INVISIBLE
        }
        when (selectedSession){
                0 -> {binding.titleLabel9.text = getString(R.string.where_play)}
                1 -> {binding.titleLabel9.text = getString(R.string.where_play_training)}
                2 -> { binding.titleLabel9.text = if (isTournamentGame) { getString(R.string.where_play) } else { getString(R.string.where_play_tournament) }
                } else -> {binding.titleLabel9.text = getString(R.string.where_play)}
            }
        binding.placeView.visibility = View.VISIBLE
        // load Initial Places
        if (nearbyPlaces.isEmpty()) {
            binding.recyclerViewPlaces.visibility = View.INVISIBLE
            binding.recyclerViewSuggested.visibility = View.VISIBLE
        } else {
            binding.recyclerViewSuggested.visibility = View.INVISIBLE
            itemsPlaces.clear()
            for (place in nearbyPlaces) {
                // The rows are rebuilt from scratch on each visit, so returning to this step does
                // not duplicate them.
                itemsPlaces.add(GamePlaceRecycler(place, newGameContext!!, this)) }
            updateRecyclerViewPlaces(itemsPlaces)
            binding.recyclerViewPlaces.visibility = View.VISIBLE
            }
        // Initialize the SDK
        placesClient = Places.createClient(fragmentActivity)
        // Configure de Bounds of Search
        val northeastLatLngBounds = SphericalUtil.computeOffset(LatLng(currentUserLocation.latitude, currentUserLocation.longitude), 10000.0, 45.0)
        val southwestLatLngBounds = SphericalUtil.computeOffset(LatLng(currentUserLocation.latitude, currentUserLocation.longitude), 10000.0, 225.0)
        val bounds = RectangularBounds.newInstance(southwestLatLngBounds, northeastLatLngBounds)
        val locationRestriction: LocationRestriction = bounds
        // Search Query
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            // Submitting does nothing extra, because results already follow each text change.
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Cancelling the previous job first means a slow earlier query cannot replace the
                // results for newer text.
                searchJob?.cancel()
                    searchJob = lifecycleScope.launch {
                    // Look up places matching the query inside the search bounds
                    handleQueryTextChange(newText, locationRestriction) }
                return true
            }

        })
    }


    /**
     * Clears every place list and then queries stored places of the chosen sport within 7.5 km of
     * the user. Coming back through Back to a different sport starts from empty lists.
     */
    private fun setupPlaces() {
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
            // GeoFire splits the circle into several geohash ranges. Each range becomes its own
            // ordered query, because one range filter cannot cover them all. The ranges can
            // include places outside the circle, so centerLocation is passed along with each
            // query.
            val queries = bounds.map { bound ->
                placesRef
                    .whereEqualTo("sport", selectedSport)
                    .whereEqualTo("show", true)
                    .orderBy("geoHash")
                    .startAt(bound.startHash)
                    .endAt(bound.endHash)
            }
            // All range queries run at the same time and share the lists that searchNearbyPlaces
            // fills.
            val jobs = queries.map { query ->
                async {
                    searchNearbyPlaces(query, centerLocation)
                }
            }
            // Waits for every range before merging, so the list appears once, after all the
            // queries.
            jobs.awaitAll()
            // The merge runs on the main thread because it leads to view updates.
            withContext(Dispatchers.Main) {
                mergeTempNearbyPlaces()
            }
        }
    }

    /**
     * De-duplicates and sorts the stored places, appends them as rows and then stores the whole
     * set through savePlaces.
     */
    internal fun showNearbyPlaces() {
        binding.recyclerViewSuggested.visibility = View.INVISIBLE
        // Keeps the first place for each placeId and sport pair. Two entries with the same id but
        // different sports both stay.
        nearbyPlaces = nearbyPlaces
            .map { PlaceIdentifier(it.placeId, it.sport) }
            .distinct()
            .mapNotNull { id -> nearbyPlaces.find { it.placeId == id.placeId && it.sport == id.sport } }
            .toMutableList()
        // Favourites come first, because false sorts before true. Then closer, higher rated, more
        // played, more favourited and newer places follow, and ties end in case-insensitive name
        // order. For example, a favourite 5 km away comes before a non-favourite 1 km away.
        nearbyPlaces = nearbyPlaces.sortedWith(
            compareBy<com.valvovex.outyplay.model.Place> { !favouritePlaces.contains(it.placeId) } // Favourites first
                .thenBy { it.distance } // Closest
                .thenByDescending { it.rating } // Higher rating
                .thenByDescending { it.playedAt }
                .thenByDescending { it.isFavourite }
                .thenByDescending { it.addedOn } // Newest
                .thenComparator { a, b -> a.placeName.compareTo(b.placeName, ignoreCase = true) }
        ).toMutableList()
        // itemsPlaces was cleared by setupPlaces, so this adds the freshly sorted rows.
        for (place in nearbyPlaces) {
            itemsPlaces.add(GamePlaceRecycler(place, newGameContext!!, this))
        }
        updateRecyclerViewPlaces(itemsPlaces)
        binding.recyclerViewPlaces.visibility = View.VISIBLE


        // The union of both lists, de-duplicated by placeId and sport. A place present in both
        // keeps its nearbyPlaces copy.
        val finalPlaces = (nearbyPlaces + nearbyPlacesOnlySave)
            .map { PlaceIdentifier(it.placeId, it.sport) }
            .toSet()
            .mapNotNull { id ->
                nearbyPlaces.find { it.placeId == id.placeId && it.sport == id.sport }
                    ?: nearbyPlacesOnlySave.find { it.placeId == id.placeId && it.sport == id.sport }
            }
        // Each place gets its own lookups and write, started without waiting for the others.
        savePlaces(finalPlaces)
    }

    /**
     * For each place, the lookup is by placeId, exact name and sport. A match gets its country
     * updated. With no match, a second lookup by normalised name runs. If that also finds nothing,
     * a new document with a random id is created. Failed queries change nothing.
     */
    private fun savePlaces(places: List<com.valvovex.outyplay.model.Place>) {
        for (place in places) {
            placesRef.whereEqualTo("placeId", place.placeId)
                .whereEqualTo("placeName", place.placeName)
                .whereEqualTo("sport", place.sport)
                .get()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val querySnapshot = task.result
                        // Only the first matching document is updated, even when several match.
                        if (querySnapshot?.documents?.isNotEmpty() == true) {
                            val document = querySnapshot.documents.first()
                            if (document.id.isNotEmpty()) {
                                placesRef.document(document.id).update(mapOf("country" to currentUser.country))
                            }
                        } else {
                            // The second lookup catches a stored place whose name differs only in
                            // what normalized() removes.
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
                                            // Eleven geohash characters, the same precision as
                                            // games and places saved elsewhere in this class.
                                            val geoHash = GeoFireUtils.getGeoHashForLocation(center, 11)
                                            val placeDocRef = placesRef.document(UUID.randomUUID().toString())
                                            // addedOn is stored in whole seconds, show starts as
                                            // true and checked as false.
                                            placeDocRef.set(
                                                mapOf(
                                                "placeId" to place.placeId,
                                                "placeName" to place.placeName,
                                                "placeNameNormalized" to place.placeName.normalized(),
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

    /**
     * Clears the suggestions list and disables Next before showing new predictions, so a
     * suggestion picked earlier must be picked again.
     */
    internal fun updateUIWithSuggestionsFromCache(predictions: List<AutocompletePrediction>) {
        itemsSuggested.clear()
        updateRecyclerViewSuggested(itemsSuggested)
        enableBtn(binding.btnNext8, false)
        // No predictions hides the suggestions, clears the venue label and shows the stored places
        // again.
        if (predictions.isEmpty()) {
            binding.recyclerViewSuggested.visibility = View.INVISIBLE
            binding.selectedVenueLabel.text = ""
            binding.recyclerViewPlaces.visibility = View.VISIBLE
        } else {
            binding.recyclerViewPlaces.visibility = View.INVISIBLE
            binding.recyclerViewSuggested.visibility = View.VISIBLE
            val placesIds = predictions.map { it.placeId }
            val placesNames = predictions.map { it.getFullText(null).toString() }
            // The full text is split on comma-space, and its first two parts become the name and
            // the secondary line. A, B, C gives A and B. Text without a comma keeps the whole text
            // as the name with an empty secondary line.
            val secutdariaS = placesNames.map { fullText ->
                val parts = fullText.split(", ")
                if (parts.size >= 2) Pair(parts[0], parts[1]) else Pair(fullText, "")
            }
            secutdariaS.forEachIndexed { index, pair ->
                val main = pair.first
                val secondary = pair.second
                val placeId = placesIds[index]
                // Coordinates start at 0,0 and are fetched only when the row is clicked, in
                // suggestedPlaceClicked.
                val place = com.valvovex.outyplay.model.Place(
                    placeId,
                    main,
                    secondary,
                    GeoPoint(0.0, 0.0),
                    "",
                    "",
                    "",
                    0L,
                    0,
                    main.normalized(),
                    0,
                    0.0,
                    0
                )
                // The trailing true marks the row as a suggestion, which routes its click to
                // suggestedPlaceClicked.
                itemsSuggested.add(GamePlaceRecycler(place, newGameContext!!, this, true))
            }
            updateRecyclerViewSuggested(itemsSuggested)
        }
    }

    /**
     * Displays up to 3 available games in the "other games" section.
     * Each game shows its day (today, tomorrow or the date), its time and its place.
     */
    private fun showOtherGames(otherGames: List<DocumentSnapshot>) {
        // Only called from step 7 with a non-empty list, so otherGames[0] always exists.
        val now = Calendar.getInstance()

        binding.otherGamesView.visibility = View.VISIBLE
        binding.titleLabel10.text = getString(R.string.other_games, convertSportName(selectedSport), selectedType)

        // Rows fill from the top. Three or more games fill all three rows and ignore the rest. Two
        // games fill rows 1 and 2. One game fills row 1 only.
        if(otherGames.size > 2) {
            binding.otherGame2.visibility = View.VISIBLE
            binding.otherGame3.visibility = View.VISIBLE

            val others3 = Calendar.getInstance()
            // A game without dayTime is shown as now, and so under today.
            val date3 = otherGames[2].get("dayTime") as? Timestamp?: Timestamp(Date())
            val others3d = date3.toDate()
            others3.time = others3d
            // Same calendar day gives today, the next day gives tomorrow, and anything else shows
            // the day and the full month name in the default locale.
            if(now.get(Calendar.YEAR) == others3.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == others3.get(Calendar.DAY_OF_YEAR)) {
                binding.otherGame3.text = "${StringUtils.getString(R.string.today)}, ${otherTimeFormatter.format(others3.time)}\n${otherGames[2].get("placeName") as? String ?: ""}"
            } else if(isDaysAfter(now, others3, 1)) {
                binding.otherGame3.text = "${StringUtils.getString(R.string.tomorrow)}, ${otherTimeFormatter.format(others3.time)}\n${otherGames[2].get("placeName") as? String ?: ""}"
            } else {
                val sdf = SimpleDateFormat("d MMMM", Locale.getDefault())
                binding.otherGame3.text = "${sdf.format(others3.time)}, ${otherTimeFormatter.format(others3.time)}\n${otherGames[2].get("placeName") as? String ?: ""}"
            }

            val others2 = Calendar.getInstance()
            val date2 = otherGames[1].get("dayTime") as? Timestamp?: Timestamp(Date())
            val others2d = date2.toDate()
            others2.time = others2d
            if(now.get(Calendar.YEAR) == others2.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == others2.get(Calendar.DAY_OF_YEAR)) {
                binding.otherGame2.text = "${StringUtils.getString(R.string.today)}, ${otherTimeFormatter.format(others2.time)}\n${otherGames[1].get("placeName") as? String ?: ""}"
            } else if(isDaysAfter(now, others2, 1)) {
                binding.otherGame2.text = "${StringUtils.getString(R.string.tomorrow)}, ${otherTimeFormatter.format(others2.time)}\n${otherGames[1].get("placeName") as? String ?: ""}"
            } else {
                val sdf = SimpleDateFormat("d MMMM", Locale.getDefault())
                binding.otherGame2.text = "${sdf.format(others2.time)}, ${otherTimeFormatter.format(others2.time)}\n${otherGames[1].get("placeName") as? String ?: ""}"
            }

            val others1 = Calendar.getInstance()
            val date1 = otherGames[0].get("dayTime") as? Timestamp?: Timestamp(Date())
            val others1d = date1.toDate()
            others1.time = others1d
            if(now.get(Calendar.YEAR) == others1.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == others1.get(Calendar.DAY_OF_YEAR)) {
                binding.otherGame1.text = "${StringUtils.getString(R.string.today)}, ${otherTimeFormatter.format(others1.time)}\n${otherGames[0].get("placeName") as? String ?: ""}"
            } else if(isDaysAfter(now, others1, 1)) {
                binding.otherGame1.text = "${StringUtils.getString(R.string.tomorrow)}, ${otherTimeFormatter.format(others1.time)}\n${otherGames[0].get("placeName") as? String ?: ""}"
            } else {
                val sdf = SimpleDateFormat("d MMMM", Locale.getDefault())
                binding.otherGame1.text = "${sdf.format(others1.time)}, ${otherTimeFormatter.format(others1.time)}\n${otherGames[0].get("placeName") as? String ?: ""}"
            }
        } else if(otherGames.size > 1) {
            binding.otherGame2.visibility = View.VISIBLE

            val others2 = Calendar.getInstance()
            val date2 = otherGames[1].get("dayTime") as? Timestamp?: Timestamp(Date())
            val others2d = date2.toDate()
            others2.time = others2d
            if(now.get(Calendar.YEAR) == others2.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == others2.get(Calendar.DAY_OF_YEAR)) {
                binding.otherGame2.text = "${StringUtils.getString(R.string.today)}, ${otherTimeFormatter.format(others2.time)}\n${otherGames[1].get("placeName") as? String ?: ""}"
            } else if(isDaysAfter(now, others2, 1)) {
                binding.otherGame2.text = "${StringUtils.getString(R.string.tomorrow)}, ${otherTimeFormatter.format(others2.time)}\n${otherGames[1].get("placeName") as? String ?: ""}"
            } else {
                val sdf = SimpleDateFormat("d MMMM", Locale.getDefault())
                binding.otherGame2.text = "${sdf.format(others2.time)}, ${otherTimeFormatter.format(others2.time)}\n${otherGames[1].get("placeName") as? String ?: ""}"
            }

            val others1 = Calendar.getInstance()
            val date1 = otherGames[0].get("dayTime") as? Timestamp?: Timestamp(Date())
            val others1d = date1.toDate()
            others1.time = others1d
            if(now.get(Calendar.YEAR) == others1.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == others1.get(Calendar.DAY_OF_YEAR)) {
                binding.otherGame1.text = "${StringUtils.getString(R.string.today)}, ${otherTimeFormatter.format(others1.time)}\n${otherGames[0].get("placeName") as? String ?: ""}"
            } else if(isDaysAfter(now, others1, 1)) {
                binding.otherGame1.text = "${StringUtils.getString(R.string.tomorrow)}, ${otherTimeFormatter.format(others1.time)}\n${otherGames[0].get("placeName") as? String ?: ""}"
            } else {
                val sdf = SimpleDateFormat("d MMMM", Locale.getDefault())
                binding.otherGame1.text = "${sdf.format(others1.time)}, ${otherTimeFormatter.format(others1.time)}\n${otherGames[0].get("placeName") as? String ?: ""}"
            }
        } else {
            val others1 = Calendar.getInstance()
            val date1 = otherGames[0].get("dayTime") as? Timestamp?: Timestamp(Date())
            val others1d = date1.toDate()
            others1.time = others1d
            if(now.get(Calendar.YEAR) == others1.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == others1.get(Calendar.DAY_OF_YEAR)) {
                binding.otherGame1.text = "${StringUtils.getString(R.string.today)}, ${otherTimeFormatter.format(others1.time)}\n${otherGames[0].get("placeName") as? String ?: ""}"
            } else if(isDaysAfter(now, others1, 1)) {
                binding.otherGame1.text = "${StringUtils.getString(R.string.tomorrow)}, ${otherTimeFormatter.format(others1.time)}\n${otherGames[0].get("placeName") as? String ?: ""}"
            } else {
                val sdf = SimpleDateFormat("d MMMM", Locale.getDefault())
                binding.otherGame1.text = "${sdf.format(others1.time)}, ${otherTimeFormatter.format(others1.time)}\n${otherGames[0].get("placeName") as? String ?: ""}"
            }
        }
    }

    private lateinit var currentView : View

    /**
     * Advances one step according to the sender's tag. Most tags hide their view, store what the
     * step chose and call the next show function. Tags 7 and 8 end in createGame.
     */
    private fun handleNext(sender: Button) {
        // Disabled buttons still arrive here without the bounce. None of the branches checks
        // isEnabled.
        if (sender.isEnabled) { sender.bounceButton() }

        // Player count used when the sport has no sportPeopleNeeded entry or no entry at the
        // picked index.
        val defaultPeopleNeeded = 8

        when (sender.tag) {
            "0" -> {
                binding.sportsView.visibility = View.GONE
                // With no sport flag set, the previous selectedSport is kept.
                selectedSport = when {
                    padelSelected -> "padel"
                    basketballSelected -> "basketball"
                    beachSoccerSelected -> "beachsoccer"
                    beachVolleySelected -> "beachvolley"
                    footballSelected -> "football"
                    tennisSelected -> "tennis"
                    volleyballSelected -> "volleyball"
                    tableTennisSelected -> "tabletennis"
                    else -> selectedSport
                }
                showType()
            }
            "1" -> {
                binding.typeView.visibility = View.GONE
                // The picker index selects both the label and the player count. For example, index
                // 2 takes the third entry of each list.
                selectedRowIndex = binding.formatsPickerView.value
                selectedType = sportFormatsStrings[selectedSport]?.get(selectedRowIndex) ?: "4v4"
                if (additionalPlayers) {
                    selectedRowIndexAdditionalPlayers = binding.additionalPickerView.value
                    // The extra-players flow keeps the format's full size apart from peopleNeeded
                    // and moves to the player-count picker.
                    peopleNeededOriginal = sportPeopleNeeded[selectedSport]?.get(selectedRowIndex) ?: defaultPeopleNeeded
                    showSettingsAdditional()
                } else {
                    // Session 1 does not take the format's count here; step 2 sets it to 4.
                    if (selectedSession != 1) {
                        peopleNeeded = sportPeopleNeeded[selectedSport]?.get(selectedRowIndex) ?: defaultPeopleNeeded
                    }
                    showSettings()
                }
            }
            "2" -> {
                if (additionalPlayers) {
                    binding.settingsViewAdditional.visibility = View.GONE
                    peopleNeeded = gameAdditionalPlayers[selectedRowIndexAdditionalPlayers]
                    isBooked = true
                    showDate()
                } else {
                    if (selectedSession == 2) {
                        // A tournament that shows a phone needs a number on the account. Otherwise
                        // the step stays open with an error snackbar and a 200 ms vibration.
                        if (showPhone && currentUser.phone.isEmpty() && currentUser.phoneToShow.isEmpty()) {
                            Alerts.snackBarError(StringUtils.getString(R.string.add_phone_title), currentView, newGameContext!!)
                            performHaptic(newGameContext!!, 200L)
                        } else {
                            binding.settingsView.visibility = View.GONE
                            // Tournaments skip the equipment and booking steps, so both flags are
                            // cleared before the tournament step.
                            needsEquipment = false; needsBooking = false
                            showTournament()
                        }
                    } else {
                        binding.settingsView.visibility = View.GONE
                        // Session 1 fixes the player count at 4 before going to the equipment
                        // step.
                        if (selectedSession == 1) peopleNeeded = 4
                        showEquipment()
                    }
                }
            }
            "100" -> { binding.tournamentView.visibility = View.GONE; showDate() }
            "110" -> { binding.settingsViewAdditional.visibility = View.GONE; peopleNeeded = gameAdditionalPlayers[binding.additionalPickerView.value]; showDate() }
            "3" -> {
                // Copies the row choices into the saved flags only when the needs-equipment switch
                // is on.
                binding.equipmentView.visibility = View.GONE
                if (needsEquipment) {
                    if (equipment1Selected) hasEquipment1 = true
                    if (equipment2Selected) hasEquipment2 = true
                    if (equipment3Selected) hasEquipment3 = true
                    if (equipment4Selected) hasEquipment4 = true
                    if (equipment5Selected) hasEquipment5 = true
                    if (equipment6Selected) hasEquipment6 = true
                }
                showSpace()
            }
            "4" -> { binding.spaceView.visibility = View.GONE; showDate() }
            "5" -> { binding.dateView.visibility = View.GONE; showTime() }
            "6" -> {
                binding.timeView.visibility = View.GONE
                // Next on the place step stays disabled until placeClicked or a successful
                // suggestion fetch enables it.
                enableBtn(binding.btnNext8, false)
                showPlace()
            }
            "7" -> {
                if (isTournamentGame) {
                    // A match is saved straight away, with no similar-games check.
                    createGame()
                } else {
                    binding.placeView.visibility = View.GONE
                    // The search centre is the picked venue, not the user.
                    val location = Location("locationToCheck)").apply { latitude = selectedLatitude; longitude = selectedLongitude }
                    val radiusInM = radiusForSimilarGames * 1000
                    val selectedDate = selectedDayTime.toDate()
                    // Similar games are those starting up to three hours before or after the chosen time
                    val startTime = Calendar.getInstance().apply { time = selectedDate; add(Calendar.HOUR, -3) }.time
                    // The window runs three hours either side of selectedDayTime. For example,
                    // 18:00 gives 15:00 to 21:00 inclusive.
                    val endTime = Calendar.getInstance().apply { time = selectedDate; add(Calendar.HOUR, 3) }.time
                    val center = GeoLocation(location.latitude, location.longitude)
                    // The search area is a 3 km circle, covered by several geohash ranges.
                    val bounds = GeoFireUtils.getGeoHashQueryBounds(center, radiusInM)
                    val matchingGames = mutableListOf<DocumentSnapshot>()

                    // Keeps the games of one geohash range that lie within the search radius
                    fun getDocumentsCompletion(snapshot: QuerySnapshot?) {
                        // A missing snapshot leads straight to createGame.
                        val documents = snapshot?.documents
                        if (documents == null) {
                            createGame()
                            return
                        }
                        for (document in documents) {
                            // A game without a place counts as being at 0,0, so it only matches
                            // venues near that point.
                            val geoPoint = document.data?.get("place") as? GeoPoint ?: GeoPoint(0.0, 0.0)
                            val gameLocation = GeoLocation(geoPoint.latitude, geoPoint.longitude)
                            // The ranges cover more than the circle, so each game is checked
                            // against the real distance in metres.
                            if (GeoFireUtils.getDistanceBetween(center, gameLocation) <= radiusInM) {
                                matchingGames.add(document)
                            }
                        }
                    }

                    // One query per range, limited to future, public games that are not full and
                    // share the sport, type, format and session. Each successful query adds its
                    // matches through getDocumentsCompletion.
                    val tasks = bounds.map { b ->
                        DBRefs.gamesRef.whereEqualTo("future", true)
                            .whereEqualTo("sport", selectedSport)
                            .whereEqualTo("type", selectedType)
                            .whereEqualTo("isFullyBooked", false)
                            .whereEqualTo("isPrivate", false)
                            .whereEqualTo("format", selectedFormat)
                            .whereEqualTo("session", selectedSession)
                            .orderBy("geoHash").startAt(b.startHash).endAt(b.endHash).get()
                            .addOnCompleteListener { task -> if (task.isSuccessful) getDocumentsCompletion(task.result) }
                    }
                    // whenAllSuccess fails if any range fails, but this listener runs on success
                    // or failure and works with whatever matches were collected.
                    Tasks.whenAllSuccess<QuerySnapshot>(tasks).addOnCompleteListener {
                        if (matchingGames.isEmpty()) createGame()
                        else {
                            val gamesToSuggest = mutableListOf<DocumentSnapshot>()
                            matchingGames.forEach { game ->
                                val gameDate = (game.get("dayTime") as? Timestamp)?.toDate() ?: Date()
                                if (gameDate >= startTime && gameDate <= endTime) gamesToSuggest.add(game)
                            }
                            // When games are shown, nothing is saved yet. The user either goes
                            // back or presses the Next button on that view, whose tag 8 calls
                            // createGame.
                            if (gamesToSuggest.isEmpty()) createGame() else showOtherGames(gamesToSuggest)
                        }
                    }
                }
            }
            "8" -> createGame()
        }
    }

    /**
     * Steps back by hiding the current view and calling the previous step's show function, which
     * prepares that step again, in some cases resetting its switches.
     */
    private fun handleBack(sender: Button) {
        when (sender.tag) {
            "1" -> { binding.typeView.visibility = View.GONE; showSports() }
            "2" -> { binding.settingsView.visibility = View.GONE; showType() }
            "3" -> { binding.equipmentView.visibility = View.GONE; showSettings() }
            "100" -> { binding.tournamentView.visibility = View.GONE; showSettings() }
            "111" -> { binding.settingsViewAdditional.visibility = View.GONE; showType() }
            "4" -> { binding.spaceView.visibility = View.GONE; showEquipment() }
            "5" -> {
                binding.dateView.visibility = View.GONE
                // The date step's previous step depends on the flow: the player-count picker, the
                // tournament options or the booking step.
                when {
                    additionalPlayers -> showSettingsAdditional()
                    selectedSession == 2 -> showTournament()
                    else -> showSpace()
                }
            }
            "6" -> { binding.timeView.visibility = View.GONE; showDate() }
            "7" -> { binding.placeView.visibility = View.GONE; showTime() }
            "8" -> { binding.otherGamesView.visibility = View.GONE; showPlace() }
        }
    }

    /**
     * Closes the sheet first and then does the follow-up work: the share sheet, a review or
     * permission prompt, the UTC conversion and the save. These keep reading the binding and the
     * fields.
     */
    private fun createGame() {

        dismiss()

        // Matches do not open the share sheet. Games and tournaments do.
        if (!isTournamentGame) {
            val shareBS = ShareBS()
            shareBS.gameId = gameId
            shareBS.isOrganizer = true
            shareBS.sport = selectedSport
            shareBS.fragmentActivity = fragmentActivity
            shareBS.fragmentStart = fragment
            shareBS.launcherNotifications = launcherNotifications

            if (firstGame) {
                shareBS.firstGame = true
            } else {
                shareBS.isPrivateGame = privateGame
                // Candidates are people the user follows who also follow back, and who are not
                // blocked in either direction.
                val followingPeople = followingUsers.filter { user ->
                    followerUsers.any { it.uid == user.uid } &&
                            !blockedUsers.contains(user.uid) && !blockedByUsers.contains(user.uid)
                }.toMutableList()
                // boosted users first, then pro users, then by name
                followingPeople.sortWith { s1, s2 ->
                    val n = s1.username
                    // Boosted users come first, because comparing s2 to s1 puts true ahead of
                    // false. Then pro users follow, and then usernames in ascending order. For
                    // example, a boosted non-pro sorts before an unboosted pro, and two unboosted
                    // pros sort by name.
                    val n2 = s2.username
                    when {
                        s1.boosted != s2.boosted -> s2.boosted.compareTo(s1.boosted)
                        (s1.pro == s2.pro) -> if (n > n2) 1 else if (n == n2) 0 else -1
                        else -> s2.pro.compareTo(s1.pro)
                    }
                }
                shareBS.usersToShow = followingPeople
            }

            shareBS.show(fragmentActivity.supportFragmentManager, shareBS.tag)
        }

        // ask for feedback ou/e notifications
        if (prefs?.askedFeedback == true || currentUser.rated) {
            checkPushNotifications()
        } else {
            // The review prompt appears when the user's organised-game count is exactly 3 or a
            // multiple of 5, so 0, 3, 5 and 10 prompt, while 4 and 6 do not. Other counts fall
            // through to the notification check.
            DBRefs.gamesRef.whereEqualTo("createdBy", currentUser.uid).get()
                .addOnSuccessListener { querySnapshot ->
                    if (querySnapshot.documents.size == 3 || querySnapshot.documents.size % 5 == 0) {
                        // ask for feedback
                        prefs?.askedFeedback = true
                        fragmentActivity.supportFragmentManager.beginTransaction().apply {
                            val askFrag=AskReview()
                            askFrag.join = false
                            add(R.id.full_fragment_container, askFrag)
                            hide(fragment)
                            addToBackStack(null)
                            commit()
                        }
                        val bottomNavigation =
                            fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
                        bottomNavigation.visibility = View.INVISIBLE
                    } else {
                        checkPushNotifications()
                    }
                }
        }

        // The day from the calendar gets the picker's hour and minute, rounded to five minutes.
        selectedDayTime = Timestamp(
            replaceHourAndMinute(
                selectedDayTime.toDate(),
                binding.timePicker.hour,
                binding.timePicker.minute
            )
        )
        // Eleven-character geohash of the venue, used for the range queries on games.
        val geoHash = GeoFireUtils.getGeoHashForLocation(
            GeoLocation(
                selectedLatitude,
                selectedLongitude
            ),
            11
        )

        // Formatting and parsing in the same zone round-trips to the chosen instant cut to whole
        // minutes. Formatting that instant in UTC then gives the stored text. For example, 18:00
        // on a device at UTC+2 gives 16:00.
        val timeZone = TimeZone.getDefault().toString()
        val selectedDate: Date = selectedDayTime.toDate()
        val dateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        dateFormat.timeZone = TimeZone.getTimeZone(timeZone)
        val defaultTimeZoneDate: Date = dateFormat.parse(dateFormat.format(selectedDate))!!
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        selectedDateUtc = dateFormat.format(defaultTimeZoneDate)

        // The end is the UTC start plus 120 minutes, so 16:00 gives 18:00 and 23:30 gives 01:30 on
        // the next day.
        val endTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        endTime.time = dateFormat.parse(selectedDateUtc)!!
        endTime.add(Calendar.MINUTE, 120)
        endDateUtc = dateFormat.format(endTime.time)
        // Saving comes last, so the UTC strings and the geohash are ready when it runs.
        saveGame(geoHash)
    }

    /**
     * Returns the local selection unchanged. updateWeatherInfo passes it to fetchWeatherInfo.
     */
    private fun utcTimestamp() = selectedDayTime


    /**
     * Matches go to saveTournamentGame. Otherwise the game document is written with tournament
     * fields for session 2 and ordinary fields for the others, and then the shared follow-up
     * writes run.
     */
    private fun saveGame(geoHash: String) {

        if (isTournamentGame) {
            saveTournamentGame(geoHash)
        } else {
            if (selectedSession == 2) {

                // Tournament matches
                var automaticTeams = false
                // A type-0 tournament always has four teams, with automatic teams, which is saved
                // as isOpenAnyway.
                if (tournamentType == 0) {
                    tournamentTeams = 4
                    automaticTeams = true
                }
                // The format's players per team times the team count. For example, 2 per team with
                // 16 teams gives 32. The fallback is 4 per team.
                peopleNeeded = tournamentPeopleNeeded[selectedSport]?.get(selectedRowIndex) ?: 4
                peopleNeeded *= tournamentTeams
                // The contact phone prefers phoneToShow, then the account phone. It stays empty
                // when showPhone is off.
                val userPhone = if (showPhone) {
                    if (currentUser.phoneToShow.isNotEmpty()) currentUser.phoneToShow
                    else if (currentUser.phone.isNotEmpty()) currentUser.phone
                    else ""
                } else ""

                // The game document, the place statistics and the organiser's participant entry
                // are written only inside this completion, and only if updateWeatherInfo invokes
                // it.
                updateWeatherInfo { temperature, weatherId, windSpeed, timeOfDay ->

                    gamesRef.document(gameId).set(
                        mapOf(
                            "createdBy" to currentUser.uid,
                            "dayTime" to selectedDayTime,
                            "future" to true,
                            "isOpenAnyway" to automaticTeams,
                            "peopleNeeded" to peopleNeeded,
                            "place" to GeoPoint(selectedLatitude, selectedLongitude),
                            "sport" to selectedSport,
                            "type" to selectedType,
                            "isFullyBooked" to false,
                            "placeName" to selectedPlace,
                            "geoHash" to geoHash,
                            "utcDayTime" to selectedDateUtc,
                            "needsBooking" to false,
                            "isBooked" to true,
                            "isPrivate" to privateGame,
                            "needsEquipment" to false,
                            "confirmed" to false,
                            "format" to selectedFormat,
                            "session" to 2,
                            "canInvite" to canInvite,
                            "organizerWillPlay" to organizerWillPlay,
                            "tournamentType" to tournamentType,
                            "numberOfTeams" to tournamentTeams,
                            "temperature" to temperature,
                            "weatherId" to weatherId,
                            "windSpeed" to windSpeed,
                            "timeOfDay" to timeOfDay,
                            "substitutes" to numberOfSubstitutes,
                            "matchesCreated" to false,
                            "showPhone" to showPhone,
                            "contactPhone" to userPhone,
                            "participantsCount" to true,
                            "singleRound" to singleRound,
                            "placeId" to selectedPlaceId,
                            "placeLink" to selectedPlaceLink
                        )
                    )

                    // Save place
                    if (selectedPlaceId!!.isNotEmpty()) {
                        // A known venue gets playedAt raised on every matching place document, and
                        // isFavourite raised when it is not yet among the user's favourites. An
                        // unknown venue gets a new document with both counters at 1.
                        placesRef.whereEqualTo("placeId", selectedPlaceId)
                            .whereEqualTo("sport", selectedSport)
                            .whereEqualTo("show", true).get().addOnCompleteListener { task ->
                                if (task.isSuccessful()) {
                                    val docs = task.result?.documents
                                    if (!docs.isNullOrEmpty()) {
                                        docs.forEach {
                                            placesRef.document(it.id).update(
                                                mapOf(
                                                    "playedAt" to FieldValue.increment(1)
                                                )
                                            )
                                        }
                                        if (!favouritePlaces.contains(selectedPlaceId)) {
                                            docs.forEach {
                                                placesRef.document(it.id).update(
                                                    mapOf(
                                                        "isFavourite" to FieldValue.increment(1)
                                                    )
                                                )
                                            }
                                        }
                                    } else {
                                        val hash = GeoFireUtils.getGeoHashForLocation(
                                            GeoLocation(
                                                selectedLatitude, selectedLongitude
                                            ), 11
                                        )
                                        val id: String = UUID.randomUUID().toString()
                                        placesRef.document(id).set(
                                            mapOf(
                                                "placeId" to selectedPlaceId,
                                                "placeName" to selectedPlace,
                                                "placeNameNormalized" to selectedPlace.normalized(),
                                                "location" to GeoPoint(
                                                    selectedLatitude, selectedLongitude
                                                ),
                                                "sport" to selectedSport,
                                                "link" to selectedPlaceLink,
                                                "addedOn" to Date().time / 1000,
                                                "show" to true,
                                                "geoHash" to hash,
                                                "checked" to false,
                                                "country" to currentUser.country,
                                                "playedAt" to 1,
                                                "isFavourite" to 1
                                            )
                                        )
                                    }
                                }
                            }
                    }

                    // tournamentRequest marks the organiser's entry for a tournament. Ordinary
                    // games write gameRequest instead.
                    gamesRef.document(gameId).collection("participants")
                        .document(currentUser.uid).set(
                            mapOf(
                                "attending" to true,
                                "hasEquipment1" to hasEquipment1,
                                "hasEquipment2" to hasEquipment2,
                                "hasEquipment3" to hasEquipment3,
                                "hasEquipment4" to hasEquipment4,
                                "hasEquipment5" to hasEquipment5,
                                "hasEquipment6" to hasEquipment6,
                                "willPlay" to organizerWillPlay,
                                "tournamentRequest" to 1,
                                "participantNumber" to 1
                            )
                        )
                }
            } else {
                // Session 1 is always saved with the type Freestyle.
                if (selectedSession == 1) selectedType = "Freestyle"

                // Extra-players requests are saved as booked, with booking needed, no late joiners
                // and no equipment requirement, whatever the switches say.
                if (additionalPlayers) {
                    allowMorePeople = false
                    needsBooking = true
                    isBooked = true
                    needsEquipment = false
                }
                updateWeatherInfo { temperature, weatherId, windSpeed, timeOfDay ->
                    gamesRef.document(gameId)
                        .set(
                            mapOf(
                                "createdBy" to currentUser.uid,
                                "dayTime" to selectedDayTime,
                                "future" to true,
                                "isOpenAnyway" to allowMorePeople,
                                "peopleNeeded" to peopleNeeded,
                                "place" to GeoPoint(selectedLatitude, selectedLongitude),
                                "sport" to selectedSport,
                                "type" to selectedType,
                                "isFullyBooked" to false,
                                "placeName" to selectedPlace,
                                "geoHash" to geoHash,
                                "utcDayTime" to selectedDateUtc,
                                "needsBooking" to needsBooking,
                                "isBooked" to isBooked,
                                "isPrivate" to privateGame,
                                "needsEquipment" to needsEquipment,
                                "confirmed" to false,
                                "utcEndDayTime" to endDateUtc,
                                "format" to selectedFormat,
                                "session" to selectedSession,
                                "canInvite" to canInvite,
                                "organizerWillPlay" to organizerWillPlay,
                                "temperature" to temperature,
                                "weatherId" to weatherId,
                                "windSpeed" to windSpeed,
                                "timeOfDay" to timeOfDay,
                                "participantsCount" to true,
                                "needsApproval" to needsApproval,
                                "placeId" to selectedPlaceId,
                                "placeLink" to selectedPlaceLink,
                                "peopleNeededOriginal" to peopleNeededOriginal
                            )
                        )
                    // Same place statistics as in the tournament branch: counters are raised on
                    // known documents, and a new document starting at 1 is created otherwise.
                    if (selectedPlaceId!!.isNotEmpty()) {
                        placesRef.whereEqualTo("placeId", selectedPlaceId)
                            .whereEqualTo("sport", selectedSport)
                            .whereEqualTo("show", true).get().addOnCompleteListener { task ->
                                if (task.isSuccessful()) {
                                    val docs = task.result?.documents
                                    if (!docs.isNullOrEmpty()) {
                                        docs.forEach {
                                            placesRef.document(it.id).update(
                                                mapOf(
                                                    "playedAt" to FieldValue.increment(1)
                                                )
                                            )
                                        }
                                        if (!favouritePlaces.contains(selectedPlaceId)) {
                                            docs.forEach {
                                                placesRef.document(it.id).update(
                                                    mapOf(
                                                        "isFavourite" to FieldValue.increment(1)
                                                    )
                                                )
                                            }
                                        }
                                    } else {
                                        val hash = GeoFireUtils.getGeoHashForLocation(
                                            GeoLocation(
                                                selectedLatitude, selectedLongitude
                                            ), 11
                                        )
                                        val id: String = UUID.randomUUID().toString()
                                        placesRef.document(id).set(
                                            mapOf(
                                                "placeId" to selectedPlaceId,
                                                "placeName" to selectedPlace,
                                                "placeNameNormalized" to selectedPlace.normalized(),
                                                "location" to GeoPoint(
                                                    selectedLatitude, selectedLongitude
                                                ),
                                                "sport" to selectedSport,
                                                "link" to selectedPlaceLink,
                                                "addedOn" to Date().time / 1000,
                                                "show" to true,
                                                "geoHash" to hash,
                                                "checked" to false,
                                                "country" to currentUser.country,
                                                "playedAt" to 1,
                                                "isFavourite" to 1
                                            )
                                        )
                                    }
                                }
                            }
                    }
                    // The organiser joins as participant number 1 with the equipment flags
                    // gathered in step 3.
                    gamesRef.document(gameId).collection("participants")
                        .document(currentUser.uid).set(
                            mapOf(
                                "attending" to true,
                                "hasEquipment1" to hasEquipment1,
                                "hasEquipment2" to hasEquipment2,
                                "hasEquipment3" to hasEquipment3,
                                "hasEquipment4" to hasEquipment4,
                                "hasEquipment5" to hasEquipment5,
                                "hasEquipment6" to hasEquipment6,
                                "willPlay" to organizerWillPlay,
                                "gameRequest" to 1,
                                "participantNumber" to 1
                            )
                        )
                }
            }
            // The favourite document's id is the place id, so writing it again lands on the same
            // document. It is skipped if the place is already in favouritePlaces or a matching
            // document exists.
            if (selectedPlaceId != "") {
                usersRef.document(currentUser.uid).collection("favourite_places")
                    .whereEqualTo("placeId", selectedPlaceId).get()
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful()) {
                            if (!favouritePlaces.contains(selectedPlaceId)) {
                                val docs = task.result?.documents
                                if (docs != null && docs.isEmpty()) {
                                    usersRef.document(currentUser.uid).collection("favourite_places")
                                        .document(selectedPlaceId!!)
                                        .set(mapOf("placeId" to selectedPlaceId))
                                }
                            }
                        }
                    }
            }
            // Adds the game to the user's own list of upcoming games with zero unread counts.
            usersRef.document(currentUser.uid).collection("games").document(gameId)
                .set(
                    mapOf(
                        "attending" to true,
                        "unread" to 0,
                        "unreadPhotos" to 0,
                        "future" to true,
                        "request" to 1
                    )
                )
            // The message id is the send time in milliseconds, so messages in the collection sort
            // by time.
            val time = Date().time
            gamesRef.document(gameId).collection("messages").document(time.toString()).set(
                mapOf(
                    "content" to StringUtils.getString(R.string.congratulations),
                    "sent_at" to time,
                    "sender" to "system"
                )
            )

            // The counter goes up on the same day, and on a new day it restarts at 1 with that day
            // stored.
            if (currentUser.dayGameOrganized == dateFormatted())
                currentUser.dailyGamesOrganized = currentUser.dailyGamesOrganized + 1
            else {
                currentUser.dayGameOrganized = dateFormatted()
                currentUser.dailyGamesOrganized = 1
            }

            usersRef.document(currentUser.uid).update(
                mapOf(
                    "dailyGamesOrganized" to currentUser.dailyGamesOrganized,
                    "dayGameOrganized" to currentUser.dayGameOrganized
                )
            )

            // Only public games trigger the search for users to notify.
            if (!privateGame) searchInterestedUsers()
            analytics("game_created")
        }
    }

    /**
     * This function saves the tournament game in the Database
     *
     * @param geoHash The game geoHash
     */
    private fun saveTournamentGame(geoHash: String) {
        // Saves a private, fully booked, confirmed two-player match with no organiser playing,
        // linked to the tournament through subGameOf. Its sport, type, format and phone settings
        // come from tournamentGame.
        updateWeatherInfo { weatherTemperature, weatherCode, weatherWind, weatherIconCode ->
            DBRefs.gamesRef.document(gameId).set(
                mapOf(
                    "createdBy" to currentUser.uid,
                    "dayTime" to selectedDayTime,
                    "future" to true,
                    "isOpenAnyway" to false,
                    "peopleNeeded" to 2,
                    "place" to GeoPoint(selectedLatitude, selectedLongitude),
                    "sport" to tournamentGame.sport,
                    "type" to tournamentGame.type,
                    "isFullyBooked" to true,
                    "placeName" to selectedPlace,
                    "geoHash" to geoHash,
                    "utcDayTime" to selectedDateUtc,
                    "needsBooking" to false,
                    "isBooked" to true,
                    "isPrivate" to true,
                    "needsEquipment" to false,
                    "confirmed" to true,
                    "utcEndDayTime" to endDateUtc,
                    "format" to tournamentGame.format,
                    "session" to 0,
                    "canInvite" to false,
                    "organizerWillPlay" to false,
                    "subGameOf" to tournamentGame.id,
                    "temperature" to weatherTemperature,
                    "weatherId" to weatherCode,
                    "windSpeed" to weatherWind,
                    "timeOfDay" to weatherIconCode,
                    "showPhone" to tournamentGame.showPhone,
                    "contactPhone" to tournamentGame.contactPhone,
                    "participantsCount" to true,
                    "placeId" to selectedPlaceId,
                    "placeLink" to selectedPlaceLink
                )
            )
        }

        // Update the sub-game ID on a tournament match
        DBRefs.gamesRef.document(tournamentGame.id)
            .collection("matches").document(subGameId).update(
                mapOf("subGame" to gameId, "subGameUpdate" to true)
            )

        // Save user as a participant of the game
        DBRefs.gamesRef.document(gameId).collection("participants").document(currentUser.uid).set(
            mapOf(
                "attending" to true,
                "hasEquipment1" to hasEquipment1,
                "hasEquipment2" to hasEquipment2,
                "hasEquipment3" to hasEquipment3,
                "hasEquipment4" to hasEquipment4,
                "hasEquipment5" to hasEquipment5,
                "hasEquipment6" to hasEquipment6,
                "willPlay" to false
            )
        )

        // Add the event to the user upcoming events
        DBRefs.usersRef.document(currentUser.uid).collection("games").document(gameId).set(
            mapOf(
                "attending" to true,
                "unread" to 0,
                "unreadPhotos" to 0,
                "future" to true
            )
        )

        // Add welcome/instruction message as if the system sent it to the chat
        val timestamp = Date().time.toString()
        // The message id is the send time in milliseconds, converted back to a number for sent_at.
        DBRefs.gamesRef.document(gameId).collection("messages").document(timestamp).set(
            mapOf(
                "content" to getString(R.string.congratulations),
                "sent_at" to timestamp.toLong(),
                "sender" to "system"
            )
        )

        // Retrieve the info of the tournament match where the team participates
        DBRefs.gamesRef.document(tournamentGame.id)
            .collection("matches").document(subGameId).get().addOnSuccessListener { tournamentMatch ->
                val teamTournament =
                    (tournamentMatch.data?.get("team1") as? Long)?.toInt() ?: 0
                // Team numbers of the match. A missing or non-Long value becomes 0, and the
                // participants query then matches team 0.
                val team1Tournament =
                    (tournamentMatch.data?.get("team2") as? Long)?.toInt() ?: 0

                // Retrieve the participants who belong to those teams
                DBRefs.gamesRef.document(tournamentGame.id).collection("participants")
                    .whereIn("team", listOf(teamTournament, team1Tournament))
                    .get().addOnSuccessListener(
                        ParticipantsNotifier(
                            this@NewGameBs,
                            tournamentMatch
                        )
                    )
            }

        // Save a new game analytic.
        analytics("game_created")
    }

    /**
     * Retrieve the devices that will be notified that a new event has been created near them.
     * Then send an individual request to each device token
     */
    private fun searchInterestedUsers() {
        // Queries users within 150 km of the venue who are active, want new-game alerts, follow
        // this sport and share the organiser's country. Each range's results go to
        // InterestedUsersSearchHandler together with the venue.
        val center = GeoLocation(selectedLatitude, selectedLongitude)
        val radius = 150 * 1000.0
        val bounds = GeoFireUtils.getGeoHashQueryBounds(center, radius)
        val queries = ArrayList<Query>()
        for (b in bounds) {
            val q = DBRefs.usersRef
                .whereEqualTo("disabled", 0)
                .whereEqualTo("notificationNewGame", true)
                .whereEqualTo(selectedSport, true)
                .whereEqualTo("country", currentUser.country)
                .orderBy("geoHash")
                .startAt(b.startHash)
                .endAt(b.endHash)
            queries.add(q)
        }

        // Run each geohash range query and handle its results
        for (query in queries) {
            // Each range query runs on its own, and no combined result is awaited.
            query.get().addOnSuccessListener(InterestedUsersSearchHandler(center, this@NewGameBs))
        }
    }

    /**
     * Once the task has succeeded, notifies each listed user (other than the current one) who is
     * within distance metres of location.
     */
    internal fun onLocationTaskComplete(location: Location, distance: Double, list: List<UserInfoForAlgo>, task: com.google.android.gms.tasks.Task<Any>) {
        // Compares distanceTo, in metres, with distance, skips the organiser, and notifies
        // everyone else inside the range. A failed task notifies nobody.
        if (!task.isSuccessful) return
        for (user in list) {
            if (user.userId != currentUser.uid && location.distanceTo(user.location) <= distance) {
                sendNotificationToInterestedUsers(user.token, user.language, user.userId, user.notifications)
            }
        }
    }

    /**
     * Push notification which is sent to the device via FCM
     *
     * @param fcmToken The FCM token of the user to notify
     * @param userLanguage The app language configured on the user phone
     * @param userId The ID of the user to notify
     * @param notifications If a push notification may be sent to the user
     */
    fun sendNotificationToInterestedUsers(
        fcmToken: String,
        userLanguage: String,
        userId: String,
        notifications: Boolean
    ) {
        // The sport name, title and message are built in the receiver's language, not the
        // organiser's.
        val sport = convertSportNameLanguage(selectedSport, userLanguage, fragmentActivity)
        val date = selectedDayTime.toDate()
        val dateStr = SimpleDateFormat("d MMMM", Locale(userLanguage)).format(date)
        // Tournaments, session 2, use their own title. All other sessions share the game title.
        val greatNotification = if (selectedSession == 2) {
            R.string.new_tournament_notification
        } else {
            R.string.new_game_notification
        }

        // tomorrow holds the game date. It is only compared with today to pick the wording.
        val today = Calendar.getInstance()
        val tomorrow = Calendar.getInstance()
        tomorrow.time = date
        val titleGame = getStringForLocale(fragmentActivity, greatNotification, userLanguage)

        // Same calendar day uses the today text, the next day uses the tomorrow text, and anything
        // later uses the text with the date.
        if (today.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR) &&
            today.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR)
        ) {
            val message = getStringForLocale(
                fragmentActivity,
                R.string.game_type_notification_today,
                userLanguage,
                sport,
                selectedType,
                selectedPlace
            )

            // Send push notification (only if permission granted)
            if (fcmToken.isNotEmpty() && notifications) {
                // A push is sent only when the user has a token and allows notifications.
                sendPushNotification(newGameContext!!, fcmToken, titleGame, message, mapOf("showExplore" to true))
            }
            // The in-app notification is recorded for every matching user, with or without a push.
            addUnreadNotification(userId, titleGame, message, "new_game")
        } else if (isDaysAfter(today, tomorrow, 1)
        ) {
            val message = getStringForLocale(
                fragmentActivity,
                R.string.game_type_notification_tomorrow,
                userLanguage,
                sport,
                selectedType,
                selectedPlace
            )

            // Send push notification (only if permission granted)
            if (fcmToken.isNotEmpty() && notifications) {
                sendPushNotification(newGameContext!!, fcmToken, titleGame, message, mapOf("showExplore" to true))
            }
            addUnreadNotification(userId, titleGame, message, "new_game")
        } else {
            val message = getStringForLocale(
                fragmentActivity,
                R.string.game_type_notification,
                userLanguage,
                sport,
                selectedType,
                selectedPlace,
                dateStr
            )

            // Send push notification (only if permission granted)
            if (fcmToken.isNotEmpty() && notifications) {
                sendPushNotification(newGameContext!!, fcmToken, titleGame, message, mapOf("showExplore" to true))
            }
            addUnreadNotification(userId, titleGame, message, "new_game")
        }
    }

    /**
     * Helper function which enables or disables the send button
     *
     * @param btn The Send button
     * @param enable If the button should be enabled or disabled
     */
    private fun enableBtn(btn: Button, enable: Boolean) {
        // Disabled buttons also get the faded tint, so both the enabled state and the colour
        // change together.
        btn.isEnabled = enable
        if (enable) {
            btn.backgroundTintList =
                ContextCompat.getColorStateList(fragmentActivity, R.color.primary)
        } else {
            btn.backgroundTintList =
                ContextCompat.getColorStateList(fragmentActivity, R.color.primaryOpaque)
        }
    }

    /**
     * Expands the sheet with a peek height of 0 and closes it once it is dragged down far enough.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val bottomSheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.peekHeight = 0
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {}
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // With a peek height of 0, slideOffset falls toward 0 as the sheet is dragged
                    // toward collapsed. Below 0.1, which is under a tenth of the way, the sheet is
                    // dismissed rather than left half open.
                    if (slideOffset < 0.1f) {
                        dismiss()
                    }
                }
            })
        }
    }

    /**
     * Get information about the weather for the selected location
     */
    private fun updateWeatherInfo(completion: (Int, Int, Int, String) -> Unit) {
        // The timestamp is read before the coroutine starts, so a later change to selectedDayTime
        // does not reach this request.
        val utcTimestamp = utcTimestamp()
        // Forecast request for the venue coordinates in metric units, built from the base URL
        // resource.
        val urlStr =
            getString(R.string.weather_base_url) + "/data/2.5/forecast?lat=$selectedLatitude&lon=$selectedLongitude&units=metric&appid=YOUR_OPENWEATHERMAP_API_KEY"

        // The activity's lifecycleScope keeps this coroutine running after the sheet is dismissed;
        // it is cancelled only when the activity is destroyed.
        fragmentActivity.lifecycleScope.launch(Dispatchers.IO) {
            // fetchWeatherInfo receives the completion, and the save writes depend on it being
            // called.
            fetchWeatherInfo(urlStr, completion, utcTimestamp)
        }
    }

    /**
     * Checks if the system has push permission (only for android 13 and later)
     */
    private fun checkPushNotifications() {
        // Asks at most once, because askedNotifications is set before either prompt is shown. With
        // notifications already on, only a missing token is created.
        if (!(prefs?.askedNotifications ?: false)) {
            // If the notifications permission is disabled
            if (!NotificationManagerCompat.from(newGameContext!!).areNotificationsEnabled()) {
                // Before Android 13, no runtime permission exists, so only the token is created.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(
                            newGameContext!!, Manifest.permission.POST_NOTIFICATIONS
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        when {
                            // When Android wants a rationale, the reminder screen is shown instead
                            // of the system dialog, and the bottom navigation is hidden behind it.
                            shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) -> {
                                prefs?.askedNotifications = true
                                fragmentActivity.let {
                                    val fragmentManager = it.supportFragmentManager
                                    val fragmentTransaction = fragmentManager.beginTransaction()
                                    val demoFragment = NotificationsReminder()
                                    demoFragment.fragmentContext = newGameContext!!
                                    fragmentTransaction.add(R.id.full_fragment_container, demoFragment)
                                    fragmentTransaction.hide(this@NewGameBs)
                                    fragmentTransaction.addToBackStack(null)
                                    // An activity that has saved its state, or is finishing or
                                    // destroyed, cannot commit(), so state loss is then allowed.
                                    if (!it.isFinishing && !it.isDestroyed && !it.supportFragmentManager.isStateSaved) {
                                        fragmentTransaction.commit()
                                    } else {
                                        fragmentTransaction.commitAllowingStateLoss()
                                    }
                                    it.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility =
                                        View.INVISIBLE
                                }
                            }

                            else -> {
                                prefs?.askedNotifications = true
                                // Otherwise the system dialog is launched. Its result runs the
                                // launcher callback registered in onViewCreated.
                                launcherNotifications.launch(Manifest.permission.POST_NOTIFICATIONS)
                            }
                        }
                    }
                } else {
                    createToken()
                }
            } else if (currentUser.fcmToken.isEmpty()) {
                // Notifications are on but no token is stored, so a token is created.
                createToken()
            }
        }
    }

    //UI components
    private lateinit var placesSection: Section

    private lateinit var suggestedSection: Section

    /**
     * The first call creates the adapter and Section. Every later call replaces the Section's
     * rows.
     */
    private fun updateRecyclerViewPlaces(items: List<Item<GroupieViewHolder>>) {
        if (shouldInitRecyclerViewPlaces) {
            updateRecyclerViewPlacesInit(items)
        } else {
            updateRecyclerViewPlacesUpdateItems(items)
        }
    }

    /**
     * A new layout manager and adapter are set here, and the Section kept for later updates.
     */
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
        // Section.update diffs the new rows against the current ones.
        placesSection.update(items)
    }

    /**
     * Same create-then-update pattern as the venue list, for the suggestion rows.
     */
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


    /**
     * Resubmits the venue rows and redraws every row except the clicked one, so each redrawn row
     * rebinds. If the place is not in the list, the index is -1 and every row redraws. Then it
     * stores the stored place's name, id, link and coordinates and enables Next.
     */
    override fun placeClicked(placeClicked: com.valvovex.outyplay.model.Place) {
        //hide the keyboard
        hideKeyboard(newGameContext, currentView)

        updateRecyclerViewPlaces(itemsPlaces)

        var index: Int = itemsPlaces.indexOfFirst {
            (it as? GamePlaceRecycler)?.place?.placeId == placeClicked.placeId
        }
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
            enableBtn(binding.btnNext8, true)
    }

    /**
     * Holds one forecast entry's values as typed fields.
     */
    data class WeatherEntry(val dt: Int, val temp: Double, val weatherId: Int, val windSpeed: Double, val timeOfDay: String)
    /**
     * Redraws both lists, then sets the label and name from the suggestion. The id and link are
     * cleared until the prediction is found in lastResults. Coordinates are then fetched, and Next
     * is enabled only once they arrive.
     */
    override fun suggestedPlaceClicked(placeClicked: com.valvovex.outyplay.model.Place) {

            //hide the keyboard
            hideKeyboard(newGameContext, currentView)

            updateRecyclerViewSuggested(itemsSuggested)

            var index: Int = itemsSuggested.indexOfFirst {
                (it as? GamePlaceRecycler)?.place?.placeId == placeClicked.placeId
            }
            for (i in 0 until itemsSuggested.size) {
                if (i != index) {
                    binding.recyclerViewSuggested.adapter?.notifyItemChanged(i)
                }
            }


            /**
             * Every venue row is redrawn as well, so no stored place still looks selected.
             */
            updateRecyclerViewPlaces(itemsPlaces)
            for (i in 0 until itemsPlaces.size) {
                binding.recyclerViewPlaces.adapter?.notifyItemChanged(i)
            }

            binding.selectedVenueLabel.text = getString(R.string.selected_venue, placeClicked.placeName)
            selectedPlace = placeClicked.placeName
            /**
             * The id and link are cleared so values from an earlier stored place are not saved
             * with this suggestion.
             */
            selectedPlaceId = ""
            selectedPlaceLink = ""

            lastResults?.firstOrNull { it.placeId == placeClicked.placeId }
                ?.let { p ->
                    val placeId = p.placeId
                    if (placeId != "") {
                        // The Maps search link combines the URL-encoded name with the place id.
                        val link = "https://www.google.com/maps/search/?api=1&query=${
                            URLEncoder.encode(placeClicked.placeName,"UTF-8")}" +
                                            "&query_place_id=${placeId}"
                        selectedPlaceId = placeId
                        selectedPlaceLink = link
                    }
                    // Only coordinates are requested, because the name is already known.
                    val placeFields = listOf(Place.Field.LAT_LNG)
                    val request = FetchPlaceRequest.newInstance(placeId, placeFields)
                    placesClient.fetchPlace(request).addOnSuccessListener { response: FetchPlaceResponse ->
                        val place = response.place
                        place.latLng?.let { latLng ->
                            selectedLatitude = latLng.latitude
                            selectedLongitude = latLng.longitude
                        }
                        binding.selectedVenueLabel.text = getString(R.string.selected_venue, selectedPlace)
                        enableBtn(binding.btnNext8, true)
                    }.addOnFailureListener {
                        selectedPlace = ""
                        selectedLatitude = 0.0
                        selectedLongitude = 0.0
                        enableBtn(binding.btnNext8, false)
                    }
                }
    }
}

package com.valvovex.outyplay.controller.home

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.NewGameBsBinding
import com.valvovex.outyplay.model.currentUserFavoriteSports
import com.valvovex.outyplay.recyclerview.item.GamePlaceCallback
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.createToken

/**
 * Multi-step bottom sheet for setting up a game or a tournament; the choices are kept in the
 * fields below and every Next and Back button is routed through handleNext and handleBack with its
 * own button.
 */
class NewGameBs: BottomSheetDialogFragment, GamePlaceCallback {
    /**
     * Fragments need a no-argument constructor so the FragmentManager can recreate the sheet after
     * a configuration change or process death.
     */
    constructor() {
    }

    lateinit var token: AutocompleteSessionToken
    /**
     * Null until onViewCreated runs.
     */
    var newGameContext: Context? = null
    private var currentView: View? = null
    private lateinit var launcherNotifications: ActivityResultLauncher<String> // Launcher para pedir permisos de notificación
    // Sport
    private var selectedSport = "beachvolley"
    private var privateGame = false
    private lateinit var binding: NewGameBsBinding
    private var allowMorePeople = true
    /**
     * 0 is midday, 1 morning and 2 afternoon, as set by the session tabs.
     */
    private var selectedSession = 0
    private var organizerWillPlay = true
    private var additionalPlayers = false
    private var showPhone = false // Si tenemos el toggle de mostrar el teléfono activado o no
    /**
     * 0 is 1x1, 1 is 2x2 and 2 is 3x3, taken from the format tabs.
     */
    private var selectedFormat = 1 // Formato de juego seleccionado
    private var needsApproval = false // Si la solicitud de unión tiene que ser aprobada o no
    private var needsEquipment = false // Si se necesitan equipo adicional para jugar
    private var hasEquipment1 = false // Si uno de los jugadores tendrá el equipo necesario para el juego
    private var needsBooking = false // Si se necesita reservar pista o no
    private var isBooked = false // Si se sabe si la reserva está hecha o no
    private lateinit var searchView: SearchView

    // Convocatoria
    private var canInvite = true // Si el organizador permite o no que se pueda invitar a más personas
    /**
     * Empty until onViewCreated assigns a new id.
     */
    private var gameId = ""

    // Torneos
    private var isTournamentGame = false
    /**
     * 0 is round robin, 1 groups and 2 knockout, following the tournament tabs.
     */
    private var tournamentType = 1
    /**
     * Only 8, 16 or 32, one per teams tab.
     */
    private var tournamentTeams = 16
    private var singleRound = true
    /**
     * Public so a caller can assign it before showing the sheet.
     */
    lateinit var fragmentActivity: FragmentActivity
    private var numberOfSubstitutes = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = NewGameBsBinding.bind(view)
        // A fresh id is taken each time the view is created, replacing any earlier one held by
        // this instance.
        gameId = DBRefs.gamesRef.document().id // Set initial game ID
        newGameContext = context
        currentView = view

        // Expand dialog
        val dialog = dialog
        // Opens the sheet fully expanded instead of at its collapsed peek height.
        if (dialog is BottomSheetDialog) {
            val bottomSheet =
                dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }

        // Granting the permission creates the token; denying it sends the user to the system
        // settings instead.
        launcherNotifications = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                // Permiso otorgado
                createToken()
            } else {
                // Permiso denegado. Abrir los ajustes de la aplicación para que se otorgue el permiso
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // Using this app's package name opens this app's own details page, where the
                // notification permission can be granted by hand.
                val uri = Uri.fromParts("package", requireContext().packageName, null)
                intent.data = uri
                requireActivity().startActivity(intent)
            }
        }

        when (isTournamentGame) { // Definimos si estamos creando un torneo o un juego de "convocatoria"
            true -> {
                // The tournament flow fixes the session to the value of the third session tab.
                selectedSession = 2

                showDate() // 0- Date and time

                // Search view
                searchView = binding.searchView

                // Here fragmentActivity has to have been assigned before the sheet is shown, since
                // reading an unassigned lateinit throws; a finishing or destroyed activity is
                // swapped for the current host.
                if (fragmentActivity.isFinishing || fragmentActivity.isDestroyed) {
                    fragmentActivity = requireActivity()
                }
                val applicationInfo = fragmentActivity.packageManager.getApplicationInfo(
                    fragmentActivity.packageName,PackageManager.GET_META_DATA)
                // The Maps key comes from the manifest meta-data; when it is missing an empty
                // string is passed on.
                val apiKey = applicationInfo.metaData.getString("com.google.android.geo.API_KEY")
                Places.initialize(fragmentActivity, apiKey?:"")

                // Google Places
                token = AutocompleteSessionToken.newInstance()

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
                // Item animations are off, so list updates redraw at once without animating.
                binding.recyclerViewPlaces.itemAnimator = null

                // Recycler view sugerencias
                binding.recyclerViewSuggested.layoutManager = LinearLayoutManager(fragmentActivity)
                // Item animations are off here too, matching the places list.
                binding.recyclerViewSuggested.itemAnimator = null
            }
            false -> {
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

                // Falls back to the host activity when none was assigned or when the assigned one
                // is finishing or destroyed, so the package lookup below runs on a live activity.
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
                    sessionSelector.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            // Tab positions do not equal the stored values: tab 0 stores 1, tab 1
                            // stores 0 and tab 2 stores 2.
                            when (tab?.position) {
                                0 -> { // Morning
                                    selectedSession = 1
                                    // INVISIBLE keeps the picker's space, so the layout does not
                                    // shift when switching sessions.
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
                        editPhoneNumber()
                    }
                    phoneSwitch.setOnCheckedChangeListener { _, isChecked ->
                        showPhone = isChecked
                        // INVISIBLE keeps the subtitle's space, so toggling does not move the
                        // views below.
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
                            // Turning privacy off forces invitations back on; turning it on leaves
                            // canInvite as it was.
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
                    tournamentsSubtitle.text = getString(R.string.tournament_subtitle_groups)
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
                    substitutesSelector.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            // The tab position is the substitute count, so tab 0 means none and
                            // tab 2 means two; a null tab counts as zero.
                            numberOfSubstitutes = tab?.position ?: 0
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab?) {}

                        override fun onTabReselected(tab: TabLayout.Tab?) {}
                    })

                    // Mandatory equipment
                    // 1- Single equipment selection
                    equipment1.setOnClickListener {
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
                        selectAllEquipment()
                    }
                    // 2- Additional equipment availability
                    equipmentSwitch.setOnCheckedChangeListener { _, isChecked ->
                        needsEquipment = isChecked
                        showHideEquipment(isChecked)
                    }
                    ballSwitch.setOnCheckedChangeListener { _, isChecked ->
                        hasEquipment1 = isChecked
                    }

                    // Place booking availability
                    // 1- Needs Booking
                    bookSwitch.setOnCheckedChangeListener { _, isChecked ->
                        needsBooking = isChecked
                        if (isChecked) {
                            bookedSwitch.visibility = View.VISIBLE
                        } else {
                            // Switching booking off also clears the booked state, so a hidden
                            // "booked" flag cannot stay true.
                            bookedSwitch.visibility = View.INVISIBLE
                            isBooked = false
                            // If the switch was checked, unchecking it runs bookedSwitch's own
                            // listener, which sets isBooked to false as well.
                            bookedSwitch.isChecked = false
                        }
                    }
                    // 2- Place Booked
                    bookedSwitch.setOnCheckedChangeListener { _, isChecked ->
                        isBooked = isChecked
                    }

                    // Navigation controllers
                    btnNext.setOnClickListener {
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
        // A tap on the sheet's root view dismisses it; children with their own click listeners
        // take their taps first.
        view.setOnClickListener {
            dismiss()
        }
    }
}

/*
 * Shows nearby public upcoming games for the user's favorite sports, plus games the user is
 * invited to, as a list built from live Firestore listeners. When the account is not disabled,
 * onViewCreated calls freshLoad. freshLoad either uses the stored location through checkUser or
 * gets a new fix through getCurLocation, the permission and settings launchers, the location
 * callbacks, updateLocation and getCountry, which all end in checkUser. checkUser calls
 * checkGames, which attaches geohash-bounded game queries and an invitations query. Their fetch
 * handlers fill arrGames and items, two index-aligned lists that populateGames sorts and renders.
 * lastStatus picks one of four screen states, and a listener on the user document reloads when the
 * games radius or geohash changes.
 */
package com.valvovex.outyplay.controller.home

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.firebase.geofire.GeoFireUtils
import com.firebase.geofire.GeoLocation
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.Query
import com.valvovex.outyplay.MainActivity
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.HomeFragmentBinding
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.currentUserFavoriteSports
import com.valvovex.outyplay.model.fetchGame
import com.valvovex.outyplay.pendingNotifications
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.recyclerview.item.GameRecycler
import com.valvovex.outyplay.recyclerview.item.ItemCallback
import com.valvovex.outyplay.respondedInvitations
import com.valvovex.outyplay.unreadChats
import com.valvovex.outyplay.utils.DBRefs.gamesRef
import com.valvovex.outyplay.utils.DBRefs.usersRef
import com.valvovex.outyplay.utils.GlobalChats
import com.valvovex.outyplay.utils.NotificationsReminder
import com.valvovex.outyplay.utils.PendingNotifications
import com.valvovex.outyplay.utils.Values
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.bounceButton
import com.valvovex.outyplay.utils.checkAppVersion
import com.valvovex.outyplay.utils.checkUnderMaintenance
import com.valvovex.outyplay.utils.createNotificationChannel
import com.valvovex.outyplay.utils.createToken
import com.valvovex.outyplay.utils.currentUserID
import com.valvovex.outyplay.utils.gamesListeners
import com.valvovex.outyplay.utils.logout
import com.valvovex.outyplay.utils.participantsListeners
import com.valvovex.outyplay.utils.radiusListener
import com.valvovex.outyplay.utils.registerForRemoteNotification
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.Date
import java.util.Locale

/**
 * Each GameRecycler row is built with this fragment as its callback. The ItemCallback overrides
 * below respond by dropping a row, asking for notification access or switching to the profile tab.
 */
class HomeFragment: Fragment(), ItemCallback {

    /**
     * Kept so that updateRecyclerView can bind the layout again if home has not been bound yet.
     */
    lateinit var currentView: View
    lateinit var home: HomeFragmentBinding
    /**
     * Set once in onViewCreated. Many later calls dereference it with !!, so they assume the view
     * has already been created.
     */
    var homeContext: Context? = null
    /**
     * Starts at 10, which matches none of the four states, so the first show call always applies
     * its view changes.
     */
    private var lastStatus = 10 // 0: loading - 1: empty - 2: no location - 3: found
    lateinit var homeActivity: FragmentActivity
    lateinit var launcherNotifications: ActivityResultLauncher<String>
    private lateinit var gamesSection: Section
    /**
     * arrGames and items stay index-aligned: items[i] is the row for arrGames[i], and every
     * removal takes the same index out of both lists. Callers find a game's index by id in
     * arrGames and then use that index on items.
     */
    var arrGames = mutableListOf<Game>()
    /**
     * While true, snapshots from the user-document listener are ignored. It is cleared 3 s after
     * the first snapshot arrives.
     */
    private var isInitialLoad = true
    /**
     * This is the baseline that the radius listener compares against. Its value of 100 matches the
     * default used when the gamesRadius field is missing.
     */
    private var oldGamesRadius: Int = 100
    /**
     * This is the geohash baseline for the radius listener. checkUser reseeds it from
     * currentUser.geoHash, and "0" matches the listener's default when the field is missing.
     */
    private var oldGeoHash: String = "0"
    private lateinit var locationManager: LocationManager
    private lateinit var locationListener: LocationListener
    private lateinit var locationResultLauncher: ActivityResultLauncher<IntentSenderRequest>
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>
    lateinit var  fusedLocationClient: FusedLocationProviderClient
    private lateinit var noGamesNearby : String
    private lateinit var noGamesNearbyTest : String
    /**
     * Filled in by updateLocation from each accepted fix.
     */
    private var locationLat = 0.0
    private var locationLong = 0.0
    private var locationLatString = ""
    private var locationLongString = ""

    //Groupie adapter.
    val items = mutableListOf<Item<GroupieViewHolder>>()
    /**
     * The first updateRecyclerView call builds the adapter and clears this flag. Later calls only
     * diff new items into the existing section.
     */
    private var shouldInitRecyclerView = true

    /**
     * Starts at the user's stored location and is rebuilt from currentUser.location for each sport
     * in checkGames.
     */
    var center: Location = Location("centerLocation").apply {
        latitude = currentUser.location.latitude
        longitude = currentUser.location.longitude
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is attached later, in onViewCreated, once the view exists.
        return inflater.inflate(R.layout.home_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        currentView = view
        home = HomeFragmentBinding.bind(view)
        // Captured here so that later callbacks can use the context without calling
        // requireContext.
        homeContext = context
        locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        homeActivity = requireActivity()
        noGamesNearby = getString(R.string.no_games_nearby)
        noGamesNearbyTest = getString(R.string.no_games_nearby_test)

        // The activity result launchers are registered here, before the fragment starts, which the
        // Activity Result API requires. If notification permission is granted, a token is created.
        // If it is refused, the app's system details page opens so the user can enable
        // notifications by hand.
        launcherNotifications = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                createToken()
            } else {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", requireContext().packageName, null)
                }
                requireActivity().startActivity(intent)
            }
        }

        /* LOCATION CALLBACK */
        locationListener = LocationListener { it ->
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Acts as a one-shot listener. It ignores the location it is handed, reads the
                // last known fix from the network provider (or GPS if network is off), and then
                // unregisters itself. If no fix is cached, the no-location state is shown. If both
                // providers are off, it stays registered and only shows the no-location state.
                locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)?.let { location ->
                    updateLocation(location)
                } ?: run {
                    showNoLocation()
                }
                locationManager.removeUpdates(locationListener)
            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { location ->
                    updateLocation(location)
                } ?: run {
                    showNoLocation()
                }
                locationManager.removeUpdates(locationListener)
            } else {
                showNoLocation()
            }
        }

        // Receives the result of the system dialog that asks the user to turn on device location.
        // If the user accepts, the flow continues with the permission request, which starts
        // updates. If the user declines, the no-location state is shown without the retry button.
        locationResultLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            if(result.resultCode == Activity.RESULT_OK){
                requestPermissionLauncher.launch(ACCESS_FINE_LOCATION)
            } else {
                showNoLocation(true)
            }
        }

        // When permission is granted, the same provider preference as getCurLocation applies:
        // network first, then GPS. The fused client is the fallback when both are off. When
        // permission is denied, the no-location state is shown with its retry button.
        requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()){ isGranted ->
            if (isGranted) {
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, locationListener)
                } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, locationListener)
                } else {
                    val fusedClient = LocationServices.getFusedLocationProviderClient(homeContext!!)
                    fusedLocationClient = fusedClient

                    // Asks for high-accuracy fixes at a 60000 ms interval, and no more often than
                    // every 5000 ms.
                    val locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 60000).setMinUpdateIntervalMillis(5000).build()

                    // LocationUpdateCallback receives this fragment, so it can hand fixes back to
                    // its internal methods such as updateLocation.
                    val mLocationCallback: LocationCallback = LocationUpdateCallback(this)
                    fusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, null)
                }
            } else {
                showNoLocation()
            }
        }

        /* OPEN ACCOUNT SETTINGS */
        home.settingsBtn.setOnClickListener {
            // Opens the search settings sheet. The button is disabled for 3 s to stop repeated
            // taps.
            openSettings()
        }
        /* OPEN NOTIFICATIONS */
        home.notificationsBtn.setOnClickListener {
            openNotifications()
        }
        /* OPEN CHATS */
        home.chatBtn.setOnClickListener {
            openChats()
        }

        // Both create buttons open the same game-options sheet. Each passes itself so that the
        // tapped button plays the bounce animation.
        home.createGameBtn.setOnClickListener {
            createGame(home.createGameBtn)
        }

        home.createGameBtn2.setOnClickListener {
            createGame(home.createGameBtn2)
        }

        home.btnLocation.setOnClickListener {
            home.btnLocation.bounceButton()
            // Retries the location permission request from the no-location view. askLocation
            // ignores repeated taps within 15 s.
            askLocation()
        }

        // The loading state is shown before the account check, so the screen never starts blank.
        showLoading()
        // Only accounts with disabled == 0 load games. Any other value signs the user out and
        // returns to MainActivity, finishing this activity.
        if (currentUser.disabled == 0) {
            freshLoad()
            // Seeded after freshLoad so that the radius listener's first real comparison is
            // against the user's current radius.
            oldGamesRadius = currentUser.gamesRadius
            addRadiusListener()
            createNotificationChannel(homeContext!!)
            registerForRemoteNotification(this, homeContext!!, homeActivity, false, launcherNotifications)
            updateNotifications()
            updateChats()
            checkAppVersion(currentView, homeContext!!, homeActivity, this)
            checkUnderMaintenance(homeActivity, this)

            // After onboarding, WhatsNew opens once per app version, because lastVersion is stored
            // right after it is shown. Users who have not finished onboarding see Onboarding
            // instead.
            if (prefs?.onboarding == true) {
                if (prefs?.lastVersion != Values.appVersion) {
                    val intent = Intent(homeContext, WhatsNew::class.java)
                    startActivity(intent)
                    prefs?.lastVersion = Values.appVersion
                }
            } else {
                val intent = Intent(homeContext, Onboarding::class.java)
                startActivity(intent)
            }
        } else {
            logout()
            startActivity(Intent(homeActivity, MainActivity::class.java))
            homeActivity.finish()
        }

        home.recyclerViewGames.layoutManager = LinearLayoutManager(homeContext)
        // The item animator is removed so that section updates and row replacements redraw without
        // change animations.
        home.recyclerViewGames.itemAnimator = null

        /* DETECT BACK PRESS */
        // The callback is bound to the view lifecycle and is removed when the view is destroyed.
        val callback = HomeBackCallback()
        homeActivity.onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    /**
     * Shows the unread icon while the shared pendingNotifications collection is non-empty. This
     * runs at start-up and again on each NotificationsNumberChanged broadcast.
     */
    private fun updateNotifications() {
        if (pendingNotifications.isNotEmpty()) {
            home.notificationsBtn.setImageResource(R.drawable.ic_notifications_unread)
        } else {
            home.notificationsBtn.setImageResource(R.drawable.ic_notifications)
        }
    }

    /**
     * Adds the notifications screen on top of this one, and the back stack entry lets Back return
     * here. The bottom navigation is hidden while the screen is open.
     */
    private fun openNotifications() {
        val transaction = parentFragmentManager.beginTransaction()
        transaction.add(R.id.full_fragment_container, PendingNotifications())
        transaction.hide(this@HomeFragment)
        transaction.addToBackStack(null)
        transaction.commit()
        val bottomNav: BottomNavigationView = homeActivity.findViewById(R.id.bottom_navigation)
        bottomNav.visibility = INVISIBLE
    }

    private fun updateChats() {
        if (unreadChats.isNotEmpty()) {
            home.chatBtn.setImageResource(R.drawable.ic_chats_unread)
        } else {
            home.chatBtn.setImageResource(R.drawable.ic_chats)
        }
    }

    /**
     * Follows the same pattern as openNotifications, but opens GlobalChats.
     */
    private fun openChats() {
        val transaction = parentFragmentManager.beginTransaction()
        transaction.add(R.id.full_fragment_container, GlobalChats())
        transaction.hide(this@HomeFragment)
        transaction.addToBackStack(null)
        transaction.commit()
        val bottomNav: BottomNavigationView = homeActivity.findViewById(R.id.bottom_navigation)
        bottomNav.visibility = INVISIBLE
    }

    /**
     * Each show method returns early when its state is already current, so repeated calls neither
     * restart nor cancel the animation. Only the loading state plays it.
     */
    private fun showLoading() {
        if (lastStatus != 0) {
            lastStatus = 0

            home.emptyView.visibility = INVISIBLE
            home.foundView.visibility = INVISIBLE
            home.noLocationView.visibility = INVISIBLE
            home.loadingView.visibility = VISIBLE
            home.loadingAnimation.playAnimation()
        }
    }

    private fun showFound() {
        if (lastStatus != 3) {
            lastStatus = 3

            home.emptyView.visibility = INVISIBLE
            home.loadingView.visibility = INVISIBLE
            home.noLocationView.visibility = INVISIBLE
            home.foundView.visibility = VISIBLE
            home.loadingAnimation.cancelAnimation()
        }
    }

    private fun showEmpty() {
        if (lastStatus != 1) {
            lastStatus = 1

            home.loadingView.visibility = INVISIBLE
            home.foundView.visibility = INVISIBLE
            home.noLocationView.visibility = INVISIBLE
            home.emptyView.visibility = VISIBLE
            home.loadingAnimation.cancelAnimation()
            // Users who have tapped new game, or whose dailyGamesOrganized is above zero, get the
            // plain empty message. All other users get the alternate text with the three step
            // hints shown.
            if (currentUser.newGameClicked || currentUser.dailyGamesOrganized > 0) {
                home.emptyLabel.text = noGamesNearby
                home.step1.visibility = INVISIBLE
                home.step2.visibility = INVISIBLE
                home.step3.visibility = INVISIBLE
            } else {
                home.emptyLabel.text = noGamesNearbyTest
                home.step1.visibility = VISIBLE
                home.step2.visibility = VISIBLE
                home.step3.visibility = VISIBLE
            }
        }
    }

    /**
     * device is true only when the user declined the system dialog for turning on location. In
     * that case btnLocation, which re-requests app permission, is hidden.
     */
    internal fun showNoLocation(device: Boolean = false) {
        if (lastStatus != 2) {
            lastStatus = 2

            home.emptyView.visibility = INVISIBLE
            home.foundView.visibility = INVISIBLE
            home.loadingView.visibility = INVISIBLE
            home.noLocationView.visibility = VISIBLE
            if (device) {
                home.btnLocation.visibility = INVISIBLE
            } else {
                home.btnLocation.visibility = VISIBLE
            }
            home.loadingAnimation.cancelAnimation()
        }
    }

    fun freshLoad() {
        // Both parallel lists are cleared together, and the empty list is pushed to the section so
        // that old rows disappear at once.
        arrGames.clear()
        items.clear()
        updateRecyclerView(items)

        // Stamps the reload time that reloadAfterOneHour measures against.
        prefs?.reloadedHome = Date().time
        showLoading()

        /* REMOVE ALL LISTENERS */
        gamesListeners?.forEach { listener ->
            listener?.remove()
        }

        // locationWasUpdated is set by updateLocation. Once a fix has been stored, reloads query
        // around currentUser.location without fetching a new fix.
        if (prefs?.locationWasUpdated == true) {
            checkUser()
        } else {
            getCurLocation()
        }
    }

    private fun addRadiusListener() {
        // Listens to the current user's document. Any snapshot that arrives while isInitialLoad is
        // true only schedules the flag to be cleared 3 s later. After that, a change to the
        // radius, the geohash or both triggers one freshLoad and moves the changed baselines
        // forward. For example, a radius change from 100 to 50 with the same geohash takes the
        // middle branch.
        radiusListener = usersRef.document(currentUser.uid).addSnapshotListener { document, e ->
            if (document != null) {
                if(isInitialLoad) {
                    Handler(Looper.getMainLooper()).postDelayed({ isInitialLoad = false }, 3000)
                } else {
                    // Firestore returns whole numbers as Long, so the value is read as Long and
                    // then narrowed. A missing field or one of another type counts as 100.
                    val gamesRadius = (document.data?.get("gamesRadius") as? Long ?: 100L).toInt()
                    val geoHash = document.data?.get("geoHash") as? String ?: "0"
                    if (gamesRadius != oldGamesRadius && geoHash != oldGeoHash) {
                        freshLoad()
                        oldGamesRadius = gamesRadius
                        oldGeoHash = geoHash
                    } else if (gamesRadius != oldGamesRadius) {
                        freshLoad()
                        oldGamesRadius = gamesRadius
                    } else if (geoHash != oldGeoHash) {
                        freshLoad()
                        oldGeoHash = geoHash
                    }
                }
            }
        }
    }

    /**
     * Runs on every onResume. disabled == 1 signs the user out. A pending profileChanged flag
     * forces a reload and is cleared. Otherwise, the list reloads only when it is at least an hour
     * old.
     */
    fun reloadView() {
        if (currentUser.disabled == 1) {
            logout()
            startActivity(Intent(homeActivity, MainActivity::class.java))
            homeActivity.finish()
        } else {
            if (prefs?.profileChanged == true) {
                prefs?.profileChanged = false
                freshLoad()
            } else {
                reloadAfterOneHour()
            }
        }
    }

    /**
     * Skipped while no user id is loaded. For example, a reload stamp of 10:00:00 with a current
     * time of 11:00:05 gives 3605 s, which is at least 3600, so freshLoad runs. reloadedHome must
     * already be set, because it is read with !!.
     */
    private fun reloadAfterOneHour() {
        if (currentUser.uid.isNotEmpty()) {
            val currentTime = Date().time
            val reloadHome = prefs?.reloadedHome!!
            val resultTime = (currentTime - reloadHome) / 1000
            if (resultTime >= 3600) freshLoad()
        }
    }

    internal fun checkUser() {
        // Stops here when no signed-in user id is available, so no queries are attached.
        currentUserID() ?: return
        oldGeoHash = currentUser.geoHash
        checkGames()
        prefs?.profileChanged = false
    }

    /**
     * Needs fine location permission. Without it, the permission request starts instead. If
     * useCurrentLocation is off, the stored location is used through checkUser on every branch.
     * Otherwise the network provider is preferred over GPS. When both are off, Play services
     * checks the location settings, and a resolvable failure opens the system dialog.
     */
    private fun getCurLocation() {
        if (ActivityCompat.checkSelfPermission(homeContext!!, ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED) {
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                if (currentUser.useCurrentLocation) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, locationListener)
                } else {
                    checkUser()
                }
            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (currentUser.useCurrentLocation) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, locationListener)
                } else {
                    checkUser()
                }
            } else {
                if (currentUser.useCurrentLocation) {
                    val locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 60000).setMinUpdateIntervalMillis(5000).build()
                    val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
                    val client = LocationServices.getSettingsClient(requireActivity())
                    val task = client.checkLocationSettings(builder.build())

                    task.addOnSuccessListener {
                        // Location settings already satisfied
                    }
                    task.addOnFailureListener { exception ->
                        if (exception is ResolvableApiException){
                            try {
                                val resolvable = exception.resolution

                                val intentSenderRequest = IntentSenderRequest.Builder(resolvable).build()

                                // If the user accepts the dialog, locationResultLauncher then asks
                                // for permission, which starts location updates.
                                locationResultLauncher.launch(intentSenderRequest)
                            } catch (sendEx: IntentSender.SendIntentException) {
                                // Ignore the error.
                            }
                        }
                    }
                } else {
                    checkUser()
                }
            }
        } else {
            askLocation()
        }
    }

    /**
     * The askedLocation flag drops repeat requests. It is reset after 15 s, so the retry button
     * can ask again later.
     */
    private fun askLocation() {
        if (prefs?.askedLocation != true) {
            prefs?.askedLocation = true
            requestPermissionLauncher.launch(ACCESS_FINE_LOCATION)
            Handler(Looper.getMainLooper()).postDelayed({
                prefs?.askedLocation = false
            }, 15000)
        }
    }

    /**
     * Marks the location as obtained so that later reloads skip acquisition. It then writes the
     * point and an 11-character geohash to the user document and stores the point on currentUser.
     * The country lookup comes next, and checkUser runs when that lookup completes.
     */
    internal fun updateLocation(location: Location) {
        prefs?.locationWasUpdated = true
        locationLat = location.latitude
        locationLong = location.longitude
        locationLatString = locationLat.toString()
        locationLongString = locationLong.toString()
        currentUser.location = GeoPoint(locationLat, locationLong)
        val geoHash = GeoFireUtils.getGeoHashForLocation(GeoLocation(location.latitude, location.longitude), 11)
        usersRef.document(currentUser.uid).update(mapOf("location" to currentUser.location, "geoHash" to geoHash))

        getCountry(location) {
            checkUser()
        }
    }

    private fun getCountry(location: Location, completion: (Boolean) -> Unit) {
        // Locale.US asks the geocoder for place names in US English.
        val geoCoder = Geocoder(homeContext!!, Locale.US)
        // The lookup can go to the network, so it runs off the UI thread; completion runs back on it.
        Thread {
        try {
            val address = geoCoder.getFromLocation(location.latitude,location.longitude, 1)
            // Requests at most one result. The completion is invoked with true on all three paths
            // (found, empty and IOException), so game loading always continues after the lookup.
            if (!address.isNullOrEmpty()) {
                val country = address[0].countryName
                val currentLocation = address[0].locality
                // When an address has no locality, currentLocation is stored as an empty string
                // through the default parameter.
                if (currentLocation.isNullOrEmpty()) {
                    updateCountry(country)
                } else {
                    updateCountry(country, currentLocation)
                }
                homeActivity.runOnUiThread { completion(true) }
            } else {
                analytics("address_empty_home_android")
                homeActivity.runOnUiThread { completion(true) }
            }
        } catch (e: IOException) {
            analytics("error_country_home_android")
            analytics("${e.message}_hf_android")
            homeActivity.runOnUiThread { completion(true) }
        }
        }.start()
    }

    /**
     * Writes both fields to the user document and updates the in-memory country. With no
     * arguments, the values are "default" and "".
     */
    private fun updateCountry(country: String = "default", currentLocation: String = "") {
        usersRef.document(currentUser.uid).update(mapOf("country" to country, "currentLocation" to currentLocation))
        currentUser.country = country
    }

    private fun checkGames() {
        /* Show Games Found After 3 Seconds */
        Handler(Looper.getMainLooper()).postDelayed({
            populateGames()
        }, 3000)

        // Game queries are attached once per favorite sport. With no favorite sports, only the
        // invitations listener is added.
        for (favoriteSport in currentUserFavoriteSports) {
            center = Location("centerLocation").apply {
                latitude = currentUser.location.latitude
                longitude = currentUser.location.longitude
            }
            // gamesRadius is in kilometres and GeoFire expects metres, so a radius of 25 becomes
            // 25000.0.
            val radiusInM = currentUser.gamesRadius.toDouble() * 1000
            val bounds = GeoFireUtils.getGeoHashQueryBounds(GeoLocation(currentUser.location.latitude, currentUser.location.longitude), radiusInM)
            val queries: MutableList<Query> = ArrayList()
            // GeoFireUtils splits the circle into geohash ranges. Each range gets its own query,
            // filtered to future, not fully booked and non-private games of this sport, and
            // ordered by geoHash between the range's start and end hash.
            for (b in bounds) {
                val q =  gamesRef.whereEqualTo("future", true).whereEqualTo("sport", favoriteSport).whereEqualTo("isFullyBooked", false).whereEqualTo("isPrivate", false)
                    .orderBy("geoHash").startAt(b.startHash).endAt(b.endHash)
                queries.add(q)
            }
            for (query in queries) {
                // Every listener is kept in gamesListeners so that freshLoad can remove it before
                // attaching new ones.
                gamesListeners?.add(query.addSnapshotListener { snapshot, _ ->
                    snapshot?.documentChanges?.isNotEmpty()?.let {
                        // For added documents, the full game is loaded through fetchGame, and the
                        // change plus this fragment go to FetchedGameHandler.
                        snapshot.documentChanges.forEach {
                            when (it.type) {
                                DocumentChange.Type.ADDED -> {
                                    val gameAdded = it.document.id
                                    fetchGame(gameAdded, FetchedGameHandler(it, this@HomeFragment))
                                }
                                // A change to a listed game removes it only when it is now fully
                                // booked or no longer future. Other edits leave the row as it is.
                                DocumentChange.Type.MODIFIED -> {
                                    val game = it.document.data
                                    val gameModified = it.document.id

                                    val index = arrGames.indexOfFirst { it.id == gameModified }

                                    if (index != -1) {
                                        val isFullyBooked = game["isFullyBooked"] as? Boolean ?: false
                                        // A missing future field reads as false, so such a game is
                                        // treated as past and dropped.
                                        val isFuture = game["future"] as? Boolean ?: false
                                        if (isFullyBooked || !isFuture) {
                                            arrGames.removeAt(index)
                                            items.removeAt(index)
                                            populateGames()
                                        }
                                    }
                                }
                                // Firestore reports REMOVED when a document is deleted or stops
                                // matching the query's filters. The game's row is dropped in both
                                // cases.
                                DocumentChange.Type.REMOVED -> {
                                    val gameRemoved = it.document.id

                                    val index = arrGames.indexOfFirst { it.id == gameRemoved }

                                    if (index != -1) {
                                        arrGames.removeAt(index)
                                        items.removeAt(index)
                                        populateGames()
                                    }
                                }
                            }
                        }
                    }
                })
            }
        }
        // The invitations listener is attached after the game queries and goes into the same list,
        // so it is removed by freshLoad as well.
        checkPendingInvitations()
    }

    /**
     * Watches the user's invitations with accepted == 0. New invitations are loaded with
     * fetchGame, and PendingInvitationGameCallback receives the invitation's data. Updates and
     * removals take the matching game out of both lists.
     */
    private fun checkPendingInvitations() {
        /* GAMES YOU'RE INVITED TO */
        gamesListeners?.add(usersRef.document(currentUser.uid).collection("invitations").whereEqualTo("accepted", 0).addSnapshotListener { snapshot, _ ->
            snapshot ?: return@addSnapshotListener
            snapshot.documentChanges.forEach {
                val gameId = it.document.id
                val game = it.document.data
                when (it.type) {
                    DocumentChange.Type.ADDED -> {
                        fetchGame(gameId, PendingInvitationGameCallback(gameId, this@HomeFragment, game))
                    }
                    DocumentChange.Type.MODIFIED -> {
                        val gameModified = it.document.id

                        val index = arrGames.indexOfFirst { it.id == gameModified }

                        if (index != -1) {
                            // accepted is stored as a Long. When it is missing, it counts as 0 and
                            // the row stays.
                            val accepted = game["accepted"] as? Long ?: 0
                            if (accepted != 0L) {
                                arrGames.removeAt(index)
                                items.removeAt(index)
                                populateGames()
                            }
                        }
                    }
                    DocumentChange.Type.REMOVED -> {
                        val gameRemoved = it.document.id

                        val index = arrGames.indexOfFirst { it.id == gameRemoved }

                        if (index != -1) {
                            arrGames.removeAt(index)
                            items.removeAt(index)
                            populateGames()
                        }
                    }
                }
            }
        })
    }

    internal fun createParticipant(document: DocumentSnapshot, completion: (GameParticipant?) -> Unit) {
        // A participant document with no data completes with null, and no user lookup takes place.
        val data = document.data ?: return completion(null)
        val userId = document.id

        fetchParticipantUser(userId, data) { participant ->
            completion(participant)
        }
    }

    /**
     * Loads the user whose id matches the participant document. A failed read or a missing user
     * document completes with null. Otherwise ParticipantUserCallback is built from the
     * completion, the participant data and the id, and is then invoked with the user document.
     */
    private fun fetchParticipantUser(userId: String, data: Map<String, Any>, completion: (GameParticipant?) -> Unit) {
        usersRef.document(userId).get().addOnSuccessListener { userDocument ->
            val userData = userDocument.data
            if (userData == null) {
                completion(null)
            } else {
                ParticipantUserCallback(completion, data, userId)(userDocument)
            }
        }.addOnFailureListener {
            completion(null)
        }
    }

    /**
     * Adds one participants listener per game to participantsListeners. Each change looks up the
     * game's index by id again, because arrGames can be sorted or shrunk after the listener is
     * attached. Changes for games that are no longer listed are ignored.
     */
    internal fun addParticipantsListener(gameAdded: Game) {
        participantsListeners?.add(
            gamesRef.document(gameAdded.id).collection("participants").addSnapshotListener { snapshot, _ ->
                snapshot?.documentChanges?.forEach {
                    val currentGameIndex = arrGames.indexOfFirst { it.id == gameAdded.id }
                    if (currentGameIndex != -1 && currentGameIndex < arrGames.size) {
                        when (it.type) {
                            DocumentChange.Type.ADDED -> {
                                // Builds the participant on its own, and ParticipantAddedHandler
                                // receives the game's index as it stands now.
                                createParticipant(it.document, ParticipantAddedHandler(this@HomeFragment, currentGameIndex, gameAdded))
                            }

                            DocumentChange.Type.MODIFIED -> {
                                // Finds the changed participant by matching participantId to the
                                // participant document id.
                                val participantToModify = arrGames[currentGameIndex].participants?.indexOfFirst { participant ->
                                    participant.participantId == it.document.id
                                }

                                if (participantToModify != -1) {
                                    // The change is handled in a coroutine on the main dispatcher,
                                    // so handleParticipantChange can touch views.
                                    CoroutineScope(Dispatchers.Main).launch {
                                        handleParticipantChange(this@HomeFragment, it, currentGameIndex, gameAdded, participantToModify)
                                    }
                                }
                            }

                            DocumentChange.Type.REMOVED -> {
                                val participantToRemove = arrGames[currentGameIndex].participants?.indexOfFirst { participant ->
                                    participant.participantId == it.document.id
                                }

                                // The game id is checked again at the same index before the game's
                                // participant list is changed.
                                if (participantToRemove != -1 && arrGames[currentGameIndex].id == gameAdded.id) {
                                    if (participantToRemove != null) {
                                        arrGames[currentGameIndex].participants?.removeAt(participantToRemove)
                                        // The row is replaced by a new GameRecycler built from the
                                        // updated game, and only that position is redrawn.
                                        // updateGames then pushes the new items list into the
                                        // section.
                                        items[currentGameIndex] = GameRecycler(arrGames[currentGameIndex], homeActivity, currentView, homeContext!!, this@HomeFragment, this@HomeFragment, launcherNotifications)
                                        home.recyclerViewGames.adapter?.notifyItemChanged(
                                            currentGameIndex
                                        )
                                    }
                                    updateGames()
                                }
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Called from a row after the user joins. The game leaves both lists, and populateGames shows
     * the empty state if no games remain.
     */
    override fun gameJoined(gameId: String) {
        val index = arrGames.indexOfFirst { it.id == gameId }
        if (index != -1) {
            arrGames.removeAt(index)
            items.removeAt(index)
            populateGames()
        }
    }

    /**
     * Follows the same removal as gameJoined, for a game the user hid.
     */
    override fun gameHidden(gameId: String) {
        val index = arrGames.indexOfFirst { it.id == gameId }
        if (index != -1) {
            arrGames.removeAt(index)
            items.removeAt(index)
            populateGames()
        }
    }

    /**
     * Runs only until askedNotifications is set. When notifications are off on Android 13 or later
     * without the permission, a user who refused before sees the NotificationsReminder screen, and
     * anyone else gets the system dialog. Below Android 13, a token is created even with
     * notifications off. When notifications are on, a token is created only if none is stored.
     */
    override fun checkPushNotifications() {
        if (prefs?.askedNotifications != true) { // Not asked yet
            if (!NotificationManagerCompat.from(homeContext!!).areNotificationsEnabled()) { // Device settings inactive
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(homeContext!!, POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) { // Notifications Not Authorized
                        if (shouldShowRequestPermissionRationale(POST_NOTIFICATIONS)) { // Denied Before (Reminder First)
                            prefs?.askedNotifications = true
                            val transaction = homeActivity.supportFragmentManager.beginTransaction()
                            val notificationsReminder = NotificationsReminder().apply {
                                fragmentContext = homeContext!!
                            }
                            transaction.add(R.id.full_fragment_container, notificationsReminder)
                            transaction.hide(this)
                            transaction.addToBackStack(null)
                            // commit throws once the activity state is saved, so
                            // commitAllowingStateLoss is used when the activity is finishing or
                            // destroyed.
                            if (!homeActivity.isFinishing) {
                                if (!homeActivity.isDestroyed) {
                                    transaction.commit()
                                } else {
                                    transaction.commitAllowingStateLoss()
                                }
                            } else {
                                transaction.commitAllowingStateLoss()
                            }
                            val bottomNav: BottomNavigationView = homeActivity.findViewById(R.id.bottom_navigation)
                            bottomNav.visibility = INVISIBLE
                        } else { // Never Asked (Permission Dialog)
                            prefs?.askedNotifications = true
                            launcherNotifications.launch(POST_NOTIFICATIONS)
                        }
                    }
                } else {
                    createToken()
                }
            } else {
                if (currentUser.fcmToken.isEmpty()) createToken() // fcmToken Not Existing
            }
        }
    }

    /**
     * Setting selectedItemId behaves like tapping the fourth bottom navigation item (index 3).
     */
    override fun goToProfile() {
        val bottomNav: BottomNavigationView = requireActivity().findViewById(R.id.bottom_navigation)
        val profileMenuItem = bottomNav.menu.getItem(3)
        bottomNav.selectedItemId = profileMenuItem.itemId
    }

    /**
     * Both actions go to the same receiver. A single unregister in onPause removes every filter
     * registered for that receiver. reloadView then decides whether the list needs reloading.
     */
    override fun onResume() {
        super.onResume()

        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcastReceiver,
            IntentFilter("NotificationsNumberChanged")
        )

        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcastReceiver,
            IntentFilter("ChatsNumberChanged")
        )

        reloadView()
    }

    /**
     * Sends each count-change broadcast to the matching icon refresh.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "NotificationsNumberChanged" -> {
                    updateNotifications()
                }
                "ChatsNumberChanged" -> {
                    updateChats()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()

        /* UNREGISTER BROADCAST RECEIVER */
        LocalBroadcastManager.getInstance(homeContext!!).unregisterReceiver(broadcastReceiver)
    }

    /**
     * Records the game in the shared respondedInvitations collection, then drops its row as
     * gameJoined does.
     */
    fun onNotificationAction(gameId: String) {
        respondedInvitations.add(gameId)
        val index = arrGames.indexOfFirst { it.id == gameId }
        if (index != -1) {
            arrGames.removeAt(index)
            items.removeAt(index)
            populateGames()
        }
    }

    /**
     * The first call creates the Section and GroupAdapter. Every later call passes the new list to
     * Section.update, which diffs it against the current rows.
     */
    private fun updateRecyclerView(items: List<Item<GroupieViewHolder>>) {
        //Adds items to the recyclerview
        fun init() {
            // Binds again from currentView if the binding has not been set yet.
            if (!::home.isInitialized) {
                home = HomeFragmentBinding.bind(currentView)
            }
            val rv = home.recyclerViewGames
            rv.layoutManager = LinearLayoutManager(homeContext)

            gamesSection = Section(items)

            val groupAdapter = GroupAdapter<GroupieViewHolder>().apply {
                add(gamesSection)
            }

            rv.adapter = groupAdapter

            shouldInitRecyclerView = false
        }

        //Sets items in existing section.
        fun updateItems() {
            gamesSection.update(items)
        }

        if (shouldInitRecyclerView) {
            init()
        } else {
            updateItems()
        }
    }

    /**
     * With no games, it shows the empty state. Otherwise both lists are sorted by dayTime before
     * rendering. sortBy is stable, so the same key applied to two aligned lists keeps them
     * aligned. The cast assumes every item is a GameRecycler.
     */
    internal fun populateGames() {
        if (arrGames.isEmpty()) {
            showEmpty()
        } else {
            if (arrGames.size > 1) arrGames.sortBy { it.dayTime }

            if (items.size > 1) {
                items.sortBy { (it as GameRecycler).game.dayTime }
            }

            updateRecyclerView(items)
            showFound()
        }
    }

    /**
     * Pushes the current items to the section without sorting or changing the screen state.
     */
    internal fun updateGames() {
        updateRecyclerView(items)
    }

    private fun openSettings() {
        home.settingsBtn.isClickable = false
        val bottomSheet = SearchBS()
        bottomSheet.show(homeActivity.supportFragmentManager, bottomSheet.tag)
        Handler(Looper.getMainLooper()).postDelayed({
            home.settingsBtn.isClickable = true
        }, 3000)
    }

    private fun createGame(button: Button) {
        button.bounceButton()
        val bottomSheet = GameOptionsBS()
        // The sheet keeps homeActivity unless that activity is finishing or destroyed. In that
        // case it takes the fragment's current activity instead.
        if (!homeActivity.isFinishing) {
            if (!homeActivity.isDestroyed) {
                bottomSheet.fragmentActivity = homeActivity
            } else {
                bottomSheet.fragmentActivity = requireActivity()
            }
        } else {
            bottomSheet.fragmentActivity = requireActivity()
        }
        // The sheet receives this fragment twice, as fragmentStart and as homeFragment, and
        // fromHome marks that it was opened from this screen.
        bottomSheet.fragmentStart = this
        bottomSheet.homeFragment = this
        bottomSheet.fromHome = true
        bottomSheet.show(homeActivity.supportFragmentManager, bottomSheet.tag)
    }
}

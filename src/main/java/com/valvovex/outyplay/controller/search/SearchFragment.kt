/*
 * Runs the search tab: a players hub and a venues hub, switched by tabs, each shown through a
 * Groupie Section that is made on the first update and updated in place after that. Players are
 * gathered in one coroutine: three geohash passes at widening radii, then fallback queries that
 * run only while fewer than ten players are found, then sorting and removal of blocked users.
 * Places start from stored documents near the user for each favourite sport, and searchPlaces asks
 * the places service for each sport on the IO dispatcher. savePlace and storePlace write new
 * places, skipping any placeId and sport pair already stored. The venue list is ordered by a chain
 * of tie-breaking comparators, and swipes on a row add that place to favourites or hide it.
 */
package com.valvovex.outyplay.controller.search

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.firebase.geofire.GeoFireUtils
import com.firebase.geofire.GeoLocation
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.FieldValue
import com.valvovex.outyplay.R
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.databinding.SearchFragmentBinding
import com.valvovex.outyplay.favouritePlaces
import com.valvovex.outyplay.followingUsers
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.model.Place
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.currentUserFavoriteSports
import com.valvovex.outyplay.pendingNotifications
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.recyclerview.item.PlaceRecycler
import com.valvovex.outyplay.recyclerview.item.SuggestedPlayerRecycler
import com.valvovex.outyplay.unreadChats
import com.valvovex.outyplay.utils.Alerts
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.GlobalChats
import com.valvovex.outyplay.utils.PendingNotifications
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.dateFormatted
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.net.URL
import java.net.URLEncoder
import java.util.Collections
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/** Ids of the users the current user follows. */
val currentUserFollowing: List<String> get() = followingUsers.map { it.uid }

/** For each user, the ids known to follow them: the current user for everyone they follow. */
val followingsMap: LiveData<Map<String, List<String>>>
    get() = MutableLiveData(followingUsers.associate { it.uid to listOf(currentUser.uid) })

/**
 * Stores a place found by the places service in `places`, unless that place is already stored for
 * the same sport, and then lists it among the fragment's new places, counting it for its sport and
 * its search.
 */
suspend fun savePlace(place: Place, fragment: SearchFragment, actualSearching: Ref.IntRef, placesTypeAdded: Ref.IntRef) {
    // Writes to Firestore before the in-memory updates. Because the counters are Ref.IntRef, the
    // caller sees both increments.
    storePlace(place)
    fragment.tempNearbyPlaces.add(place)
    actualSearching.element++
    placesTypeAdded.element++
}

/**
 * Suspends until both the duplicate query and the write finish, so callers can finish storing
 * before they go on.
 */
private suspend fun storePlace(place: Place) {
    // The duplicate key is placeId together with sport, so one venue can be stored once for each
    // sport it matches.
    val stored = DBRefs.placesRef.whereEqualTo("placeId", place.placeId).whereEqualTo("sport", place.sport).get().await()
    if (!stored.isEmpty) return
    // The document id is a random UUID. addedOn is in seconds since the epoch (for example
    // 1700000000123 ms is stored as 1700000000), and show is true, so the show == true query in
    // setupPlaces can find the place.
    DBRefs.placesRef.document(UUID.randomUUID().toString()).set(
        mapOf(
            "placeId" to place.placeId,
            "placeName" to place.placeName,
            "placeNameNormalized" to place.placeNameNormalized,
            "address" to place.address,
            "location" to place.location,
            "sport" to place.sport,
            "link" to place.link,
            "addedOn" to Date().time / 1000,
            "show" to true,
            "geoHash" to place.geoHash,
            "checked" to false,
            "country" to currentUser.country,
            "rating" to place.rating
        )
    ).await()
}

/**
 * Search tab: players (suggested near me, or found by username or full name) and places to play
 * near me, which can be added to favourites (swipe right) or hidden (swipe left).
 */
class SearchFragment : Fragment() {

    /**
     * Bound in onViewCreated, so it must not be read before the view exists.
     */
    private lateinit var search: SearchFragmentBinding
    private lateinit var currentView: View
    lateinit var searchActivity: FragmentActivity
    /**
     * Taken from context in onViewCreated. Several methods use it with !!, so they must not run
     * while the fragment is detached.
     */
    var searchContext: Context? = null

    /**
     * Holds every player found, including blocked ones. filteredSuggestedUsers holds copies with
     * blocked players removed, and itemsSuggested holds their rows in the same order.
     */
    var suggestedUsers = mutableListOf<Person>()
    var filteredSuggestedUsers = mutableListOf<Person>()
    val itemsSuggested = mutableListOf<Item<GroupieViewHolder>>()
    var lastSearchedSuggested = ""
    /**
     * Holds the running username search so that the next keystroke can cancel it.
     */
    private var searchJob: Job? = null
    private var suggestedSection: Section? = null

    /** Filled from several coroutines at once, so both sets are concurrent. */
    val tempNearbyPlaces: MutableSet<Place> = Collections.newSetFromMap(ConcurrentHashMap<Place, Boolean>())
    /**
     * Places kept only for storage: updatePlacesOnMainThread writes them without listing them.
     */
    val tempNearbyPlacesOnlySave: MutableSet<Place> = Collections.newSetFromMap(ConcurrentHashMap<Place, Boolean>())
    /**
     * Holds the places the list shows. Swipes index into it by adapter position, so its order has
     * to match itemsPlaces.
     */
    var nearbyPlaces = mutableListOf<Place>()
    private val itemsPlaces = mutableListOf<Item<GroupieViewHolder>>()
    private var placesSection: Section? = null

    /** Stored places shown in all and per sport, and places the service may add in all, per sport and per request. */
    val toAddTotalSaved = 30
    val toAddPerSportSaved = 10
    val placesToAddTotal = 30
    val toAddPerSportApi = 10
    val toAddTotalApi = 5
    /**
     * The radius in metres. It is used for the geohash bounds of stored places and, as the integer
     * 10000, for the radius parameter of the service request.
     */
    private val placesRadius = 10000.0

    /**
     * A single receiver handles both actions. It updates only the header icons.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "NotificationsNumberChanged" -> updateNotifications()
                "ChatsNumberChanged" -> updateChats()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.search_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        currentView = view
        search = SearchFragmentBinding.bind(view)
        searchContext = context
        searchActivity = requireActivity()

        // Each button opens a screen over this one through openFull.
        search.notificationsBtn.setOnClickListener { openFull(PendingNotifications()) }
        search.chatBtn.setOnClickListener { openFull(GlobalChats()) }
        search.contactBtn.setOnClickListener { sendEmailWithApp() }

        search.hubSelector.addTab(search.hubSelector.newTab().setText(R.string.players))
        search.hubSelector.addTab(search.hubSelector.newTab().setText(R.string.venues))
        search.hubSelector.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Position 0 is the players tab and position 1 is the venues tab, in the order they
            // are added above.
            override fun onTabSelected(tab: TabLayout.Tab) = showHub(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Shows the players hub at first, before any data arrives.
        showHub(0)

        search.recyclerViewSuggested.layoutManager = LinearLayoutManager(searchContext)
        search.recyclerViewPlaces.layoutManager = LinearLayoutManager(searchContext)
        // Without animations, a whole-list update does not animate each row.
        search.recyclerViewPlaces.itemAnimator = null
        // No drag directions, only left and right swipes.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
            override fun onMove(rv: RecyclerView, vh: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The position can be NO_POSITION (-1) while the row is leaving, and getOrNull
                // returns null for it, so such a swipe does nothing.
                val place = nearbyPlaces.getOrNull(viewHolder.bindingAdapterPosition) ?: return
                if (direction == ItemTouchHelper.RIGHT) addToFavourites(place, viewHolder.bindingAdapterPosition) else hidePlace(place)
            }
        }).attachToRecyclerView(search.recyclerViewPlaces)

        search.searchBarSuggested.queryHint = getString(R.string.search_suggested_placeholder)
        search.searchBarSuggested.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning true marks the submit as handled, so search runs only from text changes.
            override fun onQueryTextSubmit(query: String) = true
            override fun onQueryTextChange(newText: String): Boolean {
                // Each keystroke replaces the running search; an empty bar brings back the suggestions.
                searchJob?.cancel()
                // A query of spaces only counts as empty.
                if (newText.isBlank()) {
                    sortSuggestedUsers()
                    updateRecyclerViewSuggested(itemsSuggested)
                    showSuggestedFull()
                } else searchJob = lifecycleScope.launch { searchSuggested(newText.trim()) }
                return true
            }
        })

        // Sets the icons once now. The receiver updates them only while the fragment is resumed.
        updateNotifications()
        updateChats()
        setupSuggested()
        setupPlaces()

        // The enabled callback with an empty body is tied to the view's lifecycle and takes the
        // back press while this view exists.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {}
        })
    }

    override fun onResume() {
        super.onResume()
        // Registered here and unregistered in onPause, so the icons change only while the tab is
        // in the foreground.
        LocalBroadcastManager.getInstance(requireContext()).run {
            registerReceiver(broadcastReceiver, IntentFilter("NotificationsNumberChanged"))
            registerReceiver(broadcastReceiver, IntentFilter("ChatsNumberChanged"))
        }
    }

    override fun onPause() {
        super.onPause()
        // One unregister call removes the receiver for both filters.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver)
    }

    /**
     * INVISIBLE keeps each hidden hub's layout space. The empty label and the contact button and
     * label show only on the venues tab when there are no places, and they are hidden otherwise.
     */
    private fun showHub(position: Int) {
        search.playersView.visibility = if (position == 0) View.VISIBLE else View.INVISIBLE
        search.recyclerViewSuggested.visibility = search.playersView.visibility
        search.searchBarSuggested.visibility = search.playersView.visibility
        search.placesView.visibility = if (position == 1) View.VISIBLE else View.INVISIBLE
        search.recyclerViewPlaces.visibility = search.placesView.visibility
        search.emptyPlacesLabel.visibility = if (position == 1 && nearbyPlaces.isEmpty()) View.VISIBLE else View.INVISIBLE
        search.contactBtn.visibility = search.emptyPlacesLabel.visibility
        search.contactLabel.visibility = search.emptyPlacesLabel.visibility
    }

    /* PLAYERS */

    /**
     * Three widening GeoFire passes over players of my sports and country, then, while fewer than
     * ten are found, players of my country with a real picture, any with a real picture, and any.
     */
    private fun setupSuggested() {
        // The same centre gives the geohash bounds and the Location that the later passes use to
        // measure distance.
        val center = GeoLocation(currentUser.location.latitude, currentUser.location.longitude)
        val centerLocation = Location("centerLocation").apply { latitude = center.latitude; longitude = center.longitude }
        lifecycleScope.launch {
            // The three bounds are 10 km, 25 km and 50 km around the user.
            addSuggestedUsersNearby(GeoFireUtils.getGeoHashQueryBounds(center, 10000.0), this@SearchFragment,
                GeoFireUtils.getGeoHashQueryBounds(center, 25000.0), GeoFireUtils.getGeoHashQueryBounds(center, 50000.0), centerLocation)
            // Shared base for the fallbacks: enabled, fully signed-up users, at most 50 for each
            // query.
            val active = DBRefs.usersRef.whereEqualTo("disabled", 0).whereEqualTo("signup_status", 1).limit(50)
            // Each check runs after the step before it, so a pass that reaches ten players skips
            // the rest. With four players after the geohash passes, the country pass runs, and if
            // it brings the count to twelve, the next two passes are skipped.
            if (suggestedUsers.size < 10) addSuggestedUsersFiltered(active.whereEqualTo("country", currentUser.country), centerLocation)
            if (suggestedUsers.size < 10) addSuggestedUsersFlagged(active, centerLocation)
            if (suggestedUsers.size < 10) addSuggestedUsersAll(active, centerLocation)
            sortSuggestedUsers()
            updateRecyclerViewSuggested(itemsSuggested)
            showSuggestedFull()
        }
    }

    /**
     * Location.distanceTo gives metres as a Float, widened here to Double.
     */
    fun server2ClientDistance(server: Location, client: Location): Double = server.distanceTo(client).toDouble()

    /** Nearest first, then players I follow, then by username; the rows follow the same order. */
    fun sortSuggestedUsers() {
        // compareBy applies the selectors in order. Users 300 m away come before users 900 m away.
        // A user with no distance gets key 0 and ranks with the nearest. Among equal distances,
        // followed users come before others.
        suggestedUsers.sortWith(compareBy(SuggestedUsersByDistance, SuggestedUsersFollowedFirst, SuggestedUsersByUsername))
        // Blocked players, both ways, are removed only from the shown copy, so suggestedUsers
        // keeps everyone for the next re-sort.
        filteredSuggestedUsers = suggestedUsers.filter { it.uid !in blockedUsers && it.uid !in blockedByUsers }.map { it.copy() }.toMutableList()
        itemsSuggested.clear()
        // The rows are rebuilt from scratch and match filteredSuggestedUsers one to one.
        filteredSuggestedUsers.mapTo(itemsSuggested) { SuggestedPlayerRecycler(searchActivity, it, this, searchContext!!) }
    }

    fun showSuggestedFull() {
        // Shows the list only when the players hub is the visible one, so a result that arrives
        // late does not show over the venues tab.
        search.recyclerViewSuggested.visibility = if (search.playersView.visibility == View.VISIBLE) View.VISIBLE else View.INVISIBLE
    }

    fun updateRecyclerViewSuggested(items: List<Item<GroupieViewHolder>>) {
        // The first call makes the section and the adapter. Later calls let Section.update diff
        // the new rows against the shown ones.
        suggestedSection?.update(items) ?: run {
            suggestedSection = Section(items)
            search.recyclerViewSuggested.adapter = GroupAdapter<GroupieViewHolder>().apply { add(suggestedSection!!) }
        }
    }

    /* PLACES */

    /** Stored places of each of my sports near me; too few or stale ones start a new search. */
    private fun setupPlaces() {
        val center = GeoLocation(currentUser.location.latitude, currentUser.location.longitude)
        val centerLocation = Location("centerLocation").apply { latitude = center.latitude; longitude = center.longitude }
        val bounds = GeoFireUtils.getGeoHashQueryBounds(center, placesRadius)
        lifecycleScope.launch {
            // A copy of the sports, taken before the suspending loop.
            for (sport in currentUserFavoriteSports.toList()) {
                // A fresh counter for each sport, shared by all the geohash bounds of that sport.
                val added = Ref.IntRef()
                // A radius search can need several geohash ranges, and each range is its own
                // ordered query.
                for (bound in bounds) {
                    addNearbyPlaces(DBRefs.placesRef.whereEqualTo("sport", sport).whereEqualTo("show", true)
                        .orderBy("geoHash").startAt(bound.startHash).endAt(bound.endHash), added, centerLocation)
                }
            }
            // Runs once, after every sport's queries.
            filterNearbyPlaces(prefs?.profileChanged == true)
        }
    }

    /** Asks the places service (base URL in the places_search_url setting) for each of my sports. */
    fun searchPlaces() {
        val location = Location("centerLocation").apply {
            latitude = currentUser.location.latitude
            longitude = currentUser.location.longitude
        }
        val baseUrl = getString(R.string.places_search_url)
        val key = getString(R.string.google_api_key)
        // Cleared before the coroutine starts, so the finds from this run are not mixed with those
        // of an earlier run.
        tempNearbyPlaces.clear()
        lifecycleScope.launch(Dispatchers.IO) {
            var answered = false
            for (sport in currentUserFavoriteSports.toList()) {
                // Known sports use the keyword from placesKeywords, and others use the sport name
                // itself. URLEncoder turns "tennis court" into "tennis+court".
                val keyword = URLEncoder.encode(placesKeywords[sport] ?: sport, "UTF-8")
                val url = URL("$baseUrl?location=${location.latitude},${location.longitude}&radius=${placesRadius.toInt()}&keyword=$keyword&key=$key")
                // The request comes first in the expression so that it still runs for every sport
                // after one has answered. With answered first, || would skip the later requests.
                answered = searchPlacesRequest(url, this@SearchFragment, Ref.IntRef(), Ref.IntRef(), 3.5, 5.0, location, sport) || answered
            }
            // Only a search that answered is recorded as today's; otherwise the stored places show.
            if (answered) updatePlaces() else withContext(Dispatchers.Main) { showNearbyPlaces() }
        }
    }

    /** Records today's search, stores the places kept only for later, and shows the merged list. */
    suspend fun updatePlacesOnMainThread() {
        // Takes a snapshot of the concurrent set, then stores each place in turn on the calling
        // dispatcher before switching to Main.
        tempNearbyPlacesOnlySave.toList().forEach { storePlace(it) }
        withContext(Dispatchers.Main) {
            // Saved locally and in the user's document.
            currentUser.dayPlacesUpdated = dateFormatted()
            DBRefs.usersRef.document(currentUser.uid).update(mapOf("dayPlacesUpdated" to currentUser.dayPlacesUpdated))
            filterNearbyPlaces(false)
        }
    }

    /**
     * Each wrapper consults its own key only when the wrapped comparators tie. For two places 500
     * m away rated 4.5 and 4.0, the 4.5 place comes first. If both are rated 4.0, the one with the
     * higher playedAt comes first.
     */
    fun showNearbyPlaces() {
        // Nearest first, then higher rating, more played, more favourite, newest, and by name.
        nearbyPlaces = nearbyPlaces.sortedWith(
            NearbyPlacesThenByName<Place>(NearbyPlacesThenByAddedOnDescending<Place>(
                NearbyPlacesThenByFavouriteDescending<Place>(NearbyPlacesThenByPlayedAtDescending<Place>(
                    NearbyPlacesThenByRatingDescending<Place>(NearbyPlacesByDistance<Place>())))))
        ).toMutableList()
        updateRecyclerViewPlaces()
    }

    private fun updateRecyclerViewPlaces() {
        itemsPlaces.clear()
        // The favourite flag is read from favouritePlaces when each row is built.
        nearbyPlaces.mapTo(itemsPlaces) { PlaceRecycler(it, favouritePlaces.contains(it.placeId), searchContext!!) }
        placesSection?.update(itemsPlaces) ?: run {
            placesSection = Section(itemsPlaces)
            search.recyclerViewPlaces.adapter = GroupAdapter<GroupieViewHolder>().apply { add(placesSection!!) }
        }
        // selectedTabPosition is -1 when no tab is selected, and coerceAtLeast maps that to the
        // players hub. Refreshing the hub also updates the empty-venues label.
        showHub(search.hubSelector.selectedTabPosition.coerceAtLeast(0))
    }

    private fun addToFavourites(place: Place, position: Int) {
        // Swiping a place that is already a favourite writes nothing and counts nothing, but it
        // still shows the snackbar.
        if (!favouritePlaces.contains(place.placeId)) {
            DBRefs.usersRef.document(currentUser.uid).collection("favourite_places").document(place.placeId)
                .set(mapOf("placeId" to place.placeId))
            // FieldValue.increment adds 1 on the server to every stored document for this placeId
            // and sport.
            DBRefs.placesRef.whereEqualTo("placeId", place.placeId).whereEqualTo("sport", place.sport).get()
                .addOnSuccessListener { snapshot ->
                    snapshot?.documents?.forEach { it.reference.update(mapOf("isFavourite" to FieldValue.increment(1L))) }
                }
            // Updated locally straight away, without waiting for the writes.
            favouritePlaces.add(place.placeId)
            analytics("place_added_to_favourites_android")
        }
        Alerts.snackBarSuccess(getString(R.string.added_to_favourites), currentView, searchContext!!)
        // The row comes back from the swipe, now tinted as a favourite.
        search.recyclerViewPlaces.adapter?.notifyItemChanged(position)
    }

    private fun hidePlace(place: Place) {
        DBRefs.usersRef.document(currentUser.uid).collection("excluded_places").document(place.placeId)
            .set(mapOf("placeId" to place.placeId))
        // Removes every entry with this placeId, so the list updates without a new query.
        nearbyPlaces.removeAll { it.placeId == place.placeId }
        Alerts.snackBarSuccess(getString(R.string.added_to_excluded_places), currentView, searchContext!!)
        analytics("place_excluded_android")
        updateRecyclerViewPlaces()
    }

    /* HEADER */

    private fun updateNotifications() {
        // Reads the shared pendingNotifications collection: an unread icon when it is not empty.
        search.notificationsBtn.setImageResource(if (pendingNotifications.isNotEmpty()) R.drawable.ic_notifications_unread else R.drawable.ic_notifications)
    }

    private fun updateChats() {
        search.chatBtn.setImageResource(if (unreadChats.isNotEmpty()) R.drawable.ic_chats_unread else R.drawable.ic_chats)
    }

    /**
     * The new screen is added over this fragment, which is hidden but kept. Because the
     * transaction goes on the back stack, back reverses it.
     */
    private fun openFull(fragment: Fragment) {
        parentFragmentManager.beginTransaction().apply {
            add(R.id.full_fragment_container, fragment)
            hide(this@SearchFragment)
            addToBackStack(null)
            commit()
        }
        // The bottom navigation is hidden while the full screen is open.
        searchActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.INVISIBLE
    }

    private fun sendEmailWithApp() {
        // ACTION_SENDTO with a mailto: URI limits the choice to email apps.
        val i = Intent(Intent.ACTION_SENDTO)
        i.data = Uri.parse("mailto:")
        i.putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@app.example"))
        try {
            // If no app handles the intent, the exception is caught and nothing happens.
            startActivity(i)
        } catch (e: ActivityNotFoundException) {
        }
    }

    /**
     * Keys are sport ids and values are the service keywords. A sport without an entry is searched
     * by its own name.
     */
    private companion object {
        /** What the places service is asked for, per sport. */
        val placesKeywords = mapOf(
            "basketball" to "basketball court",
            "beachsoccer" to "beach soccer",
            "beachvolley" to "beach volleyball",
            "football" to "football field",
            "padel" to "padel",
            "tabletennis" to "table tennis",
            "tennis" to "tennis court",
            "volleyball" to "volleyball court"
        )
    }
}

/*
 * End-to-end Robolectric tests of the Search tab, reached from TabActivity's bottom navigation:
 * player search and suggestions, blocking, opening a profile, the places list with its swipe
 * actions, and the contact fallback when no places are near. Each test signs in a user whose
 * document gets today's places date, a location at 45,9 and noSports, with the test's own fields
 * merged last. Other players and places sit on the 9° meridian at chosen latitudes, so distance
 * order follows latitude. searchTab starts the tabs, selects Search and a hub tab, and settles
 * after each step. The tests then wait on the fragment's lists or read the rendered rows.
 */
package com.valvovex.outyplay.controller.search

import android.content.Intent
import android.view.View
import android.widget.SearchView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.firebase.geofire.GeoFireUtils
import com.firebase.geofire.GeoLocation
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.Timestamp
import com.google.firebase.firestore.GeoPoint
import com.valvovex.outyplay.R
import com.valvovex.outyplay.TabActivity
import com.valvovex.outyplay.TabJobsTest
import com.valvovex.outyplay.model.currentUserFavoriteSports
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.utils.PersonProfile
import com.valvovex.outyplay.utils.dateFormatted
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** The Search tab jobs, from TabActivity's bottom navigation through the real screen. */
@RunWith(RobolectricTestRunner::class)
class SearchJobsTest : TabJobsTest() {
    @Before
    fun host() {
        // As a fresh process starts: no favourites yet.
        currentUserFavoriteSports = mutableListOf()
        // The safe call skips the reset when prefs is null.
        prefs?.profileChanged = false
    }

    /**
     * The two fields a geo query needs: the point, and the 11-character GeoFireUtils geohash of
     * the same coordinates.
     */
    private fun geo(latitude: Double, longitude: Double) = mapOf("location" to GeoPoint(latitude, longitude),
        "geoHash" to GeoFireUtils.getGeoHashForLocation(GeoLocation(latitude, longitude), 11))

    /** Signs the account in, stores its users document as sign-up left it, and returns its uid. */
    override fun signedIn(account: String, user: Map<String, Any>) =
        super.signedIn(account, mapOf("dayPlacesUpdated" to dateFormatted()) + geo(45.0, 9.0) + noSports + user).also { users += it }

    /**
     * A signed-up, enabled football player with an empty picture. Only the latitude varies, so its
     * distance from the user at 45.0 is the latitude difference.
     */
    private fun player(uid: String, username: String, country: String, latitude: Double) {
        users += uid
        db.collection("users").document(uid).set(mapOf("uid" to uid, "username" to username,
            "username_lowercased" to username.lowercase(), "signup_status" to 1L, "disabled" to 0L, "football" to true,
            "country" to country, "picture" to "") + geo(latitude, 9.0))
    }

    /**
     * A shown place of one sport. placeId is what the screen uses for maps, favourites and
     * exclusions, while the document id carries a doc- prefix.
     */
    private fun place(id: String, name: String, sport: String, latitude: Double) {
        db.collection("places").document("doc-$id").set(mapOf("placeId" to id, "placeName" to name, "sport" to sport,
            "show" to true, "address" to "Via $name", "link" to "") + geo(latitude, 9.0))
    }

    /** Starts the tabs and opens the Search tab; hub 1 is the places view. */
    private fun searchTab(hub: Int = 0): FragmentActivity {
        val tabs = Robolectric.buildActivity(TabActivity::class.java).setup().get()
        settle()
        // Each settle lets the new fragment and its Firestore reads advance before the next
        // selection.
        tabs.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.search
        settle()
        // Hub 0, the default, is the players view with the suggested list.
        tabs.findViewById<TabLayout>(R.id.hubSelector).getTabAt(hub)!!.select()
        settle()
        return tabs
    }

    /**
     * single() fails if the Search fragment is missing or added twice.
     */
    private fun FragmentActivity.search() = supportFragmentManager.fragments.filterIsInstance<SearchFragment>().single()

    /**
     * Texts of the given label in the recycler's child views, top to bottom. childCount covers
     * only the children currently laid out.
     */
    private fun FragmentActivity.rows(recycler: Int, label: Int): List<String> {
        val list = rows(findViewById<RecyclerView>(recycler))
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(label).text.toString() }
    }

    @Test
    fun typingANameListsMatchingPlayersByUsernameOrFullName() {
        signedIn("s1-searcher", mapOf("country" to "s1-land"))
        player("s1-a", "s1zed", "elsewhere", 10.0)
        users += "s1-b"
        // s1-b has no football flag, country or location. Only its full name matches the query
        // below.
        db.collection("users").document("s1-b").set(mapOf("uid" to "s1-b", "username" to "other_b",
            "username_lowercased" to "other_b", "fullName" to "S1Zara Q", "fullNameLowercased" to "s1zara q"))
        player("s1-c", "nobody", "elsewhere", 10.0)
        val tabs = searchTab()
        val names = { tabs.rows(R.id.recycler_view_suggested, R.id.participantName) }
        // Waits until the suggestions are shown, proven by s1-c's row, so the query filters a
        // loaded list.
        waitFor { "nobody" in names() }
        // The upper-case query matches s1zed by username and s1zara q by lowercased full name, so
        // case does not matter. nobody matches neither.
        tabs.findViewById<SearchView>(R.id.searchBarSuggested).setQuery("S1Z", false)
        waitFor { tabs.search().filteredSuggestedUsers.map { it.uid } == listOf("s1-a", "s1-b") }
        // Rows show usernames, so s1-b appears as other_b even though it matched by full name.
        assertEquals(listOf("s1zed", "other_b"), names())
    }

    @Test
    fun suggestedPlayersOfMySportNearMeAreListedNearestFirst() {
        signedIn("s2-me", mapOf("country" to "s2-land", "football" to true))
        // Distances from 45.0: near is 0.01° away and far 0.05°. abroad is 0.2° away in another
        // country, so it can only come from a later pass.
        player("s2-far", "s2_far", "s2-land", 45.05)
        player("s2-near", "s2_near", "s2-land", 45.01)
        player("s2-abroad", "s2_abroad", "s2-other", 45.2)
        val tabs = searchTab()
        // At least three rather than exactly three: players seeded by other tests may also be
        // listed, which is why the rows are filtered by prefix.
        waitFor { tabs.search().suggestedUsers.size >= 3 }
        // Fewer than ten near players of my sport and country: the later passes add players from anywhere.
        assertEquals(listOf("s2_near", "s2_far", "s2_abroad"),
            tabs.rows(R.id.recycler_view_suggested, R.id.participantName).filter { it.startsWith("s2") })
    }

    @Test
    fun playersIBlockedOrWhoBlockedMeAreNeitherFoundNorSuggested() {
        val me = signedIn("s12-me", mapOf("country" to "s12-land", "football" to true))
        player("s12-blocked", "s12_blocked", "s12-land", 45.01)
        player("s12-blocker", "s12_blocker", "s12-land", 45.02)
        player("s12-friend", "s12_friend", "s12-land", 45.03)
        // As blocking leaves them: my following document of the one I blocked, my followers document of the one who blocked me.
        val mine = db.collection("users").document(me)
        mine.collection("following").document("s12-blocked").set(mapOf("blocked" to true, "blockedOn" to Timestamp(Date())))
        mine.collection("followers").document("s12-blocker").set(mapOf("blocked" to true, "blockedOn" to Timestamp(Date())))
        val tabs = searchTab()
        val names = { tabs.rows(R.id.recycler_view_suggested, R.id.participantName).filter { it.startsWith("s12") } }
        // The friend's row shows the suggestions have loaded. The two blocked players are expected
        // to be absent.
        waitFor { "s12_friend" in names() }
        val bar = tabs.findViewById<SearchView>(R.id.searchBarSuggested)
        // The query matches all three usernames, yet only the friend may be listed.
        bar.setQuery("s12", false)
        waitFor { tabs.search().filteredSuggestedUsers.any { it.uid == "s12-friend" } }
        assertEquals(listOf("s12_friend"), names())
        // Back to the suggestions, built at the tabs' start.
        bar.setQuery("", false)
        settle()
        // Still the single name, so blocking shapes the suggestions themselves, not only search
        // results.
        assertEquals(listOf("s12_friend"), names())
    }

    @Test
    fun tappingASuggestedPlayerOpensTheirProfile() {
        signedIn("s3-me", mapOf("country" to "s3-land", "football" to true))
        player("s3-other", "s3_other", "s3-land", 45.01)
        val tabs = searchTab()
        waitFor { tabs.search().suggestedUsers.any { it.uid == "s3-other" } }
        // The label list is read in child order, so its index is the child to click.
        val row = tabs.rows(R.id.recycler_view_suggested, R.id.participantName).indexOf("s3_other")
        tabs.findViewById<RecyclerView>(R.id.recycler_view_suggested).getChildAt(row).findViewById<View>(R.id.cell).performClick()
        settle()
        val profile = tabs.supportFragmentManager.fragments.filterIsInstance<PersonProfile>().single()
        assertEquals("s3-other", profile.person.uid)
        // The profile is added over the search screen, which is hidden rather than removed.
        assertTrue(tabs.search().isHidden)
    }

    @Test
    fun stalePlacesAskTheServiceThenShowStoredPlacesOfMySportsNearestFirst() {
        // The past dayPlacesUpdated replaces the today's date that signedIn adds, so the places
        // count as stale.
        val uid = signedIn("s4-me", mapOf("country" to "s4-land", "tennis" to true, "dayPlacesUpdated" to "01-01-2023"))
        place("s4-far", "S4 Far Courts", "tennis", 45.02)
        place("s4-near", "S4 Near Courts", "tennis", 45.005)
        place("s4-hidden", "S4 Hidden", "tennis", 45.001).also {
            db.collection("places").document("doc-s4-hidden").update(mapOf("show" to false))
        }
        // A place of a sport the user has not chosen.
        place("s4-pitch", "S4 Pitch", "football", 45.001)
        val tabs = searchTab(hub = 1)
        // No service answers at the places_search_url setting here: the stored places show, and the
        // failed search is not recorded as today's.
        waitFor { tabs.rows(R.id.recycler_view_places, R.id.nameLabel).isNotEmpty() }
        // Only the two shown tennis places: near at 0.005° comes before far at 0.02°. The hidden
        // court at 0.001° and the football pitch are left out.
        assertEquals(listOf("S4 Near Courts", "S4 Far Courts"), tabs.rows(R.id.recycler_view_places, R.id.nameLabel))
        assertEquals("01-01-2023", doc("users/$uid")!!["dayPlacesUpdated"])
        // INVISIBLE, not GONE, is what the screen uses when places exist.
        assertEquals(View.INVISIBLE, tabs.findViewById<View>(R.id.emptyPlacesLabel).visibility)
    }

    @Test
    fun tappingAPlaceOpensItInMaps() {
        signedIn("s5-me", mapOf("country" to "s5-land", "padel" to true))
        place("s5-club", "S5 Club", "padel", 45.003)
        val tabs = searchTab(hub = 1)
        waitFor { tabs.search().nearbyPlaces.size == 1 }
        tabs.rows(R.id.recycler_view_places, R.id.nameLabel)
        tabs.findViewById<RecyclerView>(R.id.recycler_view_places).getChildAt(0).findViewById<View>(R.id.cell).performClick()
        // Robolectric records started activities on the application shadow, and
        // nextStartedActivity returns the earliest one not yet taken.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The maps link carries the placeId, not the doc- document id.
        assertEquals("s5-club", intent.data!!.getQueryParameter("query_place_id"))
    }

    /** The swipe the fragment's ItemTouchHelper reacts to, on the place row at the given position. */
    private fun FragmentActivity.swipePlace(position: Int, direction: Int) {
        val list = findViewById<RecyclerView>(R.id.recycler_view_places)
        rows(R.id.recycler_view_places, R.id.nameLabel)
        // attachToRecyclerView registers the ItemTouchHelper as an item decoration, which is how
        // it is found here.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // mCallback is private, so it is read by reflection. This lets the swipe callback be
        // called without simulating touch events.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the !!
        // then fails the test.
        callback.onSwiped(list.findViewHolderForAdapterPosition(position)!!, direction)
        settle()
    }

    @Test
    fun swipingAPlaceRightMakesItAFavouriteAndLeftHidesIt() {
        val uid = signedIn("s6-me", mapOf("country" to "s6-land", "basketball" to true))
        place("s6-fav", "S6 Fav", "basketball", 45.001)
        place("s6-bad", "S6 Bad", "basketball", 45.004)
        val tabs = searchTab(hub = 1)
        waitFor { tabs.search().nearbyPlaces.size == 2 }

        // Position 0 is S6 Fav, at 0.001°, nearer than S6 Bad at 0.004°.
        tabs.swipePlace(0, ItemTouchHelper.RIGHT)
        assertEquals(mapOf("placeId" to "s6-fav"), doc("users/$uid/favourite_places/s6-fav"))
        // The place document is flagged as a favourite with 1, as a Long.
        assertEquals(1L, doc("places/doc-s6-fav")!!["isFavourite"])

        // S6 Bad is still at position 1, so the right swipe kept the favourite in the list.
        tabs.swipePlace(1, ItemTouchHelper.LEFT)
        assertEquals(mapOf("placeId" to "s6-bad"), doc("users/$uid/excluded_places/s6-bad"))
        // The excluded place leaves the list, and the favourite stays.
        assertEquals(listOf("S6 Fav"), tabs.rows(R.id.recycler_view_places, R.id.nameLabel))
    }

    @Test
    fun withNoPlacesNearTheContactButtonOpensAnEmail() {
        signedIn("s7-me", mapOf("country" to "s7-land", "volleyball" to true))
        val tabs = searchTab(hub = 1)
        // No places are seeded for this user, so the screen falls back to the contact button.
        waitFor { tabs.findViewById<View>(R.id.contactBtn).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, tabs.findViewById<View>(R.id.emptyPlacesLabel).visibility)
        assertEquals(listOf(tabs.getString(R.string.empty_places), tabs.getString(R.string.contact_places)),
            listOf(R.id.emptyPlacesLabel, R.id.contactLabel).map { tabs.findViewById<TextView>(it).text.toString() })
        tabs.findViewById<View>(R.id.contactBtn).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        // ACTION_SENDTO with a bare mailto: URI addresses email apps with no recipient filled in.
        assertEquals("mailto:", intent.dataString)
    }
}

/*
 * Checks two steps of the NewGameBs create-game sheet: the nearby places list, with favourites
 * first and then the closest, and the suggestion of similar games near the chosen place and time.
 * seedPlace and seedGame write Firestore documents that carry an 11-character GeoFire geohash for
 * the sheet's location queries. openNewGame shows the sheet on a fresh HostActivity for a user at
 * here whose only favourite sport is beach volley. The first test drives the sport and Next
 * buttons and waits for the search; the second sets sport, time and place on the sheet directly
 * before tapping Next.
 */
package com.valvovex.outyplay.controller.home

import android.os.Bundle
import android.os.Looper
import android.view.View
import com.firebase.geofire.GeoFireUtils
import com.firebase.geofire.GeoLocation
import com.google.firebase.Timestamp
import com.google.firebase.firestore.GeoPoint
import com.valvovex.outyplay.HostActivity
import com.valvovex.outyplay.R
import com.valvovex.outyplay.favouritePlaces
import com.valvovex.outyplay.model.Place
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.currentUserFavoriteSports
import com.valvovex.outyplay.utils.DBRefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class NewGameBsTest {

    /**
     * Fixed origin for the user, and every seeded place lies straight north of it; one degree of
     * latitude is about 111.2 km, so north(3.0) adds 3 / 111.2 ≈ 0.027° of latitude and keeps the
     * longitude.
     */
    private val here = GeoPoint(41.0, 2.0)

    /** A point about km kilometres north of here. */
    private fun north(km: Double) = GeoPoint(here.latitude + km / 111.2, here.longitude)

    /**
     * Stored on each seeded document so the sheet's geohash range queries can match it.
     */
    private fun geoHash(p: GeoPoint) = GeoFireUtils.getGeoHashForLocation(GeoLocation(p.latitude, p.longitude), 11)

    /** Opens the create-game sheet for a beach-volley player at here, as GameOptionsBS does. */
    private fun openNewGame(): NewGameBs {
        currentUser.uid = "organizer-" + UUID.randomUUID()
        currentUser.location = here
        currentUserFavoriteSports = mutableListOf("beachvolley")
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // The sheet reads the Maps key from the manifest meta-data.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).applicationInfo.metaData = Bundle()
        val sheet = NewGameBs()
        sheet.fragmentActivity = activity
        sheet.fragment = sheet
        sheet.show(activity.supportFragmentManager, "newGame")
        shadowOf(Looper.getMainLooper()).idle()
        return sheet
    }

    /** Idles the main looper until done holds; the sheet's place search awaits its reads on IO. */
    private fun idleUntil(done: () -> Boolean) {
        // Polls for at most ten seconds; a timeout does not fail the test here, the caller's
        // assertion does.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // The short sleep gives the IO work time to post its results to the looper.
            Thread.sleep(10)
        }
        // A last idle delivers anything posted just as done turned true.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun seedPlace(name: String, at: GeoPoint, rating: Double = 0.0, sport: String = "beachvolley", show: Boolean = true) {
        // The random suffix on placeId keeps ids unique across runs, while placeName carries the
        // test's tag.
        DBRefs.placesRef.document().set(
            mapOf(
                "placeId" to name + UUID.randomUUID(), "placeName" to name, "location" to at, "sport" to sport,
                "show" to show, "geoHash" to geoHash(at), "rating" to rating
            )
        )
    }

    @Test
    fun nearbyPlacesListFavouritesFirstThenTheClosest() {
        // Every seeded name ends in this tag, so places left by other tests are filtered out of
        // both the count and the assertion.
        val tag = UUID.randomUUID().toString()
        seedPlace("mid$tag", north(3.0), rating = 5.0)
        seedPlace("near$tag", north(1.0))
        seedPlace("far$tag", north(6.0))
        // The hidden place and the football place are the closest of all, yet the wait expects
        // only three tagged places, so show false and another sport must keep them out of the
        // list.
        seedPlace("hidden$tag", north(0.5), show = false)
        seedPlace("football$tag", north(0.5), sport = "football")
        val sheet = openNewGame()
        val view = sheet.requireView()
        view.findViewById<View>(R.id.beachVolley).performClick()
        view.findViewById<View>(R.id.btnNext).performClick()
        idleUntil { sheet.nearbyPlaces.count { it.placeName.endsWith(tag) } == 3 }
        // favouritePlaces holds placeIds; the far place, 6 km away, becomes the favourite.
        favouritePlaces.add(sheet.nearbyPlaces.first { it.placeName == "far$tag" }.placeId)

        sheet.showNearbyPlaces()

        // far comes first as the favourite, then near at 1 km before mid at 3 km, so mid's 5.0
        // rating does not lift it above a closer place.
        assertEquals(listOf("far$tag", "near$tag", "mid$tag"), sheet.nearbyPlaces.map { it.placeName }.filter { it.endsWith(tag) })
    }

    private fun seedGame(at: GeoPoint, hoursFromChosen: Int, chosen: Date) {
        DBRefs.gamesRef.document().set(
            mapOf(
                "future" to true, "sport" to "beachvolley", "type" to "4v4", "isFullyBooked" to false, "isPrivate" to false,
                "format" to 1L, "session" to 0L, "place" to at, "geoHash" to geoHash(at), "placeName" to "Other court",
                "dayTime" to Timestamp(Date(chosen.time + hoursFromChosen * 3_600_000L))
            )
        )
    }

    /** Picks a fresh place with one similar game hoursAway from the chosen time, and taps Next. */
    private fun similarGamesShownFor(hoursAway: Int): Boolean {
        // A random point near 10–11° N, 20–21° E for each call keeps one call's seeded game away
        // from the next call's place.
        val at = GeoPoint(10.0 + Math.random(), 20.0 + Math.random())
        // The chosen time is five days ahead (5 × 86,400,000 ms).
        val chosen = Date(System.currentTimeMillis() + 5 * 86_400_000L)
        // The similar game sits 1 km north of the chosen place.
        seedGame(GeoPoint(at.latitude + 1.0 / 111.2, at.longitude), hoursAway, chosen)
        val sheet = openNewGame()
        sheet.selectedSport = "beachvolley"
        sheet.selectedDayTime = Timestamp(chosen)
        sheet.placeClicked(Place("p" + UUID.randomUUID(), "Court", "", at, "beachvolley", "", geoHash(at), 0, 0, "court", 0, 0.0, 0))
        val view = sheet.requireView()
        view.findViewById<View>(R.id.btnNext8).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return view.findViewById<View>(R.id.otherGamesView).visibility == View.VISIBLE
    }

    @Test
    fun similarGamesAreSuggestedOnlyWithinThreeHours() {
        // A game 3 hours from the chosen time is suggested and one 4 hours away is not, so the
        // window includes three hours.
        assertEquals(true, similarGamesShownFor(3))
        assertEquals(false, similarGamesShownFor(4))
    }
}

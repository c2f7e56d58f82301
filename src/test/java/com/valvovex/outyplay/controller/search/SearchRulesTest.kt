/*
 * Robolectric tests that call SearchFragment's suspending list builders directly, on Firestore
 * queries narrowed to documents tagged with this test's run id. Each test puts a new fragment in
 * HostActivity and places the current user at 45,9 with a country unique to the run. It then
 * writes tagged users or places and fills the shared followingUsers, blockedUsers, blockedByUsers
 * or excludedPlaces collections before the call. onMain runs the builder in the fragment's
 * lifecycle scope while idling the main looper, after which the fragment's lists are checked.
 */
package com.valvovex.outyplay.controller.search

import android.location.Location
import android.os.Looper
import com.valvovex.outyplay.controller.profile.HostActivity
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.excludedPlaces
import com.valvovex.outyplay.followingUsers
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.model.currentUser
import java.util.UUID
import kotlin.jvm.internal.Ref
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchRulesTest {
    private val run = UUID.randomUUID().toString()
    private val db = FirebaseFirestore.getInstance()
    private lateinit var fragment: SearchFragment
    private val center = Location("test").apply { latitude = 45.0; longitude = 9.0 }

    @Before
    fun setUp() {
        // Asks Firestore to clear its local cache before this test writes anything.
        db.clearPersistence()
        currentUser = currentUser.copy(uid = "me-$run", location = GeoPoint(45.0, 9.0), country = "nowhere-$run")
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        fragment = SearchFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs a suspending helper in the fragment's scope, idling the main looper until it ends. */
    private fun onMain(block: suspend () -> Unit) {
        // The coroutine runs on the main dispatcher, which the paused looper advances only when
        // idled. The loop therefore alternates idling and short sleeps for up to ten seconds, and
        // the assert fails the test on timeout.
        val job = fragment.lifecycleScope.launch { block() }
        val end = System.currentTimeMillis() + 10_000
        while (!job.isCompleted && System.currentTimeMillis() < end) { idle(); Thread.sleep(5) }
        assertTrue(job.isCompleted)
    }

    private fun user(id: String, username: String, latitude: Double) {
        // run is the field the queries filter on, and the username is stored as its own lowercase
        // form.
        db.collection("users").document(id).set(mapOf("uid" to id, "username" to username, "username_lowercased" to username,
            "run" to run, "location" to GeoPoint(latitude, 9.0)))
        idle()
    }

    @Test
    fun suggestedPlayersAreNearestFirstThenFollowedThenByUsername() {
        user("far-$run", "aaron", 45.02)
        user("bob-$run", "bob", 45.01)
        user("amy-$run", "amy", 45.01)
        user("zoe-$run", "zoe", 45.01)
        // zoe is followed, so among the three at 0.01° she comes first, and amy and bob follow by
        // username. aaron is at 0.02° and comes last even though his name sorts first.
        followingUsers.add(Person.fromDocumentData(mapOf("uid" to "zoe-$run")))

        onMain { fragment.addSuggestedUsersAll(db.collection("users").whereEqualTo("run", run), center) }

        assertEquals(listOf("zoe", "amy", "bob", "aaron"), fragment.suggestedUsers.map { it.username })
        // One item per suggested user, four in all.
        assertEquals(4, fragment.itemsSuggested.size)
    }

    @Test
    fun blockedUsersAndMeAreDroppedFromSuggestionsAndSearchResults() {
        // A document with the current user's own uid, which must never be suggested.
        user("me-$run", "${run}me", 45.01)
        user("ok-$run", "${run}ok", 45.01)
        user("blocked-$run", "${run}blocked", 45.01)
        user("blocker-$run", "${run}blocker", 45.01)
        blockedUsers.add("blocked-$run")
        blockedByUsers.add("blocker-$run")

        onMain { fragment.addSuggestedUsersAll(db.collection("users").whereEqualTo("run", run), center) }
        assertEquals(listOf("ok-$run"), fragment.suggestedUsers.map { it.uid })

        // Each seeded username begins with the run id, so each would match if it were not
        // excluded.
        onMain { fragment.searchSuggested(run) }
        assertEquals(listOf("ok-$run"), fragment.filteredSuggestedUsers.map { it.uid })
    }

    @Test
    fun nearbyPlacesDropExcludedPlacesAndRepeatsWithinASportFamily() {
        fun place(doc: String, placeId: String, sport: String) {
            db.collection("places").document("$doc-$run").set(mapOf("placeId" to "$placeId-$run", "placeName" to placeId,
                "sport" to sport, "run" to run, "location" to GeoPoint(45.001, 9.0)))
            idle()
        }
        // a and b share a placeId and sport, so one is dropped. c has that placeId with another
        // sport and is kept.
        place("a", "court", "tennis")
        place("b", "court", "tennis")
        place("c", "court", "basketball")
        place("d", "hidden", "tennis")
        place("e", "park", "tennis")
        // Exclusion is by placeId, not by document id.
        excludedPlaces.add("hidden-$run")
        // Cleared so the set below holds only this call's results.
        fragment.tempNearbyPlaces.clear()

        onMain { fragment.addNearbyPlaces(db.collection("places").whereEqualTo("run", run), Ref.IntRef(), center) }

        // Compared as a set, since neither the order nor which duplicate survives is checked.
        assertEquals(setOf("court-$run" to "tennis", "court-$run" to "basketball", "park-$run" to "tennis"),
            fragment.tempNearbyPlaces.map { it.placeId to it.sport }.toSet())
    }
}

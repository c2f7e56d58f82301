/*
 * Drives the signed-in home screen end to end under Robolectric: each test writes users and games
 * into the shared Firestore instance, launches TabActivity, then taps the real feed cells, sheets
 * and dialogs and checks both the views and the stored documents. Seeding goes through signedIn
 * and seedGame, which record every top-level path they write in written so tearDown can delete
 * them afterwards. launchTabs, cell and feedNames read the live HomeFragment, and answerPermission
 * feeds permission results back the way the system would. createFootballGame walks the create-game
 * sheet step by step, and two tests reuse it with different middle steps.
 */
package com.valvovex.outyplay.controller.home

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.firebase.geofire.GeoFireUtils
import com.firebase.geofire.GeoLocation
import com.google.firebase.Timestamp
import com.google.firebase.firestore.GeoPoint
import com.valvovex.outyplay.R
import com.valvovex.outyplay.TabActivity
import com.valvovex.outyplay.TabJobsTest
import com.valvovex.outyplay.prefs
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.net.PlacesClient
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.FieldValue
import com.valvovex.outyplay.utils.GlobalChats
import com.valvovex.outyplay.utils.InfoBS
import com.valvovex.outyplay.utils.NotificationsReminder
import com.valvovex.outyplay.utils.PendingNotifications
import com.valvovex.outyplay.utils.dateFormatted
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowAlertDialog
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** The Explore tab's jobs, and creating games, from TabActivity through the real buttons. */
@RunWith(RobolectricTestRunner::class)
class ExploreJobsTest : TabJobsTest() {
    /**
     * Latitude is drawn from [-60, 60) and longitude from [-170, 170), so even north(200.0), about
     * 1.8 degrees, stays below 62 degrees latitude.
     */
    private val here = GeoPoint(-60.0 + 120 * Math.random(), -170.0 + 340 * Math.random())

    /**
     * Runs before every test and before signedIn, so the favourite sports list is emptied and
     * location permission granted ahead of any launch; tests that need a denial revoke it
     * themselves.
     */
    @Before
    fun setUp() {
        com.valvovex.outyplay.model.currentUserFavoriteSports = mutableListOf()
        // Both preference writes are skipped when prefs is null.
        prefs?.onboarding = true
        prefs?.lastVersion = com.valvovex.outyplay.utils.Values.appVersion
        // Granted up front; aDeniedLocationPermissionShowsTheNoLocationView and the
        // current-location test deny it again before launching.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Paths of the form "collection/documentId", one segment each side; only two-segment paths are
     * added here, so subcollection documents are not listed.
     */
    private val written = mutableListOf<String>()

    /** The shared in-memory store outlives this class: its users and games are taken out again. */
    @After
    fun tearDown() {
        // Splits each path at its first slash, so "users/abc" deletes document "abc" in "users".
        // JUnit runs this after a failing test too.
        written.forEach { db.collection(it.substringBefore("/")).document(it.substringAfter("/")).delete() }
        settle()
    }

    /**
     * Precision 11 gives an 11-character geohash, the same form for seeded users, games and the
     * player documents in lookingForPlayersNotifiesNearbyPlayersOfTheSport.
     */
    private fun geoHash(p: GeoPoint) = GeoFireUtils.getGeoHashForLocation(GeoLocation(p.latitude, p.longitude), 11)

    /** A point about km kilometres north of here. */
    private fun north(km: Double) = GeoPoint(here.latitude + km / 111.2, here.longitude)

    /** Signs an account in and stores its users document: a football player at here, location chosen by hand. */
    override fun signedIn(account: String, user: Map<String, Any>): String =
        super.signedIn(account, noSports + mapOf(
            "football" to true, "footballSkill" to 3.0, "location" to here, "geoHash" to geoHash(here), "gamesRadius" to 50L,
            "useCurrentLocation" to false, "country" to "Italy", "newGameClicked" to true,
            "picture" to "https://127.0.0.1/face.jpg", "photoVerified" to 1L, "rated" to true
        ) + user).also { written.add("users/$it") }

    /**
     * The defaults describe a public, open, not fully booked 5v5 football game three days ahead;
     * any key in extra replaces the default because the right-hand map wins in Kotlin's map plus.
     */
    private fun seedGame(at: GeoPoint, extra: Map<String, Any> = emptyMap()): String {
        // The id is taken before writing so it can go into createdBy, placeName and written, and
        // be returned to the caller.
        val id = db.collection("games").document().id
        written.add("games/$id")
        db.collection("games").document(id).set(
            mapOf(
                "createdBy" to "organizer-$id", "future" to true, "sport" to "football", "type" to "5v5", "format" to 0L,
                "session" to 0L, "peopleNeeded" to 10L, "isOpenAnyway" to false, "isFullyBooked" to false,
                "isPrivate" to false, "placeName" to "Campo $id", "place" to at, "geoHash" to geoHash(at),
                "dayTime" to Timestamp(Date(System.currentTimeMillis() + 3 * 86_400_000L))
            ) + extra
        )
        // Waits for the write so the game already exists when launchTabs queries the feed.
        settle()
        return id
    }

    /** Starts the tabs and settles until the feed lists the given number of games. */
    private fun launchTabs(games: Int = 0): FragmentActivity =
        Robolectric.buildActivity(TabActivity::class.java).setup().get().also {
            // With the default games = 0 the wait condition holds at once; otherwise it blocks
            // until at least that many games are listed, not exactly that many.
            settle(); waitFor { it.feedNames().size >= games }
        }

    /** The feed cell of the game at index i, laid out by the real RecyclerView. */
    private fun FragmentActivity.cell(i: Int = 0): View {
        // The cell is looked up through the fragment tagged "HomeFragment" on every call, so it
        // always reads the adapter's current contents.
        val rv = home().home.recyclerViewGames
        // Measures and lays the list out at 1080 by 20000 pixels, tall enough that the checked
        // cells get bound view holders; without a layout pass findViewHolderForAdapterPosition
        // returns null and the !! throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * The cast fails with ClassCastException if another fragment type holds that tag, and with a
     * null cast error if none does.
     */
    private fun FragmentActivity.home() = supportFragmentManager.findFragmentByTag("HomeFragment") as HomeFragment

    /**
     * Reads the fragment's game list rather than the views, so it shows what the adapter holds
     * even for cells not laid out yet.
     */
    private fun FragmentActivity.feedNames(): List<String> = home().arrGames.map { it.placeName }

    /** Answers the permission dialog the app opened last, as the system hands the answer back, after checking what it asks. */
    private fun FragmentActivity.answerPermission(permission: String, result: Int) {
        // The extra names used by the platform's permission-request intent, both for the asked
        // permissions and for the returned grant results.
        val names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        // Takes the next activity the app started for a result; the request must be the first one
        // pending or the assertion below fails.
        val dialog = shadowOf(this).nextStartedActivityForResult.intent
        assertEquals(listOf(permission), dialog.getStringArrayExtra(names)!!.toList())
        // Hands back RESULT_OK with one result per permission, here a single entry matching the
        // checked permission.
        shadowOf(this).receiveResult(dialog, Activity.RESULT_OK, Intent().putExtra(names, arrayOf(permission))
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result)))
        settle()
    }

    /**
     * Of the five seeded games only "near" should show: "private" is private without an
     * invitation, "tennis" is another sport, "full" is fully booked, and "far" at 200 km is
     * outside the 50 km gamesRadius set by signedIn.
     */
    @Test
    fun feedListsOpenGamesOfMySportWithinMyRadius() {
        // The signed-in user plays football, has a 50 km radius and stands at here.
        signedIn("h1-feed")
        seedGame(north(10.0), mapOf("placeName" to "near"))
        seedGame(north(5.0), mapOf("placeName" to "private", "isPrivate" to true))
        seedGame(north(5.0), mapOf("placeName" to "tennis", "sport" to "tennis"))
        seedGame(north(5.0), mapOf("placeName" to "full", "isFullyBooked" to true))
        seedGame(north(200.0), mapOf("placeName" to "far"))
        // Waits for one game; the exact-list assertion then also checks that no second game
        // arrives with it.
        val tabs = launchTabs(1)
        assertEquals(listOf("near"), tabs.feedNames())
        val home = tabs.home().home
        assertEquals(View.VISIBLE, home.foundView.visibility)
        assertEquals(1, home.recyclerViewGames.adapter!!.itemCount)
        // No weather was fetched for the game: the cell shows no reading.
        assertEquals(" ", tabs.cell().findViewById<TextView>(R.id.weatherLabel).text.toString())
        assertEquals(" ", tabs.cell().findViewById<TextView>(R.id.windLabel).text.toString())
    }

    /**
     * A private game still reaches the feed once the user holds a pending invitation (accepted 0)
     * to it.
     */
    @Test
    fun anInvitationAnsweredElsewhereLeavesTheFeed() {
        val uid = signedIn("h2-invited")
        val game = seedGame(north(2.0), mapOf("placeName" to "invited", "isPrivate" to true))
        val organizer = "organizer-$game"
        // The organiser document is added to written by hand because it is created directly here,
        // not through signedIn.
        written.add("users/$organizer")
        db.collection("users").document(organizer).set(mapOf("uid" to organizer, "username" to "org_h2", "disabled" to 0L))
        db.collection("games").document(game).collection("participants").document(organizer)
            .set(mapOf("attending" to true, "gameRequest" to 1L))
        val invitation = db.collection("users").document(uid).collection("invitations").document(game)
        invitation.set(mapOf("accepted" to 0L, "invitedBy" to organizer))
        settle()
        val tabs = launchTabs(1)
        assertEquals(listOf("invited"), tabs.feedNames())

        // Changing accepted to 1 from outside the UI must drop the game from the already open
        // feed, so the feed has to follow the invitation document live.
        invitation.update(mapOf("accepted" to 1L))
        settle()
        assertEquals(emptyList<String>(), tabs.feedNames())
    }

    /**
     * Games one, two and three days ahead, so the feed order is fixed by date; the third needs
     * approval.
     */
    @Test
    fun joiningAGameLeavesTheOtherGamesShown() {
        val uid = signedIn("h4-join")
        fun day(n: Int) = Timestamp(Date(System.currentTimeMillis() + n * 86_400_000L))
        val joined = seedGame(north(2.0), mapOf("placeName" to "Campo Join", "dayTime" to day(1)))
        seedGame(north(3.0), mapOf("placeName" to "Sabbia", "dayTime" to day(2)))
        seedGame(north(4.0), mapOf("placeName" to "Campo Approva", "dayTime" to day(3), "needsApproval" to true))
        val tabs = launchTabs(3)
        assertEquals(listOf("Campo Join", "Sabbia", "Campo Approva"), tabs.feedNames())

        // Cell 0 is "Campo Join", the earliest game.
        tabs.cell().findViewById<View>(R.id.joinBtn).performClick()
        waitFor { tabs.feedNames().size == 2 }
        // After the join the user's participant document for that game holds gameRequest 1.
        assertEquals(1L, doc("games/$joined/participants/$uid")!!["gameRequest"])
        assertEquals(listOf("Sabbia", "Campo Approva"), tabs.feedNames())
        assertEquals(2, tabs.home().home.recyclerViewGames.adapter!!.itemCount)
        // Lays out both remaining cells to check that the views show the new order and not stale
        // rows.
        assertEquals(listOf("Sabbia", "Campo Approva"), (0..1).map { tabs.cell(it).findViewById<TextView>(R.id.locationLabel).text.toString() })
    }

    /**
     * A private tournament game (session 2) for two people, where the organiser already takes one
     * place; the user's join brings the count to two.
     */
    @Test
    fun fillingAnInvitedTournamentTellsTheOtherPlayerItIsConfirmed() {
        val uid = signedIn("h4t-join")
        val game = seedGame(north(2.0), mapOf("placeName" to "Torneo", "isPrivate" to true, "session" to 2L, "peopleNeeded" to 2L))
        val organizer = "organizer-$game"
        written.add("users/$organizer")
        db.collection("users").document(organizer).set(mapOf("uid" to organizer, "username" to "org_h4t", "disabled" to 0L, "language" to "en"))
        db.collection("games").document(game).collection("participants").document(organizer)
            .set(mapOf("attending" to true, "willPlay" to true, "tournamentRequest" to 1L))
        db.collection("users").document(uid).collection("invitations").document(game).set(mapOf("accepted" to 0L, "invitedBy" to organizer))
        settle()
        val tabs = launchTabs(1)

        tabs.cell().findViewById<View>(R.id.joinBtn).performClick()
        // Waits for the organiser's notification, then checks that the game is flagged confirmed
        // and the notification is still unread.
        waitFor { notifications(organizer).any { it["type"] == "confirmed_tournament" } }
        assertEquals(true, doc("games/$game")!!["confirmed"])
        assertEquals(false, notifications(organizer).single { it["type"] == "confirmed_tournament" }["read"])
    }

    @Test
    fun hidingAGameDropsItAndMyInvitation() {
        val uid = signedIn("h5-hide")
        val game = seedGame(north(2.0), mapOf("placeName" to "hidden"))
        // Both kinds of invitation record are seeded: the id inside the user's gameInvitations
        // array and a document in the invitations subcollection.
        db.collection("users").document(uid).update(mapOf("gameInvitations" to FieldValue.arrayUnion(game)))
        db.collection("users").document(uid).collection("invitations").document(game).set(mapOf("accepted" to 1L))
        settle()
        val tabs = launchTabs(1)
        assertEquals(listOf("hidden"), tabs.feedNames())

        tabs.cell().findViewById<View>(R.id.hideBtn).performClick()
        // The test confirms the hide through the dialog's negative button, then expects the game,
        // the invitation document and the array entry all gone.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle()
        assertEquals(emptyList<String>(), tabs.feedNames())
        assertNull(doc("users/$uid/invitations/$game"))
        // The array is expected to be empty, not missing, so the id is removed from it rather than
        // the field being deleted.
        assertEquals(emptyList<Any>(), doc("users/$uid")!!["gameInvitations"])
    }

    @Test
    fun aDeniedLocationPermissionShowsTheNoLocationView() {
        signedIn("h13-denied")
        // Revoked before launch so the app's location check fails and it asks for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val tabs = launchTabs()
        // The launch must have requested exactly ACCESS_FINE_LOCATION; answering denied should
        // leave the no-location view and its button visible.
        tabs.answerPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_DENIED)
        val home = tabs.home().home
        assertEquals(View.VISIBLE, home.noLocationView.visibility)
        assertEquals(View.VISIBLE, home.btnLocation.visibility)
    }

    @Test
    fun joiningWithPushNeverAskedShowsThePermissionDialog() {
        signedIn("h14-push")
        seedGame(north(2.0))
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val tabs = launchTabs(1)
        tabs.cell().findViewById<View>(R.id.joinBtn).performClick()
        settle()
        assertTrue("the reminder screen opened", tabs.supportFragmentManager.fragments.none { it is NotificationsReminder })
        assertEquals(listOf(android.Manifest.permission.POST_NOTIFICATIONS), shadowOf(tabs).lastRequestedPermission.requestedPermissions.toList())
    }

    /**
     * The order matters: start with location denied, choose the current-location tab in the search
     * sheet, close the sheet, and only then grant; the user's location must be saved after that.
     */
    @Test
    fun switchingBackToTheCurrentLocationSavesItOnceAllowedAfterTheSheetCloses() {
        val uid = signedIn("h15-current")
        val app = RuntimeEnvironment.getApplication()
        val fine = android.Manifest.permission.ACCESS_FINE_LOCATION
        // Denied through the same application shadow, so the check at launch fails and asks.
        shadowOf(app).denyPermissions(fine)
        val tabs = launchTabs()
        tabs.answerPermission(fine, PackageManager.PERMISSION_DENIED)
        tabs.home().home.settingsBtn.performClick()
        settle()
        // The search sheet opened by the settings button.
        val sheet = tabs.shown<SearchBS>().requireView()
        // Tab 0 of locationSelector is the current-location choice, as the useCurrentLocation
        // assertion below shows.
        sheet.findViewById<TabLayout>(R.id.locationSelector).getTabAt(0)!!.select()
        // A tap on the sheet closes it; closing asks for the permission, answered once the sheet is gone.
        sheet.performClick()
        settle()
        // Granting in the shadow makes later permission checks pass; answerPermission then
        // delivers the granted result to the pending request.
        shadowOf(app).grantPermissions(fine)
        tabs.answerPermission(fine, PackageManager.PERMISSION_GRANTED)
        // Robolectric's LocationManager has only GPS on (network off), so the sheet listens to GPS.
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 41.9; longitude = 12.5; time = 1 }
        // Sets the last known fix and also pushes a live update, so the app gets 41.9, 12.5
        // whether it reads the cached location or waits for a callback.
        val locations = shadowOf(tabs.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        locations.simulateLocation(location)
        settle()
        val me = doc("users/$uid")!!
        assertEquals(true, me["useCurrentLocation"])
        // The stored latitude must equal the simulated fix, not the random here written by
        // signedIn.
        assertEquals(41.9, (me["location"] as GeoPoint).latitude, 1e-9)
    }

    @Test
    fun peopleButtonOpensThePlayersSheetWithTheOrganiser() {
        signedIn("h6-people")
        val game = seedGame(north(2.0))
        // The organiser document is written under createdBy's id so the players sheet can show its
        // username.
        db.collection("users").document("organizer-$game").set(mapOf("uid" to "organizer-$game", "username" to "org_h6", "disabled" to 0L))
        val tabs = launchTabs(1)
        tabs.cell().findViewById<View>(R.id.peopleBtn).performClick()
        settle()
        val sheet = tabs.shown<InfoBS>()
        // The sheet must belong to the tapped game and name its creator.
        assertEquals(game, sheet.game.id)
        assertEquals("org_h6", sheet.requireView().findViewById<TextView>(R.id.creatorName).text.toString())
    }

    @Test
    fun mapButtonOpensTheGamesPlaceInMaps() {
        signedIn("h7-map")
        val at = north(2.0)
        seedGame(at, mapOf("placeId" to "pid-h7", "placeLink" to "https://maps.example/h7"))
        val tabs = launchTabs(1)
        tabs.cell().findViewById<View>(R.id.mapBtn).performClick()
        var intent: Intent? = shadowOf(tabs).nextStartedActivity
        // Skips any other activities the tap started until the first ACTION_VIEW intent; if none
        // is found, intent stays null and the !! below fails.
        while (intent != null && intent.action != Intent.ACTION_VIEW) intent = shadowOf(tabs).nextStartedActivity
        // The expected link is built from the game's coordinates and placeId; the seeded placeLink
        // does not appear in it.
        assertEquals(
            "https://www.google.com/maps/search/?api=1&query=${at.latitude},${at.longitude}&query_place_id=pid-h7",
            intent!!.data.toString()
        )
    }

    @Test
    fun headerOpensNotificationsAndChatsOverTheTabs() {
        signedIn("h10-header")
        val tabs = launchTabs()
        val nav = tabs.findViewById<View>(R.id.bottom_navigation)
        tabs.home().home.notificationsBtn.performClick()
        settle()
        assertNotNull(tabs.shown<PendingNotifications>())
        // While the notifications screen is shown, the bottom navigation is INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, nav.visibility)

        // Pops the notifications screen before opening chats, so the second check starts from the
        // home tab again.
        tabs.supportFragmentManager.popBackStackImmediate()
        tabs.home().home.chatBtn.performClick()
        settle()
        assertNotNull(tabs.shown<GlobalChats>())
        assertTrue(tabs.home().isHidden)
    }

    /**
     * Opens the create-game sheet through Home and the chooser's button, picks football and its
     * format, lets steps go on from there to the date, takes the date and time, searches "Stadio
     * Gamma" (a place the Places stand-in knows, 4 km away), picks the suggestion and creates the
     * game. Returns the saved game.
     */
    private fun createFootballGame(chooserButton: Int, steps: (View) -> Unit): Map<String, Any> {
        // The place lies 4 km north of here, inside the 50 km radius set by signedIn.
        val at = north(4.0)
        // A random suffix makes the place id new on every call, which is why
        // creatingAGameAtASearchedPlaceSavesIt checks only its prefix.
        PlacesClient.addPlace(com.google.android.libraries.places.api.model.Place(
            "pid-gamma-" + java.util.UUID.randomUUID(), "Stadio Gamma", LatLng(at.latitude, at.longitude), emptyList()))
        val tabs = launchTabs()
        tabs.home().home.createGameBtn.performClick()
        settle()
        // chooserButton picks the flow, organizeGameBtn or needPlayersBtn, and both lead to the
        // same NewGameBs sheet.
        tabs.shown<GameOptionsBS>().requireView().findViewById<View>(chooserButton).performClick()
        settle()
        val newGame = tabs.shown<NewGameBs>()
        val sheet = newGame.requireView()
        sheet.findViewById<View>(R.id.football).performClick()
        sheet.findViewById<View>(R.id.btnNext).performClick()
        sheet.findViewById<View>(R.id.btnNext2).performClick()
        // Steps run after the first two screens and before btnNext6, so each caller sets the
        // screens between those.
        steps(sheet)
        sheet.findViewById<View>(R.id.btnNext6).performClick()
        sheet.findViewById<View>(R.id.btnNext7).performClick()
        settle()
        sheet.findViewById<SearchView>(R.id.searchView).setQuery("Stadio Gamma", false)
        val suggested = sheet.findViewById<RecyclerView>(R.id.recycler_view_suggested)
        // The suggestions arrive asynchronously; the assertion after the wait gives a clear
        // message if none came.
        waitFor { (suggested.adapter?.itemCount ?: 0) > 0 }
        assertTrue("no suggestion for Stadio Gamma", (suggested.adapter?.itemCount ?: 0) > 0)
        rows(suggested).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cell).performClick()
        settle()
        // The final button must be enabled once a suggestion is picked.
        assertTrue(sheet.findViewById<View>(R.id.btnNext8).isEnabled)
        sheet.findViewById<View>(R.id.btnNext8).performClick()
        // Recorded before waiting, so tearDown deletes the game even if the wait fails.
        written.add("games/${newGame.gameId}")
        waitFor { doc("games/${newGame.gameId}") != null }
        return doc("games/${newGame.gameId}")!!
    }

    /**
     * Besides the place, the game must carry the signed-in user as creator and the searched
     * coordinates.
     */
    @Test
    fun creatingAGameAtASearchedPlaceSavesIt() {
        val uid = signedIn("g1-create")
        val game = createFootballGame(R.id.organizeGameBtn) {
            // Checks the limit switch label before stepping through the three screens.
            assertEquals("Allow more players", it.findViewById<TextView>(R.id.limitSwitch).text.toString())
            it.findViewById<View>(R.id.btnNext3).performClick()
            it.findViewById<View>(R.id.btnNext4).performClick()
            it.findViewById<View>(R.id.btnNext5).performClick()
        }
        assertEquals("Stadio Gamma", game["placeName"])
        assertEquals(uid, game["createdBy"])
        assertEquals(north(4.0).latitude, (game["place"] as GeoPoint).latitude, 1e-9)
        assertTrue((game["placeId"] as String).startsWith("pid-gamma-"))
    }

    @Test
    fun needPlayersSavesTheExtraPlayersPicked() {
        signedIn("g2-need")
        val game = createFootballGame(R.id.needPlayersBtn) {
            // One extra player picked; the saved game is expected to need 2 people and be marked
            // booked.
            it.findViewById<NumberPicker>(R.id.additionalPickerView).value = 1
            it.findViewById<View>(R.id.btnNextAdditional).performClick()
        }
        assertEquals(2L, game["peopleNeeded"])
        assertEquals(true, game["isBooked"])
    }

    /**
     * Three candidates: a football player 10 km away, one 40 km away, and a non-football player 5
     * km away; only the first should be notified.
     */
    @Test
    fun lookingForPlayersNotifiesNearbyPlayersOfTheSport() {
        val uid = signedIn("h12-look")
        // Each player has new-game notifications on, is not disabled and shares the user's
        // country, so only distance and sport differ between them.
        fun player(name: String, at: GeoPoint, football: Boolean = true): String {
            // A random suffix keeps these ids new each run; they are not added to written.
            val id = "$name-" + java.util.UUID.randomUUID()
            db.collection("users").document(id).set(
                mapOf("uid" to id, "disabled" to 0L, "notificationNewGame" to true, "football" to football, "country" to "Italy",
                    "location" to at, "geoHash" to geoHash(at), "language" to "en")
            )
            return id
        }
        val near = player("near", north(10.0))
        val far = player("far", north(40.0))
        val tennisOnly = player("tennis", north(5.0), football = false)
        settle()
        val tabs = launchTabs()
        tabs.home().home.createGameBtn.performClick()
        settle()
        tabs.shown<GameOptionsBS>().requireView().findViewById<View>(R.id.lookingForPeopleBtn).performClick()
        settle()
        val sheet = tabs.shown<LookForPlayersBS>().requireView()
        // Picking football and pressing next sends the requests; there are no further steps in
        // this sheet.
        sheet.findViewById<View>(R.id.football).performClick()
        sheet.findViewById<View>(R.id.btnNext).performClick()
        settle()

        val sent = notifications(near)
        // Exactly one notification of type look_for_players from the user reaches the near player.
        assertEquals(1, sent.size)
        assertEquals("look_for_players", sent[0]["type"])
        assertEquals(uid, sent[0]["userId"])
        assertEquals(emptyList<Any>(), notifications(far))
        assertEquals(emptyList<Any>(), notifications(tennisOnly))
        val me = doc("users/$uid")!!
        // The user's document records today's formatted date and a count of 1 for this first
        // search.
        assertEquals(dateFormatted(), me["lookedForPlayersOn"])
        assertEquals(1L, me["lookedForPlayersDay"])
    }
}

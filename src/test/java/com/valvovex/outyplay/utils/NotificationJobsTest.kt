/*
 * Exercises notifications reached from TabActivity and the More tab's bell. The tests cover
 * listing notices and marking them read, joining a game from an invitation, and the tapped-push
 * route into My Games. They also cover the notification-permission bell, the follow push sent over
 * HTTP, and the review prompt after a join. Each test writes documents by path with put, builds
 * TabActivity, and taps through real views with settle between steps. Assertions read the results
 * back with doc and notifications. Seeding must happen before tabs() builds the activity, since
 * the screens read those documents when they open.
 */
package com.valvovex.outyplay.utils

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import com.valvovex.outyplay.MainActivity
import com.valvovex.outyplay.R
import com.valvovex.outyplay.TabJobsTest
import com.valvovex.outyplay.TabActivity
import com.valvovex.outyplay.controller.games.GamesFragment
import com.valvovex.outyplay.controller.more.MoreFragment
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.recyclerview.item.NotificationGameRecycler
import com.valvovex.outyplay.recyclerview.item.NotificationRecycler
import com.valvovex.outyplay.recyclerview.item.NotificationUserRecycler
import com.xwray.groupie.GroupAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import java.util.Date
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** Notifications and push, from TabActivity and its headers' bell. */
@RunWith(RobolectricTestRunner::class)
class NotificationJobsTest : TabJobsTest() {
    /**
     * Writes one unread notice under the user's notifications. sent_at orders the list and type
     * chooses the row kind; userId and gameId stay empty when unused.
     */
    private fun notice(me: String, id: String, sentAt: Long, type: String, userId: String = "", gameId: String = "") =
        put("users/$me/notifications/$id", mapOf("uid" to id, "sent_at" to sentAt, "title" to "T $id", "body" to "B $id",
            "type" to type, "read" to false, "userId" to userId, "gameId" to gameId))

    /**
     * A null intent gives a plain launch; the tapped-push test passes in the intent that
     * MainActivity started.
     */
    private fun tabs(intent: Intent? = null): FragmentActivity =
        Robolectric.buildActivity(TabActivity::class.java, intent).setup().get().also { settle() }

    /** The bell on the More header, opening the notifications screen. */
    private fun FragmentActivity.openNotifications(): PendingNotifications {
        findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.more
        settle()
        shown<MoreFragment>().requireView().findViewById<View>(R.id.notificationsBtn).performClick()
        settle()
        return shown()
    }

    /** An open game by its creator, ten days ahead, and my invitation to it as a notification. */
    private fun invitedTo(me: String, gameId: String, peopleNeeded: Long = 10L): String {
        val creator = "$gameId-creator"
        put("users/$creator", mapOf("uid" to creator, "username" to creator, "language" to "en"))
        // dayTime is 10 × 86,400,000 = 864,000,000 ms ahead of now. The invitation starts at
        // accepted 0, and the notice is stamped now, so it is the newest row.
        put("games/$gameId", mapOf("createdBy" to creator, "future" to true, "sport" to "football", "type" to "5v5",
            "session" to 0L, "peopleNeeded" to peopleNeeded, "isOpenAnyway" to false, "placeName" to "Pitch",
            "place" to GeoPoint(41.0, 2.0), "dayTime" to Timestamp(Date(System.currentTimeMillis() + 10 * 86_400_000L))))
        put("users/$me/invitations/$gameId", mapOf("accepted" to 0L, "invitedBy" to creator))
        notice(me, "inv-$gameId", Date().time, "new_invitation", gameId = gameId)
        return creator
    }

    /** Taps join on the invitation row of the notifications screen. */
    private fun joinFromNotification(tabs: FragmentActivity) {
        val recycler = rows(tabs.openNotifications().requireView().findViewById(R.id.recycler_view_notification))
        settle()
        // Position 0 is the invitation row, because every caller of this helper seeds no other
        // notice.
        val join = rows(recycler).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.joinBtn)
        // The button shows from the layout on; its handler comes after the participants, read on the IO dispatcher.
        waitFor { join.hasOnClickListeners() }
        assertEquals(View.VISIBLE, join.visibility)
        join.performClick()
        settle()
    }

    @Test
    fun notificationsAreListedByKindNewestFirstAndMarkedRead() {
        val me = signedIn("n1-reader")
        put("users/n1-friend", mapOf("uid" to "n1-friend", "username" to "friend"))
        // Sent times of 3000, 2000 and 1000 give the order follow, invitation, welcome, each drawn
        // by its own row class; opening the screen marks all three read.
        notice(me, "n1-old", 1000L, "welcome")
        notice(me, "n1-follow", 3000L, "new_follower", userId = "n1-friend")
        notice(me, "n1-invite", 2000L, "new_invitation", gameId = "n1-game")
        val screen = tabs().openNotifications()
        val adapter = screen.requireView().findViewById<RecyclerView>(R.id.recycler_view_notification).adapter as GroupAdapter<*>
        assertEquals(listOf(NotificationUserRecycler::class, NotificationGameRecycler::class, NotificationRecycler::class),
            (0 until adapter.itemCount).map { adapter.getItem(it)::class })
        assertEquals(listOf(true, true, true), listOf("n1-old", "n1-follow", "n1-invite").map { doc("users/$me/notifications/$it")!!["read"] })
    }

    @Test
    fun joiningFromAnInvitationWritesTheParticipantAndTellsTheCreator() {
        val me = signedIn("n2-joiner", mapOf("rated" to true))
        val creator = invitedTo(me, "n2-game")
        joinFromNotification(tabs())
        // The join is checked on every side it writes: the game's participant, my game entry, the
        // invitation's accepted flag, my daily join counter and the creator's notice.
        assertEquals(1L, (doc("games/n2-game/participants/$me")!!["gameRequest"] as Number).toLong())
        assertEquals(true, doc("users/$me/games/n2-game")!!["attending"])
        assertEquals(1L, (doc("users/$me/invitations/n2-game")!!["accepted"] as Number).toLong())
        assertEquals(1L, (doc("users/$me")!!["dailyGamesJoined"] as Number).toLong())
        assertEquals(me, notifications(creator).single { it["type"] == "user_joined_game" }["userId"])
    }

    @Test
    fun joiningTheLastPlaceFromAnInvitationConfirmsTheGameToThoseAttending() {
        val me = signedIn("n2c-joiner", mapOf("rated" to true))
        val creator = invitedTo(me, "n2c-game", peopleNeeded = 2L)
        // The creator already attends and will play, so with peopleNeeded at 2 this join takes the
        // last place; exactly one confirmed_game notice to the creator is expected.
        put("games/n2c-game/participants/$creator", mapOf("attending" to true, "willPlay" to true, "gameRequest" to 1L))
        joinFromNotification(tabs())
        assertEquals(true, doc("games/n2c-game")!!["confirmed"])
        assertEquals(1, notifications(creator).count { it["type"] == "confirmed_game" })
    }

    @Test
    fun tappedPushForMyGamesOpensTheMyGamesTab() {
        signedIn("n4-tapper")
        // showMyGames is passed as the string "true". MainActivity hands it on by starting another
        // activity, and that started intent is fed to TabActivity here.
        val launch = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("showMyGames", "true")
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        settle()
        val tabs = tabs(shadowOf(main).nextStartedActivity)
        assertEquals(R.id.my_games, tabs.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
        val games = tabs.shown<GamesFragment>()
        assertFalse(games.isHidden)
        assertEquals(View.VISIBLE, games.requireView().findViewById<View>(R.id.upcomingView).visibility)
        // The My Games request kept in prefs reads false once the tab has been shown.
        assertEquals(false, prefs?.showMyGames)
    }

    @Test
    fun bellOfferedWhilePushIsOffAsksForThePermission() {
        signedIn("n5-push-off")
        val tabs = tabs()
        val screen = tabs.openNotifications()
        val bell = screen.requireView().findViewById<View>(R.id.notificationsBtn)
        // No permission is granted in this test, so push counts as off and the notifications
        // screen offers its bell.
        assertEquals(View.VISIBLE, bell.visibility)
        bell.performClick()
        settle()
        // Tapping hides the bell and asks for POST_NOTIFICATIONS through the host activity.
        assertEquals(View.GONE, bell.visibility)
        assertTrue(shadowOf(tabs).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.POST_NOTIFICATIONS))
    }

    @Test
    fun followingSendsThePushAndStoresTheInAppNotice() {
        // A one-connection HTTP server on loopback port 8085 takes the single push request. It
        // reads header lines up to the blank line and keeps Content-Length. It then reads exactly
        // that many characters of body, answers 200 with an empty body and yields the body text.
        // It runs on another thread so the app can post while the test taps, and use closes the
        // socket afterwards.
        ServerSocket(8085, 1, InetAddress.getLoopbackAddress()).use { server ->
            val received = CompletableFuture.supplyAsync {
                server.accept().use { socket ->
                    val reader = BufferedReader(InputStreamReader(socket.getInputStream()))
                    var length = 0
                    while (true) {
                        val line = reader.readLine() ?: break
                        if (line.isEmpty()) break
                        if (line.startsWith("Content-Length:", true)) length = line.substringAfter(':').trim().toInt()
                    }
                    val body = CharArray(length).also { var read = 0; while (read < length) read += reader.read(it, read, length - read) }
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".toByteArray())
                    String(body)
                }
            }
            val me = signedIn("n6-sender", mapOf("username" to "n6me"))
            put("users/n6-him", mapOf("uid" to "n6-him", "username" to "n6him", "fcmToken" to "token-n6",
                "notificationFollower" to true, "language" to "en"))
            // A follow notice from him becomes row 0 of my list, which is the route to his profile
            // below.
            notice(me, "n6-from-him", Date().time, "new_follower", userId = "n6-him")
            val tabs = tabs()
            val recycler = rows(tabs.openNotifications().requireView().findViewById(R.id.recycler_view_notification))
            recycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cell).performClick()
            settle()
            tabs.shown<PersonProfile>().requireView().findViewById<View>(R.id.btnFollow).performClick()
            settle()
            // get waits at most ten seconds and throws if no request arrived, which fails the
            // test.
            val push = org.json.JSONObject(received.get(10, TimeUnit.SECONDS))
            assertEquals("token-n6", push.getString("to"))
            val title = push.getJSONObject("notification").getString("title")
            val stored = notifications("n6-him").single()
            // The push title must equal the stored notice's title, and the push body must name the
            // sender by username.
            assertEquals(title, stored["title"])
            assertEquals("new_follower", stored["type"])
            assertEquals(false, stored["read"])
            assertTrue(push.getJSONObject("notification").getString("body").contains("n6me"))
        }
    }

    @Test
    fun joinWithThreeGamesAsksForAReviewAndClosingItMarksTheUserRated() {
        val me = signedIn("n7-joiner", mapOf("rated" to false))
        // Two past games, plus the upcoming one below, give three attended entries before the
        // join.
        put("users/$me/games/n7-past1", mapOf("attending" to true, "future" to false))
        put("users/$me/games/n7-past2", mapOf("attending" to true, "future" to false))
        // The count is read while this join's own entry is still being written.
        put("users/$me/games/n7-next", mapOf("attending" to true, "future" to true))
        invitedTo(me, "n7-game")
        val tabs = tabs()
        joinFromNotification(tabs)
        val ask = tabs.shown<AskReview>()
        ask.requireView().findViewById<View>(R.id.btnBack).performClick()
        settle()
        // Closing the prompt with back marks the user rated in the user document and records in
        // prefs that feedback was asked.
        assertEquals(true, doc("users/$me")!!["rated"])
        assertEquals(true, prefs?.askedFeedback)
    }
}

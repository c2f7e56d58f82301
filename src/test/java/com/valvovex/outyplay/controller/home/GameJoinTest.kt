/*
 * Checks, under Robolectric, what tapping join on a game feed cell does: it writes the participant
 * and the joiner's own game entry, it is refused at the daily join limit, and it sends a user with
 * no skill for the sport to their profile instead. The join helper seeds a creator and an open
 * game in Firestore, sets the shared currentUser and currentUserSkills, and fetches the game. It
 * then binds a GameRecycler to an inflated game_cell and clicks its joinBtn. Calls records the
 * ItemCallback events each test checks, and read turns an asynchronous get into a snapshot by
 * idling the main looper.
 */
package com.valvovex.outyplay.controller.home

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.GeoPoint
import com.valvovex.outyplay.HostActivity
import com.valvovex.outyplay.R
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.currentUserSkills
import com.valvovex.outyplay.model.fetchGame
import com.valvovex.outyplay.recyclerview.item.GameRecycler
import com.valvovex.outyplay.recyclerview.item.ItemCallback
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.Values
import com.valvovex.outyplay.utils.dateFormatted
import com.xwray.groupie.GroupieViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class GameJoinTest {

    /**
     * Keeps the ids passed to gameJoined in call order and counts goToProfile calls; the hide and
     * notification callbacks do nothing.
     */
    private class Calls : ItemCallback {
        val joined = mutableListOf<String>()
        var profile = 0
        override fun gameJoined(gameId: String) { joined.add(gameId) }
        override fun gameHidden(gameId: String) {}
        override fun goToProfile() { profile++ }
        override fun checkPushNotifications() {}
    }

    /**
     * Runs the tasks queued on the paused main looper, where these tests receive their Firestore
     * listeners, so their results land before the next line runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun read(ref: DocumentReference): DocumentSnapshot {
        var snapshot: DocumentSnapshot? = null
        // If no success listener runs during the idle, snapshot stays null and the !! below fails
        // the test at the read itself.
        ref.get().addOnSuccessListener { snapshot = it }
        idle()
        return snapshot!!
    }

    /** Seeds an open beach-volley game by another user, then taps join on its feed cell as the given user. */
    private fun join(joinedToday: Int, skill: Double): Pair<String, Calls> {
        // Random suffixes keep each run's creator and joiner apart from documents that other tests
        // leave in the same store.
        val creator = "creator-" + UUID.randomUUID()
        DBRefs.usersRef.document(creator).set(mapOf("notificationToken" to "", "language" to "en"))
        // document().id makes a new id without writing anything, so the game can be set under that
        // id and later read back by it.
        val gameId = DBRefs.gamesRef.document().id
        // The dayTime is ten days ahead (10 × 86,400,000 ms), so the game counts as future;
        // peopleNeeded is 4 for a 2v2.
        DBRefs.gamesRef.document(gameId).set(
            mapOf(
                "createdBy" to creator, "future" to true, "sport" to "beachvolley", "type" to "2v2",
                "session" to 0L, "peopleNeeded" to 4L, "isOpenAnyway" to false, "placeName" to "Beach",
                "place" to GeoPoint(41.0, 2.0), "dayTime" to Timestamp(Date(System.currentTimeMillis() + 10 * 86_400_000L))
            )
        )
        currentUser.uid = "joiner-" + UUID.randomUUID()
        currentUser.picture = "https://127.0.0.1/face.jpg"
        currentUser.photoVerified = 1
        currentUser.rated = true
        // Stamping dayGameJoined with today's date makes dailyGamesJoined read as today's tally,
        // which is how joinedToday reaches the limit check.
        currentUser.dayGameJoined = dateFormatted()
        currentUser.dailyGamesJoined = joinedToday
        currentUserSkills.beachvolley = skill

        var game: Game? = null
        // The callback runs on the looper, so game is set only after the idle below, and game!!
        // then fails if the fetch delivered nothing.
        fetchGame(gameId) { game = it as Game }
        idle()
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // The cell needs a permission launcher, so one is registered straight on the activity's
        // registry with an empty callback.
        val launcher = activity.activityResultRegistry.register("notifications", ActivityResultContracts.RequestPermission()) {}
        val calls = Calls()
        val root = activity.findViewById<View>(android.R.id.content)
        val cell = LayoutInflater.from(activity).inflate(R.layout.game_cell, null, false)
        GameRecycler(game!!, activity, root, activity, calls, Fragment(), launcher).bind(GroupieViewHolder(cell), 0)
        // The click starts the join, and the idle after it lets its writes and callbacks finish
        // before the caller asserts.
        cell.findViewById<View>(R.id.joinBtn).performClick()
        idle()
        return gameId to calls
    }

    /**
     * Reads the participant document keyed by currentUser.uid, so it must follow the join that set
     * that uid.
     */
    private fun participant(gameId: String) =
        read(DBRefs.gamesRef.document(gameId).collection("participants").document(currentUser.uid))

    @Test
    fun joiningWritesTheParticipantAndTheJoinersOwnGameEntry() {
        val (gameId, calls) = join(joinedToday = 0, skill = 3.0)
        assertEquals(listOf(gameId), calls.joined)
        assertEquals(1L, participant(gameId).getLong("gameRequest"))
        val entry = read(DBRefs.usersRef.document(currentUser.uid).collection("games").document(gameId))
        assertEquals(true, entry.getBoolean("attending"))
        assertEquals(true, entry.getBoolean("future"))
        // Starting from 0, a successful join raises the shared counter to 1.
        assertEquals(1, currentUser.dailyGamesJoined)
    }

    @Test
    fun dailyJoinLimitBlocksTheJoin() {
        // A joinedToday equal to maxGamesJoinPerDay already blocks the join, so the limit itself
        // counts as reached.
        val (gameId, calls) = join(joinedToday = Values.maxGamesJoinPerDay, skill = 3.0)
        assertTrue(calls.joined.isEmpty())
        assertFalse(participant(gameId).exists())
    }

    @Test
    fun aSportWithoutSkillTestSendsTheUserToTheProfile() {
        // A skill of 0.0 means no skills test was taken: the result is one goToProfile call and no
        // participant written.
        val (gameId, calls) = join(joinedToday = 0, skill = 0.0)
        assertEquals(1, calls.profile)
        assertTrue(calls.joined.isEmpty())
        assertFalse(participant(gameId).exists())
    }
}

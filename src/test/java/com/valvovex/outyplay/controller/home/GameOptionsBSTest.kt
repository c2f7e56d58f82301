/*
 * Checks the gates in the GameOptionsBS chooser. Organising opens NewGameBs only below the daily
 * creation limit and only up to the future-games limit, and the looking-for-players button hides
 * once today's searches are used. user() gives currentUser a fresh uid and today's counters and
 * seeds future games it owns; openOptions shows the sheet on a new HostActivity and idles;
 * organize taps organizeGameBtn. Each call builds its own activity, so a sheet opened in one case
 * cannot be found by the next.
 */
package com.valvovex.outyplay.controller.home

import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.firebase.Timestamp
import com.valvovex.outyplay.HostActivity
import com.valvovex.outyplay.R
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.Values
import com.valvovex.outyplay.utils.dateFormatted
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class GameOptionsBSTest {

    /** A user with a face photo who has organised before; today's counters as given. */
    private fun user(organizedToday: Int = 0, futureGames: Int = 0) {
        currentUser.uid = "organizer-" + UUID.randomUUID()
        currentUser.picture = "https://127.0.0.1/face.jpg"
        currentUser.photoVerified = 1
        currentUser.newGameClicked = true
        currentUser.gamesCancelled = 0
        // Today's date in dayGameOrganized makes dailyGamesOrganized count as today's number.
        currentUser.dayGameOrganized = dateFormatted()
        currentUser.dailyGamesOrganized = organizedToday
        repeat(futureGames) {
            // Each seeded game is marked future and created by the current uid, the two fields
            // that tie it to this user.
            DBRefs.gamesRef.document().set(mapOf("future" to true, "createdBy" to currentUser.uid, "dayTime" to Timestamp.now()))
        }
    }

    /** Opens the chooser as Home does and returns its host. */
    private fun openOptions(): Pair<FragmentActivity, GameOptionsBS> {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // NewGameBs reads the Maps key from the manifest meta-data.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).applicationInfo.metaData = Bundle()
        val options = GameOptionsBS()
        // The sheet gets the activity, and itself as fragmentStart, before it is shown through the
        // activity's fragment manager.
        options.fragmentActivity = activity
        options.fragmentStart = options
        options.show(activity.supportFragmentManager, "options")
        shadowOf(Looper.getMainLooper()).idle()
        return activity to options
    }

    private fun organize(): FragmentActivity {
        val (activity, options) = openOptions()
        options.requireView().findViewById<View>(R.id.organizeGameBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * True once a NewGameBs is attached to the activity's fragment manager.
     */
    private fun FragmentActivity.newGameOpened() = supportFragmentManager.fragments.any { it is NewGameBs }

    @Test
    fun dailyCreationLimitKeepsTheNewGameSheetClosed() {
        user(organizedToday = Values.gamesCreationPerDayLimit - 1)
        // One below the limit the sheet opens; at the limit it stays closed.
        assertTrue(organize().newGameOpened())

        user(organizedToday = Values.gamesCreationPerDayLimit)
        assertFalse(organize().newGameOpened())
    }

    @Test
    fun futureGamesLimitIsInclusive() {
        user(futureGames = Values.futureGamesLimit)
        // Exactly futureGamesLimit future games still lets the sheet open, and one more keeps it
        // closed.
        assertTrue(organize().newGameOpened())

        user(futureGames = Values.futureGamesLimit + 1)
        assertFalse(organize().newGameOpened())
    }

    @Test
    fun lookingForPlayersIsHiddenOnceTodaysSearchIsUsed() {
        user()
        // With lookedForPlayersOn set to today, lookedForPlayersDay is today's count: at the
        // maximum the button is GONE, and one below it is VISIBLE.
        currentUser.lookedForPlayersOn = dateFormatted()
        currentUser.lookedForPlayersDay = Values.maxLookForPlayersPerDay
        assertEquals(View.GONE, openOptions().second.requireView().findViewById<View>(R.id.lookingForPeopleBtn).visibility)

        currentUser.lookedForPlayersDay = Values.maxLookForPlayersPerDay - 1
        assertEquals(View.VISIBLE, openOptions().second.requireView().findViewById<View>(R.id.lookingForPeopleBtn).visibility)
    }
}

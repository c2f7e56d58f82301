package com.valvovex.outyplay.controller.tournaments

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.Timestamp
import com.valvovex.outyplay.R
import com.valvovex.outyplay.TabActivity
import com.valvovex.outyplay.TabJobsTest
import com.valvovex.outyplay.controller.games.GamesFragment
import com.valvovex.outyplay.databinding.GamesFragmentBinding
import com.valvovex.outyplay.databinding.TournamentFragmentBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Date

/** The tournament jobs (T13, C6) from TabActivity's My Games tab, through the real buttons. */
@RunWith(RobolectricTestRunner::class)
class TournamentJobsTest : TabJobsTest() {
    private val users = mutableListOf<String>()

    /** The store outlives this class: the users written here are taken out again, so later tests don't find them. */
    @After
    fun forgetUsers() {
        users.forEach { ref("users/$it").delete() }
        settle()
    }

    private fun player(account: String) = signedIn(account).also { users += it }

    /** Runs the main looper until the condition holds; the tournament screen works on the IO dispatcher. */
    private fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            settle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    /** A 1v1 tennis knock-out of 8 the way NewGameBs stores it, each player accepted. */
    private fun tournament(id: String, creator: String, players: List<String>, extra: Map<String, Any> = mapOf()) {
        put("games/$id", mapOf("createdBy" to creator, "future" to true, "sport" to "tennis", "type" to "1v1",
            "placeName" to "Cup $id", "dayTime" to Timestamp(Date(System.currentTimeMillis() + 86_400_000L)),
            "session" to 2L, "tournamentType" to 2L, "numberOfTeams" to 8L, "peopleNeeded" to 8L,
            "matchesCreated" to false) + extra)
        for (p in players) {
            ref("games/$id").collection("participants").document(p)
                .set(mapOf("attending" to true, "willPlay" to true, "tournamentRequest" to 1L))
            ref("users/$p").collection("games").document(id).set(mapOf("attending" to true, "future" to true, "unread" to 0L))
        }
        settle()
    }

    /** Opens the tournament from its My Games cell. */
    private fun open(id: String): Pair<TabActivity, TournamentFragmentBinding> {
        val activity = Robolectric.buildActivity(TabActivity::class.java).setup().get().also { settle() }
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.my_games
        settle()
        val list = GamesFragmentBinding.bind(activity.shown<GamesFragment>().requireView()).recyclerViewUserGames
        var cell: View? = null
        waitFor {
            cell = rows(list).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
                .firstOrNull { it.findViewById<TextView>(R.id.locationLabel)?.text?.contains("Cup $id") == true }
            cell != null
        }
        cell!!.findViewById<View>(R.id.tournamentBtn).performClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is TournamentFragment } }
        return activity to TournamentFragmentBinding.bind(activity.shown<TournamentFragment>().requireView())
    }

    @Test
    fun t13OrganiserSetsTheSponsorLink() {
        val me = player("t13-org")
        tournament("t13-cup", me, listOf(me), mapOf("sponsor1" to "https://pictures.test/sponsor.jpg"))
        val (_, screen) = open("t13-cup")
        screen.sponsor1Image.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        settle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The whole link set at once, as autofill or a restored dialog sets it.
        (shadowOf(dialog).view as EditText).setText("https://club.test/cup")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals("https://club.test/cup", doc("games/t13-cup")!!["sponsor1Link"])
    }

    @Test
    fun c6MessagingTheOrganiserCreatesTheChatAndOpensIt() {
        val org = player("c6-org")
        val me = player("c6-player")
        tournament("c6-cup", org, listOf(me, org))
        val (activity, screen) = open("c6-cup")
        waitFor { screen.chatOrganizerMatches.visibility == View.VISIBLE }
        screen.chatOrganizerMatches.performClick()
        settle()
        val chatId = me + "_" + org
        assertEquals(listOf(me, org), doc("friendsChats/$chatId")!!["participants"])
        assertEquals(1L, doc("users/$org/friendsChats/$chatId")!!["unread"])
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(FriendsChatActivity::class.java.name, intent.component!!.className)
        assertEquals(chatId, intent.getStringExtra("CHAT_ID"))
        assertTrue(activity.supportFragmentManager.fragments.none { it is TournamentFragment })
    }

    @Test
    fun c6AChatTheOrganiserStartedIsOpenedInsteadOfANewOne() {
        val org = player("c6b-org")
        val me = player("c6b-player")
        val chatId = org + "_" + me
        put("friendsChats/$chatId", mapOf("chatId" to chatId, "participants" to listOf(org, me)))
        tournament("c6b-cup", org, listOf(me, org))
        val (activity, screen) = open("c6b-cup")
        waitFor { screen.chatOrganizerMatches.visibility == View.VISIBLE }
        screen.chatOrganizerMatches.performClick()
        settle()
        assertEquals(chatId, shadowOf(activity).nextStartedActivity.getStringExtra("CHAT_ID"))
        assertNull(doc("friendsChats/${me}_$org"))
    }
}

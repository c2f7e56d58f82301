/*
 * Walks through other users' profiles from inside TabActivity. Each test writes the users and
 * relations it needs and reaches the profile through my follow notice in the More tab's
 * notifications. It then taps a button and checks both the screen and the written documents.
 * Covered are the profile's counts and rank, follow and unfollow on both sides, opening an
 * existing chat unchanged, reporting then blocking, and unblocking by swipe from the blocked list.
 * openProfile must come after the user documents are written, because it builds the activity that
 * reads them.
 */
package com.valvovex.outyplay.utils

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.valvovex.outyplay.R
import com.valvovex.outyplay.TabJobsTest
import com.valvovex.outyplay.TabActivity
import com.valvovex.outyplay.controller.games.ChatFragment
import com.valvovex.outyplay.controller.more.MoreFragment
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration
import java.util.Date

/** Other users: their profile reached from a follow notice, follow, unfollow, report and unblock. */
@RunWith(RobolectricTestRunner::class)
class PeopleJobsTest : TabJobsTest() {
    /**
     * Built with no intent, a plain launch, and settled before any tap.
     */
    private fun tabs(): FragmentActivity =
        Robolectric.buildActivity(TabActivity::class.java).setup().get().also { settle() }

    /**
     * first throws if no MoreFragment is attached, so a missing tab fails here rather than at a
     * later tap.
     */
    private fun FragmentActivity.moreTab(): Fragment {
        findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.more
        settle()
        return supportFragmentManager.fragments.first { it is MoreFragment }
    }

    /** A user him, who follows me and whose follow notice is in my notifications. */
    private fun him(id: String, user: Map<String, Any> = emptyMap()): String {
        // Fields in user override these defaults, because the right-hand map wins in Map plus.
        put("users/$id", mapOf("uid" to id, "username" to id, "signup_status" to 1L, "disabled" to 0L, "language" to "en") + user)
        return id
    }

    /** Tabs → More → bell → the follow notice from him → his profile. */
    private fun openProfile(me: String, him: String): Pair<FragmentActivity, PersonProfile> {
        // The notice is stamped now, so it lands at row 0, the row clicked below.
        put("users/$me/notifications/from-$him", mapOf("uid" to "from-$him", "sent_at" to Date().time, "title" to "New follower",
            "body" to "@$him", "type" to "new_follower", "read" to false, "userId" to him, "gameId" to ""))
        val tabs = tabs()
        tabs.moreTab().requireView().findViewById<View>(R.id.notificationsBtn).performClick()
        settle()
        val recycler = rows(tabs.shown<PendingNotifications>().requireView().findViewById(R.id.recycler_view_notification))
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cell).performClick()
        settle()
        return tabs to tabs.shown()
    }

    /**
     * Reads a TextView's text as a String, so the asserts compare plain strings.
     */
    private fun PersonProfile.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun profileShowsTheUsersNameCountsAndRank() {
        val me = signedIn("u1-viewer")
        val him = him("u1-him", mapOf("points" to 40L, "country" to "u1-land", "football" to true, "footballSkill" to 3.0))
        // Three followers, one of them marked blocked, give the expected follower count of 2.
        put("users/$him/followers/fan1", mapOf("blocked" to false))
        put("users/$him/followers/fan2", mapOf("blocked" to false))
        put("users/$him/followers/blocker", mapOf("blocked" to true))
        // One past game that he both attended and created yields 1 for played and 1 for organized.
        put("users/$him/games/u1-game", mapOf("future" to false, "attending" to true))
        put("games/u1-game", mapOf("createdBy" to him))
        put("games/u1-game/participants/$him", mapOf("attending" to true))
        put("games/u1-game/participants/fan1", mapOf("attending" to true))
        val (_, profile) = openProfile(me, him)
        // The games figure fills in later than the rest of the view, so the test waits for it
        // before reading anything.
        waitFor { profile.text(R.id.gamesPlayedNumber) == "1" }
        assertEquals("@$him", profile.text(R.id.username))
        assertEquals("2", profile.text(R.id.followersNumber))
        assertEquals("40", profile.text(R.id.pointsNumber))
        assertEquals("1", profile.text(R.id.countryNumber))
        assertEquals("1", profile.text(R.id.gamesPlayedNumber))
        assertEquals("1", profile.text(R.id.gamesOrganizedNumber))
        // He is not yet followed, so the button offers follow.
        assertEquals(profile.getString(R.string.follow), profile.text(R.id.btnFollow))
        assertEquals("Report", profile.text(R.id.btnReport))
        // A footballSkill of 3.0 is shown as the third football circle checked.
        assertEquals(true, profile.requireView().findViewById<android.widget.RadioButton>(R.id.footballCircle3).isChecked)
    }

    @Test
    fun followWritesBothSidesNotifiesAndCounts() {
        val me = signedIn("u2-follower", mapOf("username" to "u2me"))
        val him = him("u2-him")
        val (_, profile) = openProfile(me, him)
        profile.requireView().findViewById<View>(R.id.btnFollow).performClick()
        settle()
        // Following is checked on both relation documents, on the screen, and in his notices, plus
        // my dailyFollows counter reading 1.
        assertEquals(false, doc("users/$me/following/$him")!!["blocked"])
        assertEquals(false, doc("users/$him/followers/$me")!!["blocked"])
        assertEquals("1", profile.text(R.id.followersNumber))
        assertEquals(profile.getString(R.string.unfollow), profile.text(R.id.btnFollow))
        assertEquals(me, notifications(him).single { it["type"] == "new_follower" }["userId"])
        assertEquals(1L, (doc("users/$me")!!["dailyFollows"] as Number).toLong())
    }

    @Test
    fun unfollowDeletesBothSides() {
        val me = signedIn("u3-unfollower")
        val him = him("u3-him")
        // Both sides already exist, so the profile opens showing unfollow and the tap removes
        // both.
        put("users/$me/following/$him", mapOf("blocked" to false, "followedOn" to Timestamp(Date())))
        put("users/$him/followers/$me", mapOf("blocked" to false, "followingSince" to Timestamp(Date())))
        val (_, profile) = openProfile(me, him)
        assertEquals(profile.getString(R.string.unfollow), profile.text(R.id.btnFollow))
        profile.requireView().findViewById<View>(R.id.btnFollow).performClick()
        settle()
        assertNull(doc("users/$me/following/$him"))
        assertNull(doc("users/$him/followers/$me"))
        assertEquals("0", profile.text(R.id.followersNumber))
    }

    @Test
    fun chatOnTheProfileOpensOurExistingChatAsItIs() {
        val me = signedIn("u6-chatter")
        val him = him("u6-him")
        // ChatFragment is expected to open this id, so the existing chat has to be found rather
        // than a new one made.
        val chatId = "${me}_$him"
        put("friendsChats/$chatId", mapOf("chatId" to chatId, "created_at" to 1L, "participants" to listOf(me, him)))
        put("friendsChats/$chatId/messages/1", mapOf("content" to "hi", "sent_at" to 1L, "sender" to me))
        put("users/$me/friendsChats/$chatId", mapOf("unread" to 0L, "otherUser" to him))
        put("users/$him/friendsChats/$chatId", mapOf("unread" to 3L, "otherUser" to me))
        val (tabs, profile) = openProfile(me, him)
        profile.requireView().findViewById<View>(R.id.btnChat).performClick()
        waitFor { tabs.supportFragmentManager.fragments.any { it is ChatFragment } }
        assertEquals(chatId, tabs.shown<ChatFragment>().chatId)
        // His unread count, the chat's created_at and its single message stay as seeded, so
        // opening the chat does not rewrite it.
        assertEquals(3L, doc("users/$him/friendsChats/$chatId")!!["unread"])
        assertEquals(1L, doc("friendsChats/$chatId")!!["created_at"])
        var messages = 0
        // The listener fires on the main looper, so messages is read only after settle.
        db.collection("friendsChats").document(chatId).collection("messages").get().addOnSuccessListener { messages = it.size() }
        settle()
        assertEquals(1, messages)
    }

    @Test
    fun reportingThenBlockingStoresTheReportAndBlocksBothSides() {
        val me = signedIn("u4-reporter")
        val him = him("u4-him")
        val (_, profile) = openProfile(me, him)
        profile.requireView().findViewById<View>(R.id.btnReport).performClick()
        // Item 3 of the report dialog is the reason stored as Spam, per the asserts below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3)
        settle()
        var report: Map<String, Any>? = null
        // The report is found by reportedBy; single fails unless this user filed exactly one.
        db.collection("reports").whereEqualTo("reportedBy", me).get().addOnSuccessListener { report = it.documents.single().data }
        settle()
        assertEquals(him, report!!["reportedUser"])
        assertEquals("Spam", report!!["reportReason"])
        assertEquals(1L, (doc("users/$me")!!["reportedDay"] as Number).toLong())
        // Reporting opens a second dialog, whose item 0 blocks him and sets blocked true on both
        // sides.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        settle()
        assertEquals(true, doc("users/$me/following/$him")!!["blocked"])
        assertEquals(true, doc("users/$him/followers/$me")!!["blocked"])
    }

    @Test
    fun blockedUserIsListedAndSwipingUnblocksThem() {
        val me = signedIn("u5-blocker")
        val him = him("u5-him")
        put("users/$me/following/$him", mapOf("blocked" to true, "blockedOn" to Timestamp(Date())))
        put("users/$him/followers/$me", mapOf("blocked" to true, "blockedOn" to Timestamp(Date())))
        val tabs = tabs()
        tabs.moreTab().requireView().findViewById<View>(R.id.blockedContainer).performClick()
        settle()
        // Here the More tab's blocked entry opens the list, not the notifications bell.
        val list = tabs.shown<BlockedList>()
        val recycler = rows(list.requireView().findViewById(R.id.recycler_view_blocked))
        assertEquals(1, recycler.adapter!!.itemCount)
        // The swipe handler is private, so reflection pulls BlockedList's itemTouchHelper and then
        // AndroidX ItemTouchHelper's internal mCallback field. Calling onSwiped directly runs the
        // unblock without a touch gesture, and a rename of either field breaks this test.
        val helper = BlockedList::class.java.getDeclaredField("itemTouchHelper").apply { isAccessible = true }.get(list)
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get(helper) as ItemTouchHelper.Callback
        callback.onSwiped(recycler.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.RIGHT)
        settle()
        // Unblocking deletes both relation documents and leaves the list showing its empty label.
        assertNull(doc("users/$me/following/$him"))
        assertNull(doc("users/$him/followers/$me"))
        assertEquals(View.VISIBLE, list.requireView().findViewById<View>(R.id.emptyLabel).visibility)
    }
}

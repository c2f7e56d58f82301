/*
 * Checks that users on either side of a block are not treated as people. The blocking state is set
 * in shared globals before each test. A follow notice from either blocked user renders as a plain
 * NotificationRecycler row, while a friend's notice gets a user row. Tapping either blocked user
 * in the ranking opens no PersonProfile, while the friend's row does. Each test hosts the real
 * fragment and reads its RecyclerView, either through the Groupie items or by clicking laid-out
 * rows.
 */
package com.valvovex.outyplay.utils

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valvovex.outyplay.R
import com.valvovex.outyplay.allNotifications
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.hostFragment
import com.valvovex.outyplay.model.AppNotification
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.recyclerview.item.NotificationRecycler
import com.valvovex.outyplay.recyclerview.item.NotificationUserRecycler
import com.xwray.groupie.GroupAdapter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A user I blocked, or who blocked me, is not offered as a person in the lists. */
@RunWith(RobolectricTestRunner::class)
class BlockedUsersHiddenTest {

    @Before
    fun blockTwoUsers() {
        // currentUser, blockedUsers and blockedByUsers are shared globals, so each test starts
        // from this state: iBlocked sits on my side of the block and blockedMe on the other.
        currentUser.uid = "me"
        blockedUsers = mutableListOf("iBlocked")
        blockedByUsers = mutableListOf("blockedMe")
    }

    /**
     * RecyclerView creates no view holders until it is measured and laid out, so
     * findViewHolderForAdapterPosition would return null without this; the 4000-pixel height
     * leaves room for every row of these short lists.
     */
    private fun rows(recycler: RecyclerView): RecyclerView {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 4000)
        return recycler
    }

    @Test
    fun followNoticesFromBlockedUsersAreNotPersonRows() {
        // sent_at is 1000 plus the index, so friend (1002) is the newest notice and iBlocked
        // (1000) the oldest.
        allNotifications = mutableListOf("iBlocked", "blockedMe", "friend").mapIndexed { i, user ->
            AppNotification("n$i", 1000L + i, "New follower", "@$user", "new_follower", false, user, "")
        }.toMutableList()

        val screen = hostFragment(PendingNotifications())
        val adapter = screen.requireView().findViewById<RecyclerView>(R.id.recycler_view_notification)
            .adapter as GroupAdapter<*>
        // Newest first: friend, blockedMe, iBlocked.
        assertEquals(
            listOf(NotificationUserRecycler::class, NotificationRecycler::class, NotificationRecycler::class),
            (0 until adapter.itemCount).map { adapter.getItem(it)::class }
        )
    }

    @Test
    fun blockedUsersInTheRankingOpenNoProfile() {
        // Points of 30, 29 and 28 give the row order the assertions rely on: iBlocked, then
        // blockedMe, then friend.
        val people = listOf("iBlocked", "blockedMe", "friend").mapIndexed { i, user ->
            Person.fromDocumentData(mapOf("uid" to user, "username" to user, "points" to 30L - i))
        }
        val ranking = RankingList()
        ranking.people = people.toMutableList()
        hostFragment(ranking) { host -> ranking.fragmentActivity = host }
        val manager = ranking.requireActivity().supportFragmentManager
        val recycler = rows(ranking.requireView().findViewById(R.id.recycler_view_people))

        // The check scans every fragment the manager holds, so once a profile has opened it stays
        // true; the two blocked rows must therefore be clicked before the friend's row.
        fun opensProfile(position: Int): Boolean {
            recycler.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.cell).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return manager.fragments.any { it is PersonProfile }
        }
        assertEquals(false, opensProfile(0))
        assertEquals(false, opensProfile(1))
        assertEquals(true, opensProfile(2))
    }
}

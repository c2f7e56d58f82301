/*
 * Checks the More tab's rows end to end: the favourite and excluded place lists and their swipes,
 * the notification switches, invite sharing with a stored or freshly made link, the QR screen, the
 * contact email and the legal pages. Each test signs an account in through TabJobsTest's signedIn,
 * seeds documents with put, opens the tab with moreTab and taps a row by id. It then reads
 * Firestore with doc or pops started activities from the activity's shadow. Only the fresh-link
 * test installs the in-process Branch server, and the @After step removes it after every test.
 */
package com.valvovex.outyplay.controller.more

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.valvovex.outyplay.BranchServerInProcess
import com.valvovex.outyplay.R
import com.valvovex.outyplay.TabJobsTest
import com.valvovex.outyplay.TabActivity
import com.valvovex.outyplay.controller.profile.NotificationsBS
import com.valvovex.outyplay.controller.profile.QrFragment
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.utils.ExcludedPlacesList
import com.valvovex.outyplay.utils.FavouritePlacesList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The More tab's jobs, from TabActivity through the bottom navigation's more item. */
@RunWith(RobolectricTestRunner::class)
class MoreJobsTest : TabJobsTest() {
    /** The tabs, opened on the more item. */
    private fun moreTab(): FragmentActivity {
        // Each step is followed by settle, so the next step finds the screen ready.
        val tabs = Robolectric.buildActivity(TabActivity::class.java).setup().get()
        settle()
        // Setting selectedItemId on the navigation view selects the item as a tap would, which
        // opens the More screen.
        tabs.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.more
        settle()
        return tabs
    }

    private fun FragmentActivity.click(id: Int) {
        // Throws NoSuchElementException if no MoreFragment is attached.
        val more = supportFragmentManager.fragments.first { it is MoreFragment }
        more.requireView().findViewById<View>(id).performClick()
        settle()
    }

    /** Swipes the first row as the list's own ItemTouchHelper reports a finished swipe. */
    private fun swipeFirst(screen: Fragment, recycler: RecyclerView, direction: Int) {
        // Reflection reaches the screen's private itemTouchHelper field and the helper's
        // mCallback, and onSwiped is then called directly, so no touch gesture has to be
        // simulated; renaming either field makes this throw NoSuchFieldException.
        val helper = screen.javaClass.getDeclaredField("itemTouchHelper").apply { isAccessible = true }.get(screen)
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get(helper) as ItemTouchHelper.Callback
        // Uses the holder at adapter position 0, and the !! fails the test if that row is not laid
        // out.
        callback.onSwiped(rows(recycler).findViewHolderForAdapterPosition(0)!!, direction)
        settle()
    }

    /** Branch's SDK lives on through the run: the next tests reach no Branch server. */
    @After
    fun noBranchServer() = BranchServerInProcess.remove()

    @Test
    fun favouritePlaceIsListedAndSwipingItAwayRemovesIt() {
        val uid = signedIn("m1-favourites")
        // isFavourite starts at 3, the count the swipe is expected to lower by one.
        put("places/m1-court", mapOf("placeId" to "m1-court", "placeName" to "M1 Court", "show" to true, "isFavourite" to 3L))
        put("users/$uid/favourite_places/m1-court", mapOf("placeId" to "m1-court"))
        val tabs = moreTab()
        tabs.click(R.id.favouritePlacesContainer)
        val list = tabs.shown<FavouritePlacesList>()
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.recycler_view_favourite)
        assertEquals(1, recycler.adapter!!.itemCount)
        // A left swipe on a favourite removes the user's entry and takes isFavourite from 3 to 2;
        // with the only row gone, emptyLabel shows.
        swipeFirst(list, recycler, ItemTouchHelper.LEFT)
        assertEquals(null, doc("users/$uid/favourite_places/m1-court"))
        assertEquals(2L, doc("places/m1-court")!!["isFavourite"])
        assertEquals(View.VISIBLE, list.requireView().findViewById<View>(R.id.emptyLabel).visibility)
    }

    @Test
    fun excludedPlaceIsListedAndSwipingItRestoresIt() {
        val uid = signedIn("m2-excluded")
        put("places/m2-park", mapOf("placeId" to "m2-park", "placeName" to "M2 Park"))
        put("users/$uid/excluded_places/m2-park", mapOf("placeId" to "m2-park"))
        val tabs = moreTab()
        tabs.click(R.id.excludedPlacesContainer)
        val list = tabs.shown<ExcludedPlacesList>()
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.recycler_view_excluded)
        assertEquals(1, recycler.adapter!!.itemCount)
        // A right swipe on an excluded place deletes the user's exclusion entry.
        swipeFirst(list, recycler, ItemTouchHelper.RIGHT)
        assertEquals(null, doc("users/$uid/excluded_places/m2-park"))
    }

    @Test
    fun notificationSwitchesUpdateTheUser() {
        // Both flags start true, so one click on each switch turns both to false.
        val uid = signedIn("m3-settings", mapOf("notificationFollower" to true, "notificationChats" to true))
        val tabs = moreTab()
        tabs.click(R.id.notificationsContainer)
        val sheet = tabs.shown<NotificationsBS>()
        sheet.requireView().findViewById<MaterialSwitch>(R.id.newFollower).performClick()
        sheet.requireView().findViewById<MaterialSwitch>(R.id.gameChats).performClick()
        settle()
        val user = doc("users/$uid")!!
        assertEquals(false, user["notificationFollower"])
        assertEquals(false, user["notificationChats"])
    }

    @Test
    fun inviteSharesMyStoredLinkThroughTheShareSheet() {
        signedIn("m6-inviter", mapOf("shareLink" to "https://link.example/m6"))
        val tabs = moreTab()
        tabs.click(R.id.inviteContainer)
        // nextStartedActivity pops the oldest started intent, here a chooser that wraps an
        // ACTION_SEND whose text is the stored link.
        val chooser = shadowOf(tabs).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // getParcelableExtra(String) has been deprecated since API 33 in favour of the typed
        // overload.
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://link.example/m6", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun inviteWithNoStoredLinkSharesANewLinkWithMyUidAndKeepsIt() {
        val uid = signedIn("d2-inviter")
        // Installed before the tab opens and with no shareLink stored, so the click has to make a
        // new link.
        val branch = BranchServerInProcess.install()
        // The host's part: Android grants the manifest's INTERNET permission at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET)
        val tabs = moreTab()
        tabs.click(R.id.inviteContainer)
        // The link comes back from the SDK's own thread.
        repeat(100) { if (currentUser.shareLink == "") { Thread.sleep(50); settle() } }
        val link = doc("users/$uid")!!["shareLink"] as String
        // The link's data must carry the signed-in uid as invitedBy.
        assertEquals(uid, branch.data(link).getString("invitedBy"))
        // Drains started activities until a chooser appears; if the queue runs out first, first
        // throws NoSuchElementException.
        val chooser = generateSequence { shadowOf(tabs).nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }
        @Suppress("DEPRECATION")
        assertEquals(link, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun qrScreenDrawsTheInviteLink() {
        signedIn("m7-qr", mapOf("shareLink" to "https://link.example/m7"))
        val tabs = moreTab()
        tabs.click(R.id.qrContainer)
        val qr = tabs.shown<QrFragment>().requireView().findViewById<ImageView>(R.id.qrCode)
        // The QR drawable appears asynchronously, so this polls the same way for up to 5 s.
        repeat(100) { if (qr.drawable == null) { Thread.sleep(50); settle() } }
        assertNotNull(qr.drawable)
    }

    @Test
    fun contactOpensAnEmailToSupport() {
        signedIn("m8-contact")
        val tabs = moreTab()
        tabs.click(R.id.contactContainer)
        val mail = shadowOf(tabs).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The intent must carry a mailto data URI, with the support address in EXTRA_EMAIL.
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals(listOf("contact@app.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }

    @Test
    fun privacyAndTermsOpenTheirPagesForTheLocale() {
        signedIn("m9-legal")
        val tabs = moreTab()
        tabs.click(R.id.privacyLabel)
        // Each click's intent is popped before the next click, so the two URLs are checked in
        // order; both use the en locale path.
        assertEquals("https://app.example/en/privacy", shadowOf(tabs).nextStartedActivity.dataString)
        tabs.click(R.id.termsLabel)
        assertEquals("https://app.example/en/terms", shadowOf(tabs).nextStartedActivity.dataString)
    }
}

/*
 * Checks the My profile tab through TabActivity's bottom navigation. The tests cover the counts
 * and country rank, picking, cropping and uploading a picture, adding and removing a favourite
 * sport, and the skills report. They also cover follower and following counts that follow the
 * blocked flag, the country ranking, the points, completion and share sheets, and an invitation
 * left in prefs by a link. The signedIn override gives each account a country built from its name,
 * plus noSports, beneath the test's own fields, and, like otherUser, adds the uid to users.
 * profileTab starts the tabs and selects my_profile; profile, text and click work on the single
 * ProfileFragment, and click settles after tapping.
 */
package com.valvovex.outyplay.controller.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import com.canhub.cropper.CropImage
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvovex.outyplay.R
import com.valvovex.outyplay.TabActivity
import com.valvovex.outyplay.TabJobsTest
import com.valvovex.outyplay.model.currentUserFavoriteSports
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.utils.PeopleList
import com.valvovex.outyplay.utils.RankingList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The My profile tab jobs, from TabActivity's bottom navigation through the real screen. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest : TabJobsTest() {
    /**
     * currentUserFavoriteSports is shared state, so it is emptied before each test.
     */
    @Before
    fun host() {
        // As a fresh process starts: no favourites yet.
        currentUserFavoriteSports = mutableListOf()
    }

    /** Signs the account in, stores its users document as sign-up left it, and returns its uid. */
    override fun signedIn(account: String, user: Map<String, Any>) =
        super.signedIn(account, mapOf("country" to "$account-land") + noSports + user).also { users += it }

    /**
     * Joins the non-null parts with '/': user(uid) reads "users/<uid>", and user(uid,
     * "invitations", "p12-game") reads that invitation.
     */
    private fun user(uid: String, sub: String? = null, id: String? = null) = doc(listOfNotNull("users", uid, sub, id).joinToString("/"))

    /** Starts the tabs and opens the My profile tab. */
    private fun profileTab(): FragmentActivity {
        val tabs = Robolectric.buildActivity(TabActivity::class.java).setup().get()
        settle()
        // Selecting my_profile on the navigation view opens the profile as a tap would.
        tabs.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.my_profile
        settle()
        return tabs
    }

    /**
     * single() throws if there is no ProfileFragment or more than one.
     */
    private fun FragmentActivity.profile() = supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
    private fun FragmentActivity.text(id: Int) = profile().requireView().findViewById<TextView>(id).text.toString()
    private fun FragmentActivity.click(id: Int) { profile().requireView().findViewById<View>(id).performClick(); settle() }

    /** Another user's document, with "-" in the id as "_" in the username; it goes at the test's end. */
    private fun otherUser(id: String, fields: Map<String, Any> = emptyMap()) {
        users += id
        // "p8-top" gets the username "p8_top", and every other user is written with disabled 0.
        db.collection("users").document(id).set(mapOf("uid" to id, "username" to id.replace('-', '_'), "disabled" to 0L) + fields)
    }

    @Test
    fun myProfileShowsUsernamePointsCountryRankAndFollowers() {
        val uid = signedIn("p1-me", mapOf("points" to 50L))
        // p1-top shares the country "p1-me-land" and has 90 points against p1-me's 50, so p1-me
        // ranks 2 in its country.
        otherUser("p1-top", mapOf("signup_status" to 1L, "country" to "p1-me-land", "points" to 90L))
        // One unblocked follower gives a followers count of 1, and with no following documents the
        // following count is 0.
        db.collection("users").document(uid).collection("followers").document("p1-top").set(mapOf("blocked" to false))
        val tabs = profileTab()
        // The own username keeps its '-', unlike the names otherUser writes.
        assertEquals("@p1-me", tabs.text(R.id.username))
        assertEquals("50", tabs.text(R.id.pointsNumber))
        assertEquals("2", tabs.text(R.id.countryNumber))
        assertEquals("1", tabs.text(R.id.followersNumber))
        assertEquals("0", tabs.text(R.id.followingNumber))
    }

    @Test
    fun chosenAndCroppedPictureIsUploadedAndBecomesMyPicture() {
        val uid = signedIn("p2-me", mapOf("picture" to "https://x/avatar1.png"))
        val tabs = profileTab()
        val uri = pickedImage("p2.jpg")

        tabs.click(R.id.profilePicture)
        // The picture tap starts an ACTION_GET_CONTENT picker, and receiveResult hands the picked
        // uri back as the picker would.
        val choose = shadowOf(tabs).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, choose.intent.action)
        shadowOf(tabs).receiveResult(choose.intent, Activity.RESULT_OK, Intent().setData(uri))
        settle()
        val crop = shadowOf(tabs).nextStartedActivityForResult
        // The crop result reports the picked uri as both the original and the cropped image.
        val cropped = CropImage.ActivityResult(uri, uri, null, floatArrayOf(), Rect(), 0, Rect(), 1)
        shadowOf(tabs).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, cropped))
        // Storage download URLs percent-encode '/' as %2F, so the stored picture contains
        // "picture%2F" once the upload's URL is written.
        waitFor { (user(uid)!!["picture"] as String).contains("picture%2F") }

        val doc = user(uid)!!
        assertTrue((doc["picture"] as String).contains("users%2F$uid%2Fpicture%2F"))
        // A new picture resets photoVerified to 0 and sets photoUploadedDay to 1.
        assertEquals(0L, doc["photoVerified"])
        assertEquals(1L, doc["photoUploadedDay"])
    }

    @Test
    fun addingAFavouriteSportThenRemovingItWritesItsFlag() {
        val uid = signedIn("p4-me")
        val tabs = profileTab()
        val football = tabs.profile().requireView().findViewById<Button>(R.id.footballBtn)
        // The football button reads add_to_sports, then take_skills_test once the sport is added,
        // then add_to_sports again once it is removed; meanwhile the football flag goes true, then
        // false.
        assertEquals(tabs.getString(R.string.add_to_sports), football.text.toString())

        tabs.click(R.id.footballBtn)
        assertEquals(true, user(uid)!!["football"])
        assertEquals(tabs.getString(R.string.take_skills_test), football.text.toString())

        tabs.click(R.id.footballRemoveBtn)
        assertEquals(false, user(uid)!!["football"])
        assertEquals(tabs.getString(R.string.add_to_sports), football.text.toString())
    }

    @Test
    fun aTestedSportOpensItsSkillReport() {
        // tennis is a favourite with a skill and eight answers, "1:3" to "8:3", which makes it a
        // tested sport.
        signedIn("p6-me", mapOf("tennis" to true, "tennisSkill" to 3.5, "tennisSkills" to (1..8).map { "$it:3" }))
        val tabs = profileTab()
        // A tested sport's button reads skills_report and opens a SkillsReportBS for that sport.
        assertEquals(tabs.getString(R.string.skills_report), tabs.text(R.id.tennisBtn))
        tabs.click(R.id.tennisBtn)
        val report = tabs.shown<SkillsReportBS>()
        assertEquals("tennis", report.sport)
        assertTrue(report.dialog!!.isShowing)
    }

    @Test
    fun followersOpenTheListOfMyFollowers() {
        val uid = signedIn("p7-me")
        otherUser("p7-fan")
        db.collection("users").document(uid).collection("followers").document("p7-fan").set(mapOf("blocked" to false))
        val tabs = profileTab()
        tabs.click(R.id.followersContainer)
        val list = tabs.shown<PeopleList>()
        assertEquals(listOf("p7-fan"), list.people.map { it.uid })
        assertTrue(list.followers)
        // The list shows while the profile is hidden behind it.
        assertTrue(tabs.profile().isHidden)
    }

    /** Leaves the My profile tab and comes back to it; the counts are read as it shows again. */
    private fun FragmentActivity.backOnProfile() {
        // Switching to more and back makes the profile show again, which reloads its counts.
        findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.more
        settle()
        findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.my_profile
        settle()
    }

    @Test
    fun aFollowerWhoUnblocksMeCountsAgain() {
        val uid = signedIn("p7u-me")
        otherUser("p7u-fan")
        // A blocked follower is not counted: the count is 0 at first and 1 once the flag is false
        // and the tab is shown again.
        db.collection("users").document(uid).collection("followers").document("p7u-fan").set(mapOf("blocked" to true))
        val tabs = profileTab()
        assertEquals("0", tabs.text(R.id.followersNumber))
        db.collection("users").document(uid).collection("followers").document("p7u-fan").update("blocked", false)
        settle()
        tabs.backOnProfile()
        assertEquals("1", tabs.text(R.id.followersNumber))
    }

    @Test
    fun blockingAndUnblockingSomeoneIFollowTakesThemOffMyFollowingAndBack() {
        val uid = signedIn("p7b-me")
        otherUser("p7b-friend")
        // The following count goes 1, then 0 when blocked, then 1 when unblocked, each read after
        // returning to the tab.
        val following = db.collection("users").document(uid).collection("following").document("p7b-friend")
        following.set(mapOf("blocked" to false))
        val tabs = profileTab()
        assertEquals("1", tabs.text(R.id.followingNumber))
        following.update("blocked", true)
        settle()
        tabs.backOnProfile()
        assertEquals("0", tabs.text(R.id.followingNumber))
        following.update("blocked", false)
        settle()
        tabs.backOnProfile()
        assertEquals("1", tabs.text(R.id.followingNumber))
    }

    @Test
    fun countryRankOpensTheCountryRanking() {
        signedIn("p8-me", mapOf("points" to 10L))
        otherUser("p8-top", mapOf("signup_status" to 1L, "country" to "p8-me-land", "points" to 30L))
        val tabs = profileTab()
        tabs.click(R.id.countryNumber)
        val ranking = tabs.shown<RankingList>()
        // Ordered by points, p8_top with 30 comes before p8-me with 10; opened from the country
        // number, the ranking is not global.
        assertEquals(listOf("p8_top", "p8-me"), ranking.people.map { it.username })
        assertEquals(false, ranking.isGlobal)
    }

    /** The names of the sheet's text views that show nothing. */
    private fun blankTexts(sheet: View) = (sheet as ViewGroup).children.filterIsInstance<TextView>()
        .filter { it.text.isBlank() }.map { sheet.resources.getResourceEntryName(it.id) }.toList()

    @Test
    fun pointsAndCompletionSheetsOpenWithEveryTextShown() {
        signedIn("p9-me")
        val tabs = profileTab()
        tabs.click(R.id.pointContainer)
        val points = tabs.shown<PointsBS>()
        assertTrue(points.dialog!!.isShowing)
        // blankTexts checks only the direct children of the sheet's root, so text views nested in
        // inner layouts are not covered.
        assertEquals(emptyList<String>(), blankTexts(points.requireView()))

        // The points sheet is dismissed before the completion button is tapped.
        points.dismiss()
        tabs.click(R.id.btnComplete)
        assertEquals(emptyList<String>(), blankTexts(tabs.shown<CompletionBS>().requireView()))
    }

    @Test
    fun shareProfileRendersTheCardAndOffersItToShare() {
        signedIn("p11-me", mapOf("points" to 7L))
        val tabs = profileTab()
        tabs.click(R.id.shareProfileBtn)
        // The sheet is added asynchronously, so the test waits for it before looking it up.
        waitFor { tabs.supportFragmentManager.fragments.any { it is ShareProfileImageBS } }
        val sheet = tabs.shown<ShareProfileImageBS>()
        // The shared image is 1080 by 1920 pixels, and the card shows the 7 points.
        assertEquals(1080, sheet.image.width)
        assertEquals(1920, sheet.image.height)
        val card = tabs.shown<ShareProfileImageFragment>().requireView()
        assertEquals("7", card.findViewById<TextView>(R.id.pointsNumber).text.toString())
    }

    @Test
    fun gameInvitationFromALinkIsSavedAndTheLinkForgotten() {
        val uid = signedIn("p12-me")
        // The inviting host is a participant with attending true in the linked game.
        db.collection("games").document("p12-game").set(mapOf("createdBy" to "p12-host"))
        db.collection("games").document("p12-game").collection("participants").document("p12-host").set(mapOf("attending" to true))
        // If prefs is null, both assignments are skipped.
        prefs?.branchGameId = "p12-game"
        prefs?.branchInvitedBy = "p12-host"
        val tabs = profileTab()
        // Opening the tab consumes the pending link: it saves the invitation with accepted 0 and
        // clears both prefs values, and the profile stays visible.
        waitFor { prefs?.branchGameId == "" }
        assertEquals(mapOf("invitedBy" to "p12-host", "accepted" to 0L), user(uid, "invitations", "p12-game"))
        assertEquals("", prefs?.branchInvitedBy)
        assertTrue(tabs.profile().isVisible)
    }
}

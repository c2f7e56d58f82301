/*
 * Robolectric tests of the profile screen's rules: daily edit limits for name, bio and birthdate,
 * the beach volleyball skill test score, the counts of games played and organized, and the
 * completion percentage. Each test seeds the shared currentUser and currentUserFavoriteSports
 * globals and a users document, then attaches a new ProfileFragment to HostActivity and drives its
 * buttons, dialogs and bottom sheets. Dialog, fragment and Firestore callbacks are posted to the
 * paused main looper, so the tests idle it after clicks and writes before asserting.
 */
package com.valvovex.outyplay.controller.profile

import android.app.AlertDialog
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.firestore.FirebaseFirestore
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.CompletionBsBinding
import com.valvovex.outyplay.databinding.SkillstestBsBinding
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.currentUserFavoriteSports
import com.valvovex.outyplay.model.currentUserSkills
import com.valvovex.outyplay.utils.Values
import com.valvovex.outyplay.utils.dateFormatted
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Hosts the fragment under the app's theme. */
class HostActivity : AppCompatActivity() {
    /**
     * The theme is applied before super.onCreate so the fragment's AppCompat and Material views
     * inflate with the app's theme attributes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_OutyPlay)
        super.onCreate(savedInstanceState)
    }
}

@RunWith(RobolectricTestRunner::class)
class ProfileRulesTest {
    /**
     * JUnit 4 builds a new instance per test method, so each test gets its own uid and its own
     * seeded document paths.
     */
    private val run = UUID.randomUUID().toString()
    private val me = "me-$run"
    /**
     * userDoc() idles the main looper before it reads a task's result from this client.
     */
    private val db = FirebaseFirestore.getInstance()
    private lateinit var activity: HostActivity
    private lateinit var fragment: ProfileFragment

    @Before
    fun setUp() {
        // No name, birthdate, bio or verified photo. The name was last changed on a past date, so
        // today's name count starts at zero. The bio was changed today and is already at its daily
        // limit, so the bio button is expected to open no editor.
        currentUser = currentUser.copy(uid = me, picture = "https://x/avatar1.png", photoVerified = 0, fullName = "",
            birthdate = 0, bio = "", fullNameChangedOn = "01-01-2023", fullNameChangedDay = 0,
            bioChangedOn = dateFormatted(), bioChangedDay = Values.maxBioChangesPerDay)
        // The only favourite is beach volleyball, the sport whose skill test and button the second
        // test checks.
        currentUserFavoriteSports = mutableListOf("beachvolley")
        // The user's document exists before the screen opens, and userDoc() later reads back the
        // fields the fragment writes into it.
        db.collection("users").document(me).set(mapOf("uid" to me))
        // setup() takes the activity through create, start and resume, so fragments can be
        // committed into it at once.
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    }

    /**
     * Runs the tasks queued on Robolectric's paused main looper, including posted Firestore
     * callbacks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun showProfile() {
        fragment = ProfileFragment()
        // commitNow attaches the fragment synchronously to the content view, so its views exist on
        // return. The idle that follows lets its startup reads deliver their results.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
    }

    /**
     * Starts a read, idles so the task completes, then returns the field map. The !! fails the
     * test if the document is missing.
     */
    private fun userDoc() = db.collection("users").document(me).get().also { idle() }.result.data!!

    @Test
    fun realNameBioAndBirthdateEditsStopAtTheirDailyLimit() {
        showProfile()

        // A name change is counted for today and saved, lowercased for search.
        fragment.profile.realNameBtn.performClick()
        // The name button opens an AlertDialog whose view is the EditText typed into below.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        (shadowOf(dialog).view as EditText).setText("Ada Lovelace")
        // Confirming saves the name. The idle lets the write and its callbacks run before the
        // checks.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Ada Lovelace", currentUser.fullName)
        assertEquals(dateFormatted(), currentUser.fullNameChangedOn)
        assertEquals(1, currentUser.fullNameChangedDay)
        assertEquals("ada lovelace", userDoc()["fullNameLowercased"])
        // Firestore returns whole numbers as Long, so the stored count is compared as 1L.
        assertEquals(1L, userDoc()["fullNameChangedDay"])

        // Once today's count reaches the limit, no editor opens.
        currentUser.fullNameChangedDay = Values.maxFullNameChangesPerDay
        // Clears the latest-dialog record, so the null check below shows that neither click opened
        // a dialog.
        ShadowAlertDialog.reset()
        fragment.profile.realNameBtn.performClick()
        // The bio is also refused, because setUp left bioChangedDay at its limit with today's
        // date.
        fragment.profile.bioBtn.performClick()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // The same count from another day no longer limits.
        currentUser.ageChangedOn = "01-01-2023"
        currentUser.ageChangedDay = Values.maxAgeChangesPerDay
        fragment.profile.birthdateBtn.performClick()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != null)
    }

    @Test
    fun skillTestScoresTheAverageOfItsEightAnswers() {
        showProfile()
        // This opens the test directly, and single() fails unless exactly one SkillsTestBS was
        // added.
        fragment.beachVolleyballTest()
        idle()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<SkillsTestBS>().single()
        // Binds to the sheet's already inflated view to reach its answer and next buttons.
        val test = SkillstestBsBinding.bind(sheet.requireView())
        // One chosen answer per question, in question order, each followed by that question's next
        // button.
        val buttons = listOf(test.answer3Button, test.answer9Button, test.answer12Button, test.answer20Button,
            test.answer23Button, test.answer28Button, test.answer34Button, test.answer39Button)
        val nexts = listOf(test.btnNext1, test.btnNext2, test.btnNext3, test.btnNext4, test.btnNext5, test.btnNext6, test.btnNext7, test.btnNext8)

        test.btnStart.performClick()
        for (i in 0 until 8) {
            buttons[i].performClick()
            nexts[i].performClick()
        }
        idle()

        // 3, 4, 2, 5, 3, 3, 4 and 4 sum to 28: 28 / 8 = 3.5.
        assertEquals(3.5, currentUserSkills.beachvolley, 0.0)
        assertEquals(3.5, userDoc()["beachvolleySkill"])
        // Each answer is stored as question:value. The values are those listed in the sum above.
        assertEquals(listOf("1:3", "2:4", "3:2", "4:5", "5:3", "6:3", "7:4", "8:4"), userDoc()["beachvolleySkills"])
        // Once the test is done, the sport's button shows the skills report label.
        assertEquals(fragment.getString(R.string.skills_report), fragment.profile.beachVolleyballBtn.text.toString())
    }

    @Test
    fun gamesPlayedCountsAttendedPastGamesWithAtLeastTwoAttendees() {
        // Writes the user's entry for the game with its future and attending flags, the game with
        // its creator, the given number of attending participants, and one non-attending
        // participant that must not be counted.
        fun game(id: String, future: Boolean, attending: Boolean, attendees: Int, createdBy: String) {
            db.collection("users").document(me).collection("games").document("$id-$run")
                .set(mapOf("future" to future, "attending" to attending))
            db.collection("games").document("$id-$run").set(mapOf("createdBy" to createdBy))
            for (n in 1..attendees) db.collection("games").document("$id-$run").collection("participants")
                .document("p$n").set(mapOf("attending" to true))
            db.collection("games").document("$id-$run").collection("participants").document("absent").set(mapOf("attending" to false))
        }
        // Only mine and theirs are past, attended and have two or more attendees, hence 2 played.
        // Of my own games, alone has one attendee, upcoming is future and skipped was not
        // attended, so only mine gives the organized count of 1.
        game("mine", future = false, attending = true, attendees = 2, createdBy = me)
        game("theirs", future = false, attending = true, attendees = 3, createdBy = "other")
        game("alone", future = false, attending = true, attendees = 1, createdBy = me)
        game("upcoming", future = true, attending = true, attendees = 4, createdBy = me)
        game("skipped", future = false, attending = false, attendees = 4, createdBy = me)
        // All five games are written before the screen opens, so its counts see them.
        idle()

        showProfile()

        assertEquals("2", fragment.profile.gamesPlayedNumber.text.toString())
        assertEquals("1", fragment.profile.gamesOrganizedNumber.text.toString())
    }

    @Test
    fun completenessCountsPictureNameBirthdateAndBio() {
        currentUser.fullName = "Ada"
        currentUser.birthdate = 0
        showProfile()
        assertEquals(View.VISIBLE, fragment.profile.btnComplete.visibility)
        // Only the name counts: the avatar has photoVerified 0 and the birthdate is 0, so 1 of 4
        // parts gives 25%.
        assertEquals("${fragment.getString(R.string.complete_profile)} 25%", fragment.profile.btnComplete.text.toString())

        fragment.profile.btnComplete.performClick()
        idle()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<CompletionBS>().single()
        val completion = CompletionBsBinding.bind(sheet.requireView())
        // createdFromResId names the drawable the background came from: the check for the name,
        // and none for the photo.
        assertEquals(R.drawable.ic_check_fill, shadowOf(completion.nameIcon.background).createdFromResId)
        assertNull(completion.photoIcon.background)

        // A verified avatar counts as a picture; with a birthdate and a bio the profile is complete.
        currentUser.photoVerified = 2
        currentUser.birthdate = 631152000
        currentUser.bio = "Setter"
        // currentUser is changed directly, so updateProgress is called to recompute. With all four
        // parts done, the button is hidden.
        fragment.updateProgress()
        assertEquals(View.GONE, fragment.profile.btnComplete.visibility)
    }
}

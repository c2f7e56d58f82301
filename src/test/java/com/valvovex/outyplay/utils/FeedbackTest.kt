/*
 * Drives the Feedback screen end to end. send primes currentUser's daily feedback counter, picks a
 * rating, types a comment and taps send. It then queries the stored feedback documents for that
 * user. The test sends once just below Values.maxFeedbacksPerDay and once at it, and expects only
 * the first send to be stored, counted and thanked with FeedbackBS.
 */
package com.valvovex.outyplay.utils

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.R
import com.valvovex.outyplay.hostFragment
import com.valvovex.outyplay.model.currentUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    /** Sends a rated comment after sentToday feedbacks today; returns the host and the stored feedbacks. */
    private fun send(sentToday: Int): Pair<FragmentActivity, List<DocumentSnapshot>> {
        // A fresh uid on each call keeps the userId query from matching feedback left by an
        // earlier call in the same test.
        val uid = "feedback-" + UUID.randomUUID()
        currentUser.uid = uid
        currentUser.rated = true
        currentUser.dayFeedbackSent = dateFormatted()
        currentUser.dailyFeedbacks = sentToday
        val feedback = hostFragment(Feedback())
        val activity = feedback.requireActivity()
        val view = feedback.requireView()
        view.findViewById<View>(R.id.circle3).performClick()
        view.findViewById<EditText>(R.id.feedbackTextView).setText("Good games nearby")
        view.findViewById<View>(R.id.btnSend).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        var stored: List<DocumentSnapshot> = emptyList()
        // The query's success listener runs on the main looper, so stored stays empty until the
        // idle call below.
        DBRefs.feedbackRef.whereEqualTo("userId", uid).get().addOnSuccessListener { stored = it.documents }
        shadowOf(Looper.getMainLooper()).idle()
        return activity to stored
    }

    @Test
    fun feedbackIsStoredAndThankedUntilTheDailyLimit() {
        // One below the limit: this send is stored with rating 3, from circle3, and brings the
        // counter to exactly the limit.
        val (activity, stored) = send(Values.maxFeedbacksPerDay - 1)
        assertEquals(1, stored.size)
        assertEquals(3L, (stored[0].get("rating") as Number).toLong())
        assertEquals(Values.maxFeedbacksPerDay, currentUser.dailyFeedbacks)
        assertTrue(activity.supportFragmentManager.fragments.any { it is FeedbackBS })

        // At the limit, nothing is stored and the counter does not move past the maximum.
        assertEquals(0, send(Values.maxFeedbacksPerDay).second.size)
        assertEquals(Values.maxFeedbacksPerDay, currentUser.dailyFeedbacks)
    }
}

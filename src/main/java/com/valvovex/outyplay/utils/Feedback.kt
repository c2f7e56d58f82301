/*
 * Shows a feedback screen with a 1–5 rating and a free-text comment, and sends both to Firestore.
 * Tapping a rating circle sets `rating` and `ratingClicked`. A text watcher and the circle
 * handlers then turn the send button on or off: it needs non-blank text and a tapped circle.
 * Sending writes one feedback document, may request a store review, and updates the user's per-day
 * counter. It then closes the screen and shows `FeedbackBS` after 500 ms. The back arrow and the
 * system back button both go through `handleClose`, which hides the keyboard, pops the fragment
 * and resets every input.
 */
package com.valvovex.outyplay.utils

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.Timestamp
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.FeedbackFragmentBinding
import com.valvovex.outyplay.model.currentUser
import java.util.Date

class Feedback : Fragment() {

    private lateinit var currentView: View
    /**
     * Bound in `onViewCreated`; any method that touches it before then throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var feedback: FeedbackFragmentBinding
    /**
     * Nullable, but `enableNextFeedback` and `requestReview` unwrap it with `!!`, so they assume
     * the fragment is still attached.
     */
    private var feedbackContext: Context? = null
    private lateinit var feedbackActivity: FragmentActivity
    /**
     * Starts at 5, but while `ratingClicked` is false the send button stays off, so the user must
     * tap a circle first. `closeFeedback` restores both values.
     */
    private var rating = 5
    private var ratingClicked = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?) : View {
        return inflater.inflate(R.layout.feedback_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?){

        super.onViewCreated(view, savedInstanceState)

        currentView = view
        feedback = FeedbackFragmentBinding.bind(view)
        feedbackContext = context
        feedbackActivity = requireActivity()

        // StarRatingBar clicks
        feedback.circle1.setOnClickListener{
            // Each circle checks the circles below it and unchecks those above. For example,
            // tapping circle 3 checks 1 and 2 and unchecks 4 and 5; the tapped circle's own state
            // is not set here.
            rating = 1
            ratingClicked = true
            feedback.circle2.isChecked = false
            feedback.circle3.isChecked = false
            feedback.circle4.isChecked = false
            feedback.circle5.isChecked = false
            // Can only turn sending on, never off. With blank text the button keeps whatever state
            // the text watcher last gave it.
            if (feedback.feedbackTextView.text?.toString()?.trim()?.isNotEmpty() == true){
                enableNextFeedback(true)}
        }
        feedback.circle2.setOnClickListener{
            rating = 2
            ratingClicked = true
            feedback.circle1.isChecked = true
            feedback.circle3.isChecked = false
            feedback.circle4.isChecked = false
            feedback.circle5.isChecked = false
            if (feedback.feedbackTextView.text?.toString()?.trim()?.isNotEmpty() == true){
                enableNextFeedback(true)}
        }
        feedback.circle3.setOnClickListener{
            rating = 3
            ratingClicked = true
            feedback.circle1.isChecked = true
            feedback.circle2.isChecked = true
            feedback.circle4.isChecked = false
            feedback.circle5.isChecked = false
            if (feedback.feedbackTextView.text?.toString()?.trim()?.isNotEmpty() == true){
                enableNextFeedback(true)}
        }
        feedback.circle4.setOnClickListener{
            rating = 4
            ratingClicked = true
            feedback.circle1.isChecked = true
            feedback.circle2.isChecked = true
            feedback.circle3.isChecked = true
            feedback.circle5.isChecked = false
            if (feedback.feedbackTextView.text?.toString()?.trim()?.isNotEmpty() == true){
                enableNextFeedback(true)}
        }
        feedback.circle5.setOnClickListener{
            rating = 5
            ratingClicked = true
            feedback.circle1.isChecked = true
            feedback.circle2.isChecked = true
            feedback.circle3.isChecked = true
            feedback.circle4.isChecked = true
            if (feedback.feedbackTextView.text?.toString()?.trim()?.isNotEmpty() == true){
                enableNextFeedback(true)}
        }

        // Send Feedback to Firestore
        feedback.btnSend.setOnClickListener {
            handleSend()
        }

        // Close Feedback page
        feedback.feedbackBack.setOnClickListener {
            handleClose()
        }

        // Show keyboard, focus on feedbackTextView, and listen for text inputs
        feedback.feedbackTextView.requestFocus()
        // Focus is requested first so the keyboard opens on the comment field.
        showKeyboard(feedbackContext, feedback.feedbackTextView )
        feedback.feedbackTextView.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Uses the trimmed length, so whitespace-only input counts as 0. For example,
                    // "  " gives 0 and turns sending off even after a circle was tapped.
                    val length = s?.toString()?.trim()?.length ?: 0

                    // check if a button on the StarRatingBar was clicked
                if (length >= 1 && ratingClicked){
                    enableNextFeedback(true)
                } else {
                    enableNextFeedback(false)
                }
            }
        })

        // Register the callback to intercept back press
        val backCallback = object : OnBackPressedCallback(true) {
            // Tied to `viewLifecycleOwner`, so the callback is removed when the view is destroyed
            // and back presses then reach other handlers.
            override fun handleOnBackPressed() {
                handleClose()
            }
        }

        // Attach the callback to the lifecycle of the fragment
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)

    }

    /**
     * Sets both the enabled flag and the tint, `primary` when on and `secondary` when off, so the
     * look always matches the state.
     */
    private fun enableNextFeedback(enable: Boolean) {
        feedback.btnSend.isEnabled = enable
        if (enable){
            feedback.btnSend.backgroundTintList = ContextCompat
                .getColorStateList(feedbackContext!!, R.color.primary)
        } else {
            feedback.btnSend.backgroundTintList = ContextCompat
                .getColorStateList(feedbackContext!!, R.color.secondary)
        }
    }

    private fun handleSend() {
        // Only acts while the button is enabled, so nothing happens unless the text and rating
        // conditions both hold.
        if(feedback.btnSend.isEnabled) {
            feedback.btnSend.bounceButton()

            // Avoid sending more feedbacks than the limit of the day
            if (currentUser.dayFeedbackSent == dateFormatted() &&
                currentUser.dailyFeedbacks >= Values.maxFeedbacksPerDay) { analytics("max_daily_feedbacks") }

            else {
                // Send comment to Firestore
                val feedbackId = DBRefs.feedbackRef.document().id
                // `document()` without an argument creates a new random id, and that id then
                // addresses the document being written.
                val feedbackDoc = DBRefs.feedbackRef.document(feedbackId)
                val feedbackMap = mapOf(
                    "comment" to feedback.feedbackTextView.text.toString(),
                    "rating" to rating,
                    "sentOn" to Timestamp(Date()),
                    "userId" to currentUser.uid,
                    "checked" to false,
                    "system" to "android"
                )
                // The write is started without a completion listener, so a failure does not change
                // what happens next.
                feedbackDoc.set(feedbackMap)

                // check if rating is > 3 so to request a review
                if (rating >= 4 && !currentUser.rated) {
                    requestReview(feedbackContext!!, feedbackActivity)
                }

                // Increase the number of feeds sent for the specific day
                if (currentUser.dayFeedbackSent == dateFormatted()) {
                    currentUser.dailyFeedbacks = currentUser.dailyFeedbacks + 1
                }
                else {
                    currentUser.dayFeedbackSent = dateFormatted()
                    currentUser.dailyFeedbacks = 1
                }
                // Writes both fields back so the user document matches the in-memory counter used
                // by the limit check above.
                DBRefs.usersRef.document(currentUser.uid).update(
                    mapOf(
                        "dailyFeedbacks" to currentUser.dailyFeedbacks,
                        "dayFeedbackSent" to currentUser.dayFeedbackSent))

            }
            // Runs on both branches, so the form is reset even when the daily limit blocked the
            // send.
            closeFeedback()
            // The 500 ms delay lets the pop finish first. The checks skip showing the sheet if the
            // activity is finishing or destroyed, or if its state was already saved, since a
            // fragment transaction after that throws `IllegalStateException`.
            Handler(Looper.getMainLooper()).postDelayed({
                if (!feedbackActivity.isFinishing && !feedbackActivity.isDestroyed &&
                    !feedbackActivity.supportFragmentManager.isStateSaved) {
                    FeedbackBS().apply {
                        show(feedbackActivity.supportFragmentManager, tag)
                    }
                }
            }, 500)
        }
    }

    /**
     * `popBackStack` is asynchronous, so the binding is still valid for the reset steps below.
     * Clearing the text fires the watcher, which turns the button off again.
     */
    private fun closeFeedback() {
        hideKeyboard(feedbackContext, currentView)

        parentFragmentManager.popBackStack()
        val bottomNav = requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNav.visibility = View.VISIBLE
        activity?.window?.setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN )
        rating = 5
        ratingClicked = false
        feedback.circle1.isChecked = false
        feedback.circle2.isChecked = false
        feedback.circle3.isChecked = false
        feedback.circle4.isChecked = false
        feedback.circle5.isChecked = false
        enableNextFeedback(false)
        feedback.feedbackTextView.setText("")
    }

    /**
     * Shared by the back arrow and the system back callback, so both bounce the arrow and reset
     * the form the same way.
     */
    private fun handleClose(){
        feedback.feedbackBack.bounceButton()
        closeFeedback()
    }

}

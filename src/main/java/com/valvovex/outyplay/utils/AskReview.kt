/*
 * A fragment that asks the user for a review and offers three exits. Accept triggers
 * requestReview, later just closes, and the back arrow records the user as rated both in Firestore
 * and in currentUser before closing. Every exit ends in handleClose, which pops this fragment and
 * makes the activity's bottom navigation visible again. The system back press also only closes, so
 * the back arrow is the one path that marks the user as rated.
 */
package com.valvovex.outyplay.utils

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.AskReviewFragmentBinding
import com.valvovex.outyplay.model.currentUser

class AskReview : Fragment() {

    private var currentView: View? = null
    private lateinit var askReview: AskReviewFragmentBinding
    private var askReviewContext: Context? = null
    private lateinit var askReviewActivity: FragmentActivity
    var join: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ask_review_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        currentView = view
        askReview = AskReviewFragmentBinding.bind(view)
        askReviewContext = context
        askReviewActivity = requireActivity()

        askReview.titleLabel.text = getString(R.string.ask_review_join)


        askReview.acceptBtn.setOnClickListener { writeReview() }
        askReview.laterBtn.setOnClickListener {
            askReview.laterBtn.bounceButton()
            handleClose()
        }
        askReview.btnBack.setOnClickListener { handleReject() }
        // Registered with viewLifecycleOwner, so the callback is removed when this view is
        // destroyed and stops intercepting back presses for later screens.
        val callback = object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleClose()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    private fun writeReview() {
        askReview.acceptBtn.bounceButton()
        // The !! relies on onViewCreated having stored a non-null context before any button can be
        // tapped.
        requestReview(askReviewContext!!, askReviewActivity)
        handleClose()
    }
    private fun handleClose() {
        parentFragmentManager.popBackStack()
        val bottomNavigation = requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNavigation.visibility = View.VISIBLE
    }
    private fun handleReject() {
        // The write is fired without waiting for its result, and the local flag is set immediately
        // either way.
        DBRefs.usersRef.document(currentUser.uid).update(mapOf("rated" to true))
        currentUser.rated = true
        handleClose()
    }
}

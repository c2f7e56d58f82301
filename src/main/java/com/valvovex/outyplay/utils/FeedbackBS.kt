/*
 * Bottom sheet whose view is inflated from feedback_bs in onCreateView and bound in onViewCreated,
 * where a tap on feedbackView dismisses it.
 */
package com.valvovex.outyplay.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.FeedbackBsBinding

/**
 * Thank-you sheet shown by Feedback once the form has been sent; a tap on it closes it.
 */
class FeedbackBS : BottomSheetDialogFragment() {
    /**
     * Set only in onViewCreated; reading it before then throws.
     */
    private lateinit var feedbackSheet: FeedbackBsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment adds the returned view to container itself.
        return inflater.inflate(R.layout.feedback_bs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        feedbackSheet = FeedbackBsBinding.bind(view)
        feedbackSheet.feedbackView.setOnClickListener { dismiss() }
    }
}

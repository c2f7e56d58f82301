package com.valvovex.outyplay

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.TextView
import com.valvovex.outyplay.databinding.FeedbackBsBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourcePipelineTest {
    @Test
    fun layoutInflatesThroughItsBindingUnderTheAppTheme() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_OutyPlay)
        val binding = FeedbackBsBinding.inflate(LayoutInflater.from(context))
        val label = binding.root.findViewById<TextView>(R.id.feedbackLabel)
        assertEquals(context.getString(R.string.feedback_sent), label.text.toString())
        assertEquals("Thank you! Your feedback has been sent.", context.getString(R.string.feedback_sent))
    }
}

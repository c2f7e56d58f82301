/*
 * Checks under Robolectric that layouts, strings, the theme and the generated view bindings fit
 * together: one layout's label text, every binding's inflate, and the bottom navigation's tab
 * order.
 */
package com.valvovex.outyplay

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvovex.outyplay.databinding.FeedbackBsBinding
import com.valvovex.outyplay.databinding.TabActivityBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ResourcePipelineTest {
    /**
     * Inflating under the app theme supplies the attributes that the Material views in these
     * layouts read.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_OutyPlay)

    @Test
    fun layoutInflatesThroughItsBindingUnderTheAppTheme() {
        val binding = FeedbackBsBinding.inflate(LayoutInflater.from(context))
        val label = binding.root.findViewById<TextView>(R.id.feedbackLabel)
        assertEquals(context.getString(R.string.feedback_sent), label.text.toString())
        assertEquals("Thank you! Your feedback has been sent.", context.getString(R.string.feedback_sent))
    }

    @Test
    fun everyLayoutInflatesThroughItsBinding() {
        // Binding names come from the .java files in this source-tree directory, read relative to
        // the working directory; if the directory is missing, list() returns null and the !!
        // fails.
        val bindings = File("src/main/java/com/valvovex/outyplay/databinding").list()!!.map { it.removeSuffix(".java") }
        val failed = bindings.filterNot { name ->
            runCatching {
                // Each binding is inflated by reflection with a parent and attachToRoot false, and
                // every failing name is collected instead of stopping at the first.
                Class.forName("com.valvovex.outyplay.databinding.$name")
                    .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
                    .invoke(null, LayoutInflater.from(context), FrameLayout(context), false)
            }.isSuccess
        }
        assertEquals(emptyList<String>(), failed)
        // Without this, an empty directory would give no failures and pass the check above.
        assertEquals(true, bindings.size > 70)
    }

    @Test
    fun bottomNavigationHoldsTheFiveTabs() {
        val nav = TabActivityBinding.inflate(LayoutInflater.from(context)).root
            .findViewById<BottomNavigationView>(R.id.bottom_navigation)
        val ids = (0 until nav.menu.size()).map { nav.menu.getItem(it).itemId }
        assertEquals(listOf(R.id.explore, R.id.my_games, R.id.search, R.id.my_profile, R.id.more), ids)
    }
}

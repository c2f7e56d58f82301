// Replacement for AppIntro's AppIntro activity (AppIntro is not served): pages through the added slides, with
// Skip (onSkipPressed), Next, and Done on the last slide (onDonePressed), and a dot per slide; views built in code.
package com.github.appintro

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

abstract class AppIntro : AppCompatActivity() {
    private val slides = mutableListOf<Fragment>()
    private var current = 0
    private var selectedColor = Color.WHITE
    private var unselectedColor = Color.GRAY
    private val container by lazy { FrameLayout(this).apply { id = SLIDE_CONTAINER_ID } }
    private val skip by lazy { Button(this).apply { text = "Skip"; setOnClickListener { onSkipPressed(currentSlide()) } } }
    private val dots by lazy { TextView(this).apply { gravity = Gravity.CENTER } }
    /**
     * Slides move only one step forward, through this Next button. The library's AppIntro pages
     * its slides in a ViewPager, so the user can also swipe between them.
     */
    private val next by lazy { Button(this).apply { text = "→"; setOnClickListener { show(current + 1) } } }
    private val done by lazy { Button(this).apply { text = "Done"; setOnClickListener { onDonePressed(currentSlide()) } } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bar = LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(skip)
            addView(dots, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            addView(next)
            addView(done)
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(container, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(bar)
        })
    }

    fun addSlide(fragment: Fragment) {
        slides.add(fragment)
        if (slides.size == 1) show(0) else updateBar()
    }

    private fun currentSlide(): Fragment? = slides.getOrNull(current)

    private fun show(index: Int) {
        current = index
        supportFragmentManager.beginTransaction().replace(container.id, slides[index]).commit()
        updateBar()
    }

    private fun updateBar() {
        val last = current == slides.size - 1
        next.visibility = if (last) View.GONE else View.VISIBLE
        done.visibility = if (last) View.VISIBLE else View.GONE
        dots.text = SpannableStringBuilder().apply {
            slides.indices.forEach { i ->
                append("● ", ForegroundColorSpan(if (i == current) selectedColor else unselectedColor), 0)
            }
        }
    }

    fun setIndicatorColor(selectedIndicatorColor: Int, unselectedIndicatorColor: Int) {
        selectedColor = selectedIndicatorColor
        unselectedColor = unselectedIndicatorColor
        updateBar()
    }

    fun setNextArrowColor(color: Int) = next.setTextColor(color)

    fun setColorSkipButton(color: Int) = skip.setTextColor(color)

    fun setColorDoneText(color: Int) = done.setTextColor(color)

    open fun onSkipPressed(currentFragment: Fragment?) {}

    open fun onDonePressed(currentFragment: Fragment?) {}

    private companion object {
        // A fixed id, so slides restored after a configuration change find their container again.
        const val SLIDE_CONTAINER_ID = 0x0a170001
    }
}

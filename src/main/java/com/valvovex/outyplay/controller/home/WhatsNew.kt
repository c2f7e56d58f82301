/*
 * Shows a single slide listing three update notes, using the same styling as the onboarding
 * screen. Leaving by Skip or Done only records Values.appVersion as lastVersion in prefs before
 * closing. Unlike onboarding, it does not touch the onboarding flag.
 */
package com.valvovex.outyplay.controller.home

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.github.appintro.AppIntro
import com.github.appintro.AppIntroFragment
import com.valvovex.outyplay.R
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.utils.Values

class WhatsNew : AppIntro() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIndicatorColor(getColor(R.color.primary), getColor(R.color.secondary))
        setNextArrowColor(getColor(R.color.text))
        setColorSkipButton(getColor(R.color.text))
        setColorDoneText(getColor(R.color.text))

        // Three subtitles joined by blank lines become three paragraphs on the one slide.
        val description1 = getString(R.string.update1_subtitle) + "\n\n" +
                getString(R.string.update2_subtitle) + "\n\n" +
                getString(R.string.update3_subtitle)
        val newUpdates = AppIntroFragment.createInstance(
            title = getString(R.string.updates_title),
            description = description1,
            imageDrawable = R.drawable.logo_alpha,
            backgroundColorRes = R.color.background,
            titleColorRes = R.color.primary,
            descriptionColorRes = R.color.text,
            titleTypefaceFontRes = R.font.pangram_semibold,
            descriptionTypefaceFontRes = R.font.pangram_medium
        )
        addSlide(newUpdates)

    }

    /**
     * Skip and Done share the same steps: call the base handler, store the version, then finish.
     */
    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        prefs?.lastVersion = Values.appVersion
        finish()
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        prefs?.lastVersion = Values.appVersion
        finish()
    }

}

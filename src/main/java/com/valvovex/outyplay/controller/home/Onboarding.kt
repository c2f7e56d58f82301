/*
 * Runs a first-launch introduction of three slides that share the same title, logo, colours and
 * fonts but differ in their text. onCreate builds and adds the slides in order, and the AppIntro
 * base class handles paging between them. Leaving by Skip or by Done runs the same steps: it sets
 * the onboarding flag, records Values.appVersion as lastVersion in prefs, and then closes the
 * activity.
 */
package com.valvovex.outyplay.controller.home

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.github.appintro.AppIntro
import com.github.appintro.AppIntroFragment
import com.valvovex.outyplay.R
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.utils.Values

class Onboarding : AppIntro() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Colours are read once here and apply to every slide added below.
        setIndicatorColor(getColor(R.color.primary), getColor(R.color.secondary))
        setNextArrowColor(getColor(R.color.text))
        setColorSkipButton(getColor(R.color.text))
        setColorDoneText(getColor(R.color.text))

        // Joins three strings with a blank line between each, so one slide shows three paragraphs;
        // a missing "\n\n" would run two of them together.
        val description1 = getString(R.string.onboarding2) + "\n\n" +
                            getString(R.string.onboarding4) + "\n\n" +
                            getString(R.string.onboarding6)
        val presintro = AppIntroFragment.createInstance(
            title = getString(R.string.onboarding_title),
            description = description1,
            imageDrawable = R.drawable.logo_alpha,
            backgroundColorRes = R.color.background,
            titleColorRes = R.color.primary,
            descriptionColorRes = R.color.text,
            titleTypefaceFontRes = R.font.pangram_semibold,
            descriptionTypefaceFontRes = R.font.pangram_medium
        )
        addSlide(presintro)


        // The second slide repeats the first slide's layout with the next three strings; the third
        // slide below shows a single string.
        val description2 = getString(R.string.onboarding8) + "\n\n" +
                            getString(R.string.onboarding10) + "\n\n" +
                            getString(R.string.onboarding12)

        val intro1 = AppIntroFragment.createInstance(
            title = getString(R.string.onboarding_title),
            description = description2,
            imageDrawable = R.drawable.logo_alpha,
            backgroundColorRes = R.color.background,
            titleColorRes = R.color.primary,
            descriptionColorRes = R.color.text,
            titleTypefaceFontRes = R.font.pangram_semibold,
            descriptionTypefaceFontRes = R.font.pangram_medium
        )
        addSlide(intro1)

        val intro2 = AppIntroFragment.createInstance(
            title = getString(R.string.onboarding_title),
            description = getString(R.string.onboarding14),
            imageDrawable = R.drawable.logo_alpha,
            backgroundColorRes = R.color.background,
            titleColorRes = R.color.primary,
            descriptionColorRes = R.color.text,
            titleTypefaceFontRes = R.font.pangram_semibold,
            descriptionTypefaceFontRes = R.font.pangram_medium
        )
        addSlide(intro2)

    }

    /**
     * Both exit paths must save the same two values: if only one of them did, the flag would
     * depend on which button the user pressed.
     */
    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        // Both writes use a safe call, so if prefs is null neither value is stored and the
        // activity still finishes.
        prefs?.onboarding = true
        prefs?.lastVersion = Values.appVersion
        finish()
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        prefs?.onboarding = true
        prefs?.lastVersion = Values.appVersion
        finish()
    }

}

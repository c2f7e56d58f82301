// Replacement for AppIntro's AppIntroFragment (AppIntro is not served): one slide with a title, an image and a
// description in the given colours and fonts, its views built in code.
package com.github.appintro

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

class AppIntroFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val context = requireContext()
        fun text(textKey: String, colorKey: String, fontKey: String, size: Float) = TextView(context).apply {
            text = args.getCharSequence(textKey)
            textSize = size
            gravity = Gravity.CENTER
            if (args.getInt(colorKey) != 0) setTextColor(context.getColor(args.getInt(colorKey)))
            if (args.getInt(fontKey) != 0) typeface = ResourcesCompat.getFont(context, args.getInt(fontKey))
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(48, 48, 48, 48)
            if (args.getInt("background") != 0) setBackgroundColor(context.getColor(args.getInt("background")))
            addView(text("title", "titleColor", "titleFont", 26f))
            if (args.getInt("image") != 0) addView(ImageView(context).apply {
                setImageResource(args.getInt("image"))
                setPadding(0, 48, 0, 48)
            })
            addView(text("description", "descriptionColor", "descriptionFont", 16f))
        }
    }

    companion object {
        /**
         * Unlike AppIntro's createInstance, this one takes no backgroundDrawable, so a slide's
         * background can only be a colour resource.
         */
        @JvmStatic
        fun createInstance(
            title: CharSequence? = null,
            description: CharSequence? = null,
            imageDrawable: Int = 0,
            backgroundColorRes: Int = 0,
            titleColorRes: Int = 0,
            descriptionColorRes: Int = 0,
            titleTypefaceFontRes: Int = 0,
            descriptionTypefaceFontRes: Int = 0,
        ) = AppIntroFragment().apply {
            arguments = Bundle().apply {
                putCharSequence("title", title)
                putCharSequence("description", description)
                putInt("image", imageDrawable)
                putInt("background", backgroundColorRes)
                putInt("titleColor", titleColorRes)
                putInt("descriptionColor", descriptionColorRes)
                putInt("titleFont", titleTypefaceFontRes)
                putInt("descriptionFont", descriptionTypefaceFontRes)
            }
        }
    }
}

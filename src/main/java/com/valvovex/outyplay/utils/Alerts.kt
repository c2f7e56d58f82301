/*
 * Shows long-duration Material snackbars in three styles (success, error and info), each followed
 * by a haptic call. Every function builds the snackbar on the given view and colours it from app
 * resources through the given context. It then lifts the message line cap, shows the snackbar and
 * calls performHaptic with a value that differs per style.
 */
package com.valvovex.outyplay.utils

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.valvovex.outyplay.R

object Alerts {
    fun snackBarSuccess(title: String, view: View, context: Context) {
        val snackbar: Snackbar = Snackbar.make(view, title, Snackbar.LENGTH_LONG)
            .setBackgroundTint(ContextCompat.getColor(context, R.color.primary))
            .setTextColor(ContextCompat.getColor(context, R.color.background))

        val snackBarView = snackbar.view
        // Snackbar has no setter for the message line limit, so the message TextView is fetched by
        // Material's own snackbar_text id and changed directly.
        val textView = snackBarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)

        // Permitir hasta 5 líneas
        textView.maxLines = 5

        snackbar.show()

        // Haptic Feedback (éxito)
        performHaptic(context, 100)
    }

    /**
     * Same steps as the success variant, but with an accent background, text-coloured message and
     * 300 passed to performHaptic.
     */
    fun snackBarError(title: String, view: View, context: Context) {
        val snackbar: Snackbar = Snackbar.make(view, title, Snackbar.LENGTH_LONG)
            .setBackgroundTint(ContextCompat.getColor(context, R.color.accent))
            .setTextColor(ContextCompat.getColor(context, R.color.text))

        val snackBarView = snackbar.view
        val textView = snackBarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)

        // Permitir hasta 5 líneas
        textView.maxLines = 5

        snackbar.show()

        // Haptic Feedback (error)
        performHaptic(context, 300)
    }

    /**
     * Info style uses a secondary background with background-coloured text, and passes 200 to
     * performHaptic.
     */
    fun snackBarInfo(title: String, view: View, context: Context) {
        val snackbar: Snackbar = Snackbar.make(view, title, Snackbar.LENGTH_LONG)
            .setBackgroundTint(ContextCompat.getColor(context, R.color.secondary))
            .setTextColor(ContextCompat.getColor(context, R.color.background))

        val snackBarView = snackbar.view
        val textView = snackBarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)

        // Permitir hasta 5 líneas
        textView.maxLines = 5

        snackbar.show()

        // Haptic Feedback (info)
        performHaptic(context, 200)
    }
}

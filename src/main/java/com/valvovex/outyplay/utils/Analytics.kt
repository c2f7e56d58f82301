package com.valvovex.outyplay.utils

import com.google.firebase.analytics.FirebaseAnalytics
import com.valvovex.outyplay.App

/**
 * Logs the event, without parameters, through Firebase Analytics. Nothing is logged before the
 * application has started.
 */
fun analytics(event: String) {
    val context = App.appContext ?: return
    FirebaseAnalytics.getInstance(context).logEvent(event, null)
}

/*
 * Reads two Firestore app-state documents and, when they call for it, covers the host activity
 * with a full-screen dialog or offers an update in a snackbar; requestReview runs the Play in-app
 * review flow on its own. checkAppVersion chains two reads (newest version, then skip flag) and
 * checkUnderMaintenance makes one. Each rechecks that the fragment is still added and the activity
 * not finishing before it builds any UI, then uses showBlockingScreen for the dialog and
 * openPlayStore for the store link. Only success listeners are attached to these reads, so a
 * failed read shows nothing.
 */
package com.valvovex.outyplay.utils

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewManagerFactory
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.MandatoryUpdateFragmentBinding
import com.valvovex.outyplay.databinding.UnderMaintenanceFragmentBinding

/** Asks Google Play for its in-app review card and shows it over activity. */
fun requestReview(context: Context, activity: Activity) {
    val manager = ReviewManagerFactory.create(context)
    // The review card needs the ReviewInfo that this request returns, so launching waits for its
    // success; a failed request is only logged.
    manager.requestReviewFlow()
        .addOnSuccessListener { reviewInfo -> manager.launchReviewFlow(activity, reviewInfo) }
        .addOnFailureListener { analytics("cannot_request_review_android") }
}

/**
 * lastVersion/android holds the newest published version as "version", in the form of
 * Values.appVersionInt. When this build is older, a skipVersion document named after this
 * version (Values.appVersion) makes the update optional: a snackbar on view offers it. Otherwise
 * the mandatory update screen covers the app and cannot be closed.
 */
fun checkAppVersion(view: View, context: Context, activity: FragmentActivity, fragment: Fragment) {
    DBRefs.lastVersionRef.document("android").get().addOnSuccessListener { lastVersion ->
        val newestVersion = lastVersion.getLong("version") ?: return@addOnSuccessListener
        // Only an older build goes on: with newest 42 and appVersionInt 41 the skip flag is read,
        // while 41 against 41 stops here.
        if (newestVersion <= Values.appVersionInt) return@addOnSuccessListener
        DBRefs.skipVersionRef.document(Values.appVersion).get().addOnSuccessListener { skipVersion ->
            if (!fragment.isAdded || activity.isFinishing) return@addOnSuccessListener
            if (skipVersion.exists()) {
                Snackbar.make(view, R.string.update_recommended, Snackbar.LENGTH_LONG)
                    .setAction(R.string.update) { openPlayStore(context) }
                    .show()
            } else {
                showBlockingScreen(activity) { inflater ->
                    val update = MandatoryUpdateFragmentBinding.inflate(inflater)
                    update.logo.setImageResource(R.drawable.logo)
                    update.titleLabel.setText(R.string.update_mandatory)
                    update.btnPlayStore.setOnClickListener { openPlayStore(context) }
                    update.root
                }
            }
        }
    }
}

/** underMaintenance/android with "active" true covers the app with the maintenance screen. */
fun checkUnderMaintenance(activity: FragmentActivity, fragment: Fragment) {
    DBRefs.underMaintenanceRef.document("android").get().addOnSuccessListener { maintenance ->
        if (maintenance.getBoolean("active") != true || !fragment.isAdded || activity.isFinishing) return@addOnSuccessListener
        showBlockingScreen(activity) { inflater ->
            val underMaintenance = UnderMaintenanceFragmentBinding.inflate(inflater)
            underMaintenance.logo.setImageResource(R.drawable.logo)
            underMaintenance.titleLabel.setText(R.string.under_maintenance)
            underMaintenance.root
        }
    }
}

private fun showBlockingScreen(activity: Activity, content: (LayoutInflater) -> View) {
    val dialog = Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar)
    dialog.setContentView(content(activity.layoutInflater))
    // Back presses and outside taps cannot close it, and nothing in this file dismisses it, so the
    // screen stays for the life of the activity.
    dialog.setCancelable(false)
    dialog.show()
}

private fun openPlayStore(context: Context) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
    try {
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity, such
        // as the application.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
        analytics("no_play_store_android")
    }
}

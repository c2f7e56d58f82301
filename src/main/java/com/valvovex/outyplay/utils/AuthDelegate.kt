/*
 * Finishes sign-in and routes unfinished sign-ups. updateUser opens the tab screen, marks the
 * session as signed up through readyToStart, records login details on the user's Firestore
 * document and logs a login event. redirectToSignupStage picks the next screen from a status code.
 */
package com.valvovex.outyplay.utils

import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.ActivityUtils
import com.google.firebase.firestore.FieldValue
import com.valvovex.outyplay.R
import com.valvovex.outyplay.TabActivity
import com.valvovex.outyplay.controller.authentication.AuthFragment
import com.valvovex.outyplay.controller.authentication.InfoActivity
import com.valvovex.outyplay.prefs

import java.util.Date
import java.util.Locale

fun updateUser(context: Context) {
    ActivityUtils.startActivity(Intent(context, TabActivity::class.java))
    readyToStart()

    // currentUserID() must be non-null here or !! throws. FieldValue.increment adds one on the
    // server, and the timestamp is whole seconds, so 12_345 ms gives 12.
    DBRefs.usersRef.document(currentUserID()!!).update(mapOf(
        "last_login_at" to todayFormatted(),
        "last_login_timestamp" to Date().time / 1000,
        "language" to Locale.getDefault().language,
        "logins" to FieldValue.increment(1L),
        "os_version" to Build.VERSION.RELEASE,
        "os" to "Android",
        "app_version" to Values.appVersion)
    )

    analytics("login")
}
fun readyToStart() {
    // If prefs is null, both writes are skipped.
    prefs?.signedUp = true
    prefs?.userLoggedOut = false
}
fun redirectToSignupStage(signupStatus: Int, activity: FragmentActivity, context: Context) {
    // Only 0 opens InfoActivity and finishes the caller; every other value, negatives included,
    // puts AuthFragment in the main container.
    when (signupStatus) {
        0 -> {
            ActivityUtils.startActivity(Intent(context, InfoActivity::class.java))
            activity.finish()
        }
        else -> {
            val transaction = activity.supportFragmentManager.beginTransaction()
                .replace(R.id.main_fragment_container, AuthFragment())
            // After the state is saved, commit() throws; the transaction is then allowed to be lost.
            if (activity.supportFragmentManager.isStateSaved) transaction.commitAllowingStateLoss() else transaction.commit()
        }
    }
}

/*
 * Routes a phone sign-in by the user's Firestore document. A null snapshot or a missing document
 * starts phone account creation, and a disabled account is stopped with an error snackbar and an
 * analytics event. An incomplete signup is redirected, and any other user is updated. Both prefs
 * flags are cleared after every outcome.
 */
package com.valvovex.outyplay.controller.authentication

import com.blankj.utilcode.util.StringUtils
import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.R
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.utils.Alerts
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.redirectToSignupStage
import com.valvovex.outyplay.utils.updateUser

class AuthenticateSnapshotHandler(private val fragment: AuthFragment) : (DocumentSnapshot?) -> Unit {
    override fun invoke(documentSnapshot: DocumentSnapshot?) {
        if (documentSnapshot != null) {
            if (documentSnapshot.exists()) {
                // A missing signup_status becomes -1, which is under 1, so such a user takes the
                // redirect branch below.
                val signupStage = documentSnapshot.getLong("signup_status")?.toInt() ?: -1
                val disabled = documentSnapshot.getLong("disabled")?.toInt() ?: 0

                // Only a value of exactly 1 blocks the user; a missing field reads as 0. Unlike
                // the Google and Facebook handlers, this branch also sets allowBackButton.
                if (disabled == 1) {
                    fragment.errorWithCode()
                    fragment.allowBackButton = true
                    Alerts.snackBarError(StringUtils.getString(R.string.disabled_account), fragment.currentView, fragment.authContext!!)
                    analytics("disabled_user_trying_to_login_phone_android")
                } else if (signupStage < 1) {
                    redirectToSignupStage(signupStage, fragment.requireActivity(), fragment.authContext!!)
                } else {
                    updateUser(fragment.authContext!!)
                }
            } else {
                fragment.createUserPhone()
            }
        } else {
            fragment.createUserPhone()
        }

        prefs?.signedUp = false
        prefs?.userLoggedOut = false
    }
}

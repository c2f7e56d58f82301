/*
 * Routes a Facebook sign-in by the user's Firestore document, with the same checks as the phone
 * handler. Blocked users get errorSignIn, and the back button is left as it is. New users are
 * created from the current Facebook profile. The prefs flags are cleared after every outcome.
 */
package com.valvovex.outyplay.controller.authentication

import com.blankj.utilcode.util.StringUtils
import com.facebook.Profile
import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.R
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.utils.Alerts
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.redirectToSignupStage
import com.valvovex.outyplay.utils.updateUser

class FacebookSnapshotHandler(private val fragment: AuthFragment) : (DocumentSnapshot?) -> Unit {
    override fun invoke(documentSnapshot: DocumentSnapshot?) {
        if (documentSnapshot != null) {
            if (documentSnapshot.exists()) {
                // An absent signup_status gives -1, so such users are sent to
                // redirectToSignupStage.
                val signupStage = documentSnapshot.getLong("signup_status")?.toInt() ?: -1
                val disabled = documentSnapshot.getLong("disabled")?.toInt() ?: 0

                // Disabled is checked before the signup stage, so a disabled user with an
                // incomplete signup is still blocked.
                if (disabled == 1) {
                    fragment.errorSignIn()
                    Alerts.snackBarError(StringUtils.getString(R.string.disabled_account), fragment.currentView, fragment.authContext!!)
                    analytics("disabled_user_trying_to_login_facebook_android")
                } else if (signupStage < 1) {
                    redirectToSignupStage(signupStage, fragment.requireActivity(), fragment.authContext!!)
                } else {
                    updateUser(fragment.authContext!!)
                }
            } else {
                // A null snapshot and a missing document both lead to account creation from
                // Profile.getCurrentProfile().
                fragment.createUserFacebook(Profile.getCurrentProfile())
            }
        } else {
            fragment.createUserFacebook(Profile.getCurrentProfile())
        }
        prefs?.signedUp = false
        prefs?.userLoggedOut = false
    }
}

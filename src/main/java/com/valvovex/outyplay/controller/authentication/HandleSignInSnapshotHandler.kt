/*
 * Routes a Google sign-in by the user's Firestore document, with the same checks as the phone and
 * Facebook handlers. Disabled accounts get an error and an analytics event, incomplete signups are
 * redirected, and other users are updated. When there is no document, the account is built from
 * the Google ID token credential's id, display name and picture. The prefs flags are cleared after
 * every outcome.
 */
package com.valvovex.outyplay.controller.authentication

import com.blankj.utilcode.util.StringUtils
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.R
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.utils.Alerts
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.redirectToSignupStage
import com.valvovex.outyplay.utils.updateUser
import kotlin.text.Regex

class HandleSignInSnapshotHandler(
    private val fragment: AuthFragment,
    private val credential: GoogleIdTokenCredential,
) : (DocumentSnapshot?) -> Unit {
    override fun invoke(documentSnapshot: DocumentSnapshot?) {
        if (documentSnapshot != null) {
            if (documentSnapshot.exists()) {
                // A missing signup_status reads as -1 and a missing disabled reads as 0, so a bare
                // document is redirected rather than blocked.
                val signupStage = documentSnapshot.getLong("signup_status")?.toInt() ?: -1
                val disabled = documentSnapshot.getLong("disabled")?.toInt() ?: 0

                if (disabled == 1) {
                    fragment.errorSignIn()
                    Alerts.snackBarError(StringUtils.getString(R.string.disabled_account), fragment.currentView, fragment.authContext!!)
                    analytics("disabled_user_trying_to_login_google_android")
                } else if (signupStage < 1) {
                    redirectToSignupStage(signupStage, fragment.requireActivity(), fragment.authContext!!)
                } else {
                    updateUser(fragment.authContext!!)
                }
            } else {
                val userId = credential.id
                // A null display name becomes an empty string.
                val userName = credential.displayName ?: ""
                // Each s<digits>-c segment in the picture URL is rewritten, so "...=s96-c" becomes
                // "...=s500-c". A URL without such a segment is left as it is.
                val userImage = credential.profilePictureUri.toString().replace(Regex("s\\d+-c"), "s500-c")
                fragment.createUserGoogle(userId, userName, userImage)
            }
        } else {
            // This is the same account creation as in the missing-document branch, here for a null
            // snapshot.
            val userId = credential.id
            val userName = credential.displayName ?: ""
            val userImage = credential.profilePictureUri.toString().replace(Regex("s\\d+-c"), "s500-c")
            fragment.createUserGoogle(userId, userName, userImage)
        }

        // Runs after every branch. The safe calls skip both writes if prefs is null.
        prefs?.signedUp = false
        prefs?.userLoggedOut = false
    }
}

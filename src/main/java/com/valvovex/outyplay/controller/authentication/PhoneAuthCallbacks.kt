/*
 * Receives Firebase phone verification results for the auth fragment. Each callback first hides
 * the loading view and stops its animation. It then signs in with the completed credential, shows
 * the phone error, or saves the verification id and moves to code entry.
 */
package com.valvovex.outyplay.controller.authentication

import android.view.View
import com.google.firebase.FirebaseException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.valvovex.outyplay.prefs

class PhoneAuthCallbacks(private val fragment: AuthFragment) : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
    override fun onVerificationCompleted(credential: PhoneAuthCredential) {
        fragment.auth.loadingView.visibility = View.INVISIBLE
        fragment.auth.loadingAnimation.cancelAnimation()

        fragment.authenticate(credential)
    }

    override fun onVerificationFailed(e: FirebaseException) {
        fragment.auth.loadingView.visibility = View.INVISIBLE
        fragment.auth.loadingAnimation.cancelAnimation()

        fragment.errorPhone()
    }

    override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
        fragment.auth.loadingView.visibility = View.INVISIBLE
        fragment.auth.loadingAnimation.cancelAnimation()

        // The id is saved before configureCode is called. The resend token is not kept.
        prefs?.verificationId = verificationId
        fragment.configureCode()
    }
}

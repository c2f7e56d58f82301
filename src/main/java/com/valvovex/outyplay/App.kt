/*
 * Runs once per process start to set up shared state and libraries. It publishes the application
 * object, its context and a Prefs instance through the companion object. It then initializes
 * Firebase, installs Play Integrity as the App Check provider, makes Firebase Auth use the device
 * language and starts Branch against the configured server.
 */
package com.valvovex.outyplay

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.google.firebase.Firebase
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.initialize
import com.valvovex.outyplay.utils.Prefs
import io.branch.referral.Branch

class App : Application() {
    companion object {

        @SuppressLint("StaticFieldLeak")
        lateinit var instance: App
            private set
        var prefs : Prefs? = null
        var appContext: Context? = null
            private set

    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        prefs = Prefs(applicationContext)
        appContext = applicationContext
        Firebase.initialize(this)
        // The App Check provider is installed after Firebase.initialize, because
        // FirebaseAppCheck.getInstance needs the default Firebase app to exist.
        FirebaseAppCheck.getInstance()
            .installAppCheckProviderFactory(
                PlayIntegrityAppCheckProviderFactory.getInstance()
            )
        FirebaseAuth.getInstance().useAppLanguage()

        // Branch's API, and the CDN its SDK reads link rules from, are the server of the
        // branch_api_url setting; the SDK takes only an https address.
        Branch.setAPIUrl(getString(R.string.branch_api_url))
        Branch.setCDNBaseUrl(getString(R.string.branch_api_url))
        Branch.getAutoInstance(this)

    }

}

/**
 * Captures App.prefs the first time it is read; a read before onCreate assigns it would cache null
 * for the rest of the process.
 */
val prefs: Prefs? by lazy { App.prefs }

/*
 * Entry activity that decides where a launched user goes and records what they were sent to see. A
 * login() call delayed by 100 ms checks the signed-in user and either shows AuthFragment,
 * refreshes the user, or reads the Firestore user document to route by signup status. A network
 * observer blocks touches behind a non-cancelable dialog while offline. Branch sessions started in
 * onCreate, onStart and onNewIntent store invite parameters into prefs, and handleIntent copies
 * one intent extra per intent into prefs.
 */
package com.valvovex.outyplay

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.StringUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.valvovex.outyplay.controller.authentication.AuthFragment
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.Alerts
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.NetworkLiveData
import com.valvovex.outyplay.utils.currentUserID
import com.valvovex.outyplay.utils.redirectToSignupStage
import com.valvovex.outyplay.utils.updateUser
import com.valvovex.outyplay.utils.userLoggedOut
import com.valvovex.outyplay.utils.userSignedUp
import io.branch.referral.Branch

/**
 * The callback of every Branch session (MainActivity's and TabActivity's): the parameters of the
 * link the app was opened with tell who invited the user, and to which game.
 */
internal val storeBranchLinkParams = Branch.BranchReferralInitListener { referringParams, error ->
    if (error == null) {
        // Params are available; the game is only read for invited sessions
        val invitedBy = referringParams?.optString("invitedBy")
        // optString returns an empty string for a missing key, so this skips an absent or empty
        // invitedBy; get() then reads the raw value, which is known to exist here.
        if (invitedBy?.isEmpty() == false) {
            prefs?.branchInvitedBy = (referringParams?.get("invitedBy") ?: "").toString()

            val gameId = referringParams?.optString("game")
            if (gameId?.isEmpty() == false) {
                // When the link carries no game, branchGameId keeps whatever value it held before.
                prefs?.branchGameId = (referringParams?.get("game") ?: "").toString()
            }
        }
    }
}

class MainActivity : AppCompatActivity() {
    private var noInternetDialog: AlertDialog? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept as a field so that login() and onDestroy() can remove exactly this pending callback
     * from the main-looper handler.
     */
    private val runnable = Runnable { login() }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)

        // Set up handler and start the delayed call to login()
        handler.postDelayed(runnable, 100)

        // Initialize the dialog builder here in onCreate
        val dialogBuilder = MaterialAlertDialogBuilder(this).apply {
            setTitle(getString(R.string.no_internet_connection))
            setMessage(null)  // No message needed
            setCancelable(false)

            // Customizing the dialog view
            val frameLayout = FrameLayout(this@MainActivity).apply {
                val padding = resources.getDimensionPixelSize(R.dimen.dialog_padding)
                setPadding(padding, padding, padding, padding)
            }
            setView(frameLayout)
        }
        noInternetDialog = dialogBuilder.create()

        // Set up observer for network state
        NetworkLiveData(application).observe(this@MainActivity) { isConnected ->
            if (isConnected) {
                noInternetDialog?.dismiss()
                // Clearing FLAG_NOT_TOUCHABLE re-enables the touch input that the offline branch
                // blocked.
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            } else {
                noInternetDialog?.show()
                // While offline, the window ignores touches and the dialog cannot be cancelled, so
                // the user can only wait for connectivity.
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
            }
        }

        // Initialize Branch
        Branch.sessionBuilder(this).withCallback(storeBranchLinkParams).withData(intent.data).init()

        // Handle incoming intent
        handleIntent(intent)
    }

    private fun login() {
        handler.removeCallbacks(runnable)

        // A missing Firebase user or a logged-out flag goes to auth, and a locally known signed-up
        // user is refreshed; otherwise the signup state is fetched. The == true comparisons treat
        // a null result as false.
        if (currentUserID() == null || userLoggedOut() == true) {
            goToAuth()
        } else if (userSignedUp() == true) {
            updateUser(applicationContext)
        } else {
            getSignupStatus()
        }
    }

    private fun getSignupStatus() {
        DBRefs.usersRef.document(currentUser.uid).get().addOnSuccessListener { doc ->
            if (doc != null && doc.exists()) {
                // A missing signup_status becomes -1, which is below 1. For example, an absent
                // field gives -1, which leads to redirectToSignupStage(-1, ...) rather than
                // updateUser.
                val signupStatus = doc.getLong("signup_status")?.toInt() ?: -1

                // Check if the account is disabled
                if (doc.getLong("disabled")?.toInt() == 1) {
                    goToAuth()
                    Alerts.snackBarError(
                        StringUtils.getString(R.string.disabled_account),
                        this.window.decorView,
                        applicationContext
                    )
                } else {
                    // Proceed with sign-up stage
                    if (signupStatus < 1) {
                        redirectToSignupStage(signupStatus, this, applicationContext)
                    } else {
                        // Receives the activity here, whereas login() passes the application
                        // context to updateUser.
                        updateUser(this)
                    }
                }
            } else {
                // A missing user document is handled like a failed read and sends the user to
                // authentication.
                goToAuth()
            }
        }.addOnFailureListener {
            goToAuth()
        }
    }

    private fun goToAuth() {
        // Hides the loading image so the auth screen is visible in the fragment container.
        findViewById<ImageView>(R.id.loadingImageView).visibility = View.GONE
        val fRT = supportFragmentManager.beginTransaction()
        fRT.replace(R.id.main_fragment_container, AuthFragment())
        // An activity that has saved its state, or is finishing or destroyed, cannot commit();
        // the transaction is then allowed to be lost.
        if (isFinishing || isDestroyed || supportFragmentManager.isStateSaved) {
            fRT.commitAllowingStateLoss()
        } else {
            fRT.commit()
        }
    }

    override fun onStart() {
        super.onStart()
        // The session is started again on every onStart, so returning to the activity re-reads
        // link parameters through the same callback.
        Branch.sessionBuilder(this).withCallback(storeBranchLinkParams).withData(this.intent.data).init()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent) // Always set the new intent

        // reInit restarts the Branch session for the intent just set, so a link that arrives while
        // the activity already exists is also stored.
        Branch.sessionBuilder(this)
            .withCallback(storeBranchLinkParams)
            .reInit() // Reinitialize Branch
        setIntent(intent) // Always set the new intent

        intent?.let {
            handleIntent(it) // Handle the new intent
        }
    }

    private fun handleIntent(intent: Intent) {
        // Retrieve all potential intent extras
        val showMyGames = intent.getStringExtra("showMyGames")
        val showExplore = intent.getStringExtra("showExplore")
        val chatId = intent.getStringExtra("chatId")
        val privateChat = intent.getStringExtra("privateChat")
        val photoId = intent.getStringExtra("photoId")

        // Only the first non-null extra, in this order, is acted on. For example, an intent
        // carrying both chatId and photoId stores only chatId.
        when {
            showMyGames != null -> {
                prefs?.showMyGames = true
            }
            showExplore != null -> {
                prefs?.showExplore = true
            }
            chatId != null -> {
                prefs?.chatToShow = chatId

                // privateChat is only ever set to "y" here and never cleared, so an earlier value
                // persists when a later chatId arrives without it.
                if (privateChat == "y") {
                    prefs?.privateChat = "y"
                }
            }
            photoId != null -> {
                prefs?.photoToShow = photoId
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Removing the pending runnable stops login() from running if the activity is destroyed
        // within 100 ms; dismissing the dialog avoids leaking its window.
        handler.removeCallbacks(runnable) // Clean up
        noInternetDialog?.dismiss()
    }


}

/*
 * Drives the start and sign-up flows end to end under Robolectric: each test launches
 * MainActivity, works its real views, then checks which activity was started and what the users
 * document holds, using helpers inherited from TabJobsTest. signedOut clears local sign-in state
 * before each test, and noBranchServer detaches the in-process Branch stub after it. Started
 * activities do not run by themselves: startedBy reads and consumes the next started intent, and a
 * test that goes further builds the next activity from that intent.
 */
package com.valvovex.outyplay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.credentials.GetCredentialResponse
import androidx.fragment.app.FragmentActivity
import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.FacebookSdk
import com.facebook.Profile
import com.facebook.login.LoginResult
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.PhoneAuthProvider
import com.hbb20.CountryCodePicker
import com.valvovex.outyplay.controller.authentication.AuthFragment
import com.valvovex.outyplay.controller.authentication.InfoActivity
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.Keys
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The start and sign-up jobs, from the launcher MainActivity through the real screens. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest : TabJobsTest() {
    @Before
    fun signedOut() {
        // These are reset before every test so that results do not depend on test order; with
        // prefs null the calls are skipped.
        currentUser.picture = ""
        prefs?.signedUp = false
        prefs?.userLoggedOut = false
    }

    /** Branch's SDK lives on through the run: its last requests are answered, then the next tests reach no Branch server. */
    @After
    fun noBranchServer() {
        // Settling first lets queued Branch requests reach the stub before it is detached.
        settle()
        BranchServerInProcess.remove()
    }

    private fun launch(): FragmentActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }

    /**
     * nextStartedActivity removes the intent it returns, so a second call yields the next intent
     * or null; the waits use peekNextStartedActivity to leave it in place.
     */
    private fun startedBy(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    /** Signs an account in the way a former session left it, and stores its users document (no username). */
    override fun signedIn(account: String, user: Map<String, Any>): String {
        // A Google credential built from the account string, with no access token.
        auth.signInWithCredential(GoogleAuthProvider.getCredential(account, null))
        settle()
        val uid = auth.currentUser!!.uid.also { users += it }
        // The uid is added last, so it overrides any uid key in user.
        put("users/$uid", user + ("uid" to uid))
        return uid
    }

    private fun user(uid: String) = doc("users/$uid")

    /**
     * Throws ClassCastException if another fragment holds the container.
     */
    private fun FragmentActivity.authFragment() =
        supportFragmentManager.findFragmentById(R.id.main_fragment_container) as AuthFragment

    /** Welcome → phone view, a US number typed and sent; returns on the code view. */
    private fun sendCode(activity: FragmentActivity, number: String) {
        activity.findViewById<View>(R.id.btnPhone).performClick()
        // Country code 1 turns the typed 2015550123 into +12015550123, as the phone test asserts.
        activity.findViewById<CountryCodePicker>(R.id.phoneTextField).setCountryForPhoneCode(1)
        activity.findViewById<EditText>(R.id.phoneNumber).setText(number)
        activity.findViewById<View>(R.id.btnSendCode).performClick()
        settle()
        // Checked here so that a send which fails stops the test at this step.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.codeView).visibility)
    }

    private fun typeCode(activity: FragmentActivity, code: String) {
        // One character goes in each box; a code shorter than six characters throws here.
        listOf(R.id.otp1, R.id.otp2, R.id.otp3, R.id.otp4, R.id.otp5, R.id.otp6).forEachIndexed { i, id ->
            activity.findViewById<EditText>(id).setText(code[i].toString())
        }
        settle()
    }

    @Test
    fun returningSignedUpUserGoesToTheTabsAndLoginIsCounted() {
        // Four earlier logins, so the launch must store 5.
        val uid = signedIn("a1-returning", mapOf("signup_status" to 1L, "disabled" to 0L, "logins" to 4L))
        val main = launch()
        assertEquals(TabActivity::class.java.name, startedBy(main))
        val doc = user(uid)!!
        assertEquals(5L, doc["logins"])
        assertEquals("Android", doc["os"])
        assertTrue(doc.containsKey("last_login_at"))
        assertEquals(true, prefs?.signedUp)
    }

    @Test
    fun userHalfwayThroughSignUpResumesTheWizard() {
        // signup_status 0 marks an unfinished sign-up, which resumes in InfoActivity.
        signedIn("a1-halfway", mapOf("signup_status" to 0L, "disabled" to 0L))
        val main = launch()
        assertEquals(InfoActivity::class.java.name, startedBy(main))
        // MainActivity finishes itself after starting the wizard.
        assertTrue(main.isFinishing)
    }

    @Test
    fun phoneAndSmsCodeCreateTheAccountAndOpenTheWizard() {
        val main = launch()
        sendCode(main, "2015550123")
        typeCode(main, PhoneAuthProvider.lastIssuedCode())
        assertEquals(InfoActivity::class.java.name, startedBy(main))
        val doc = user(auth.currentUser!!.uid)!!
        assertEquals(0L, doc["signup_status"])
        assertEquals("+12015550123", doc["phone"])
        assertEquals(1L, doc["signup_method"])
    }

    @Test
    fun wrongSmsCodeSignsNobodyInAndStaysOnTheCodeView() {
        val main = launch()
        sendCode(main, "2015550124")
        // Adds one modulo a million and pads to six digits, so the code always differs: 123456
        // gives 123457, and 999999 gives 000000.
        val wrong = "%06d".format((PhoneAuthProvider.lastIssuedCode().toInt() + 1) % 1_000_000)
        typeCode(main, wrong)
        assertNull(auth.currentUser)
        assertNull(startedBy(main))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.codeView).visibility)
        // After a rejected code the loader is hidden and the boxes are cleared.
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.loadingView).visibility)
        assertEquals("", main.findViewById<EditText>(R.id.otp1).text.toString())
    }

    @Test
    fun googleSignInCreatesTheAccountFromTheIdToken() {
        val main = launch()
        val credential = GoogleIdTokenCredential.Builder().setId("a3@example.org").setIdToken("a3-google-token")
            .setDisplayName("Ana Three").build()
        // handleSignIn is private, so it is called by reflection with a built credential, leaving
        // out the credential picker.
        AuthFragment::class.java.getDeclaredMethod("handleSignIn", GetCredentialResponse::class.java)
            .apply { isAccessible = true }.invoke(main.authFragment(), GetCredentialResponse(credential))
        // Peeking keeps the intent for startedBy while the sign-in finishes asynchronously.
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(InfoActivity::class.java.name, startedBy(main))
        val doc = user(auth.currentUser!!.uid)!!
        // The tests assert 1 after phone, 2 after Google and 3 after Facebook sign-up.
        assertEquals(2L, doc["signup_method"])
        assertEquals("a3@example.org", doc["email"])
        assertEquals("Ana Three", doc["fullName"])
    }

    @Test
    fun facebookLoginSuccessCreatesTheAccountAndOpensTheWizard() {
        // What the served SDK's init provider does at start; its background work (settings from
        // Facebook's servers) is given an executor that runs nothing, as no outside host is called.
        FacebookSdk.setExecutor { }
        @Suppress("DEPRECATION") FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication())
        // This profile supplies the full name asserted below.
        Profile.setCurrentProfile(Profile("fb-a4", "Ada", null, "Four", "Ada Four", null))
        val main = launch()
        // The tap opens the SDK's own login screen, which the merged manifest declares.
        main.findViewById<View>(R.id.btnFacebook).performClick()
        assertEquals("com.facebook.FacebookActivity", startedBy(main))
        // The callback signWithFacebook registers; the login itself is Facebook's service.
        @Suppress("UNCHECKED_CAST")
        val callback = Class.forName(AuthFragment::class.java.name + "\$signWithFacebook\$1")
            .getDeclaredConstructor(AuthFragment::class.java).apply { isAccessible = true }
            .newInstance(main.authFragment()) as FacebookCallback<LoginResult>
        val token = AccessToken("a4-facebook-token", "app", "fb-a4", listOf("public_profile"), null, null, null, null, null, null)
        // Calling onSuccess directly plays the result that Facebook's login would deliver.
        callback.onSuccess(LoginResult(token, null, setOf("public_profile"), emptySet()))
        settle()
        assertEquals(InfoActivity::class.java.name, startedBy(main))
        val doc = user(auth.currentUser!!.uid)!!
        assertEquals(3L, doc["signup_method"])
        assertEquals(0L, doc["signup_status"])
        assertEquals("Ada Four", doc["fullName"])
    }

    @Test
    fun wizardSavesSportsUsernameAvatarAndLocationThenOpensTheTabs() {
        val uid = signedIn("a5-wizard", mapOf("signup_status" to 0L, "disabled" to 0L))
        val app = RuntimeEnvironment.getApplication()
        // Granted before launch, so the wizard can read the location without a prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val main = launch()
        // The wizard's intent is consumed here and used to build InfoActivity.
        val intent = shadowOf(main).nextStartedActivity
        val info = Robolectric.buildActivity(InfoActivity::class.java, intent).setup().get()
        settle()
        // Only football is chosen, so tennis is stored as false.
        info.findViewById<View>(R.id.football).performClick()
        info.findViewById<View>(R.id.btnNextSports).performClick()
        settle()
        info.findViewById<EditText>(R.id.username).setText("runner_a5")
        info.findViewById<View>(R.id.btnNextUsername).performClick()
        settle()
        // Skipping the avatar step leaves the generic avatar as the picture.
        info.findViewById<View>(R.id.skipBtn).performClick()
        settle()
        // Robolectric's LocationManager has only GPS on (network off), so the wizard listens to GPS.
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 41.9; longitude = 12.5; time = 1 }
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // The fix is set as the last known location and also delivered as an update, so the wizard
        // gets it whichever way it reads.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        locations.simulateLocation(location)
        // The country lookup runs on its own thread before the tabs open.
        waitFor { shadowOf(info).peekNextStartedActivity() != null }
        assertEquals(TabActivity::class.java.name, startedBy(info))
        val doc = user(uid)!!
        assertEquals(1L, doc["signup_status"])
        assertEquals(true, doc["football"])
        assertEquals(false, doc["tennis"])
        assertEquals("runner_a5", doc["username"])
        assertEquals(Keys.avatarGenericPro, doc["picture"])
        assertEquals(41.9, (doc["location"] as com.google.firebase.firestore.GeoPoint).latitude, 1e-9)
        assertEquals(11, (doc["geoHash"] as String).length)
    }

    @Test
    fun appLeftOnSignInAndBroughtBackByAGameInviteLinkKeepsTheInviterAndTheGame() {
        // Each link test starts from a fresh SDK session whose requests the stub answers.
        val branch = BranchServerInProcess.install()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        // In the background the session closes; the link brings the same screen back (onNewIntent, onStart).
        main.pause().stop()
        // The stub keeps this data under the returned link and hands it back when the app opens
        // with that link.
        val link = branch.link(JSONObject().put("invitedBy", "d1-inviter").put("game", "d1-game"))
        main.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link))).restart().resume()
        // Waits until the game id from the link reaches prefs.
        waitFor { prefs?.branchGameId != "" }
        assertEquals("d1-inviter", prefs?.branchInvitedBy)
        assertEquals("d1-game", prefs?.branchGameId)
    }

    @Test
    fun tappedInviteLinkOpensMainActivityWhichKeepsTheInviter() {
        val branch = BranchServerInProcess.install()
        val link = branch.link(JSONObject().put("invitedBy", "d1-tapped").put("game", "d1-tapped-game"))
        val tap = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        val app = RuntimeEnvironment.getApplication()
        // Checks that the manifest routes the browsable link to MainActivity alone.
        val found = app.packageManager.queryIntentActivities(tap, 0).map { it.activityInfo.name }
        assertEquals(listOf(MainActivity::class.java.name), found)
        Robolectric.buildActivity(MainActivity::class.java, tap).setup()
        waitFor { prefs?.branchGameId != "" }
        assertEquals("d1-tapped", prefs?.branchInvitedBy)
    }

    @Test
    fun losingTheConnectionShowsTheBlockingDialogUntilItComesBack() {
        val app = RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The active network starts with internet access, so the screen launches online with the
        // touch flag clear.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)
        val main = launch()
        // A lambda, so each call reads the window flags afresh.
        val flags = { main.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE }
        assertEquals(0, flags())

        // The default network goes: the shadow calls onLost on the registered callbacks itself
        // (hand-made calls race its own onAvailable, which setNetworkCapabilities posts).
        shadowOf(cm).setDefaultNetworkActive(false)
        settle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // While offline, the window ignores touches as well as showing the dialog.
        assertEquals(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, flags())

        shadowOf(cm).setDefaultNetworkActive(true)
        settle()
        // Back online, the dialog is dismissed and touches are accepted again.
        assertFalse(dialog.isShowing)
        assertEquals(0, flags())
    }

    @Test
    fun disabledAccountIsLoggedOutFromHomeAndSentBackToStart() {
        // Set before launch, as a signed-up user on this device would have it.
        prefs?.signedUp = true
        val uid = signedIn("a7-disabled", mapOf("signup_status" to 1L, "disabled" to 1L, "fcmToken" to "t"))
        val main = launch()
        // TabActivity is built from the intent MainActivity started, since Robolectric does not
        // run that activity by itself.
        val tabs = Robolectric.buildActivity(TabActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        settle()
        // The tabs send the disabled user back to MainActivity.
        assertEquals(MainActivity::class.java.name, startedBy(tabs))
        assertEquals(true, prefs?.userLoggedOut)
        assertNull(auth.currentUser)
        // Logging out removes the stored push token from the users document.
        assertFalse(user(uid)!!.containsKey("fcmToken"))
    }
}

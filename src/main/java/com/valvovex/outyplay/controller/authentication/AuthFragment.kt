/*
 * Runs the sign-in screen with three routes: a phone number confirmed by an SMS code, a Google ID
 * token from Credential Manager, and a Facebook login. Each route ends in Firebase
 * signInWithCredential, stores the uid in currentUser and reads that user's document from
 * DBRefs.usersRef. The snapshot then either goes to a handler through signInSuccess or leads to a
 * new user document and goToInfo. The welcome, phone, code and loading views are swapped by
 * visibility, and the shared allowBackButton flag decides whether system back moves between them.
 * showLoading clears that flag, and the error and configureCode paths set it again.
 */
package com.valvovex.outyplay.controller.authentication

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.activity.OnBackPressedCallback
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.google.firebase.Firebase
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.auth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.AuthFragmentBinding
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.utils.Alerts
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.Values
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.bounceButton
import com.valvovex.outyplay.utils.checkAppVersion
import com.valvovex.outyplay.utils.fadeIn
import com.valvovex.outyplay.utils.fadeOut
import com.valvovex.outyplay.utils.textStr
import com.valvovex.outyplay.utils.hideKeyboard
import com.valvovex.outyplay.utils.showKeyboard

import java.io.ByteArrayOutputStream
import java.security.SecureRandom
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.launch

/**
 * Its lateinit fields are set in onViewCreated, so no listener, callback or internal method may
 * run before the view exists.
 */
class AuthFragment : Fragment() {
    /**
     * Bound in onViewCreated; every UI helper below reads views through it.
     */
    internal lateinit var auth: AuthFragmentBinding
    internal lateinit var currentView: View
    /**
     * Captured once in onViewCreated and dereferenced with !! by snackbars, Credential Manager and
     * Glide, so those paths throw once the fragment has no context.
     */
    internal var authContext: Context? = null
    /**
     * Read only by the back callback. showLoading, sendCode and checkCode set it false while a
     * request is pending, and error paths and configureCode set it true again.
     */
    internal var allowBackButton = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.auth_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        currentView = view
        auth = AuthFragmentBinding.bind(view)
        authContext = context

        // authContext must already be assigned here, because the !! reads it before any listener
        // is attached.
        checkAppVersion(currentView, authContext!!, requireActivity(), this)

        auth.btnPhone.setOnClickListener { goToPhone() }

        auth.btnGoogle.setOnClickListener { signWithGoogle() }

        auth.btnFacebook.setOnClickListener { signWithFacebook() }

        auth.btnSendCode.setOnClickListener { sendCode() }

        auth.btnBack.setOnClickListener { goToSignupFromPhone() }

        auth.resendCodeButton.setOnClickListener { resendCode() }

        // Manejo de eventos OnTextChangeListener, OnKeyListener y OnTouchListener para 6 EDTs
        val otpFields = listOf(auth.otp1, auth.otp2, auth.otp3, auth.otp4, auth.otp5, auth.otp6)

        // Each field gets a watcher that knows the next field and a key listener that knows the
        // previous one; getOrNull yields null for otp1's predecessor and otp6's successor, so the
        // ends have no neighbour.
        otpFields.forEachIndexed { index, editText ->

            // Configurar el TextWatcher
            setupTextWatcher(otpFields, this, editText, otpFields.getOrNull(index + 1))

            // Configurar el OnKeyListener
            setupKeyListener(otpFields[index], otpFields.getOrNull(index - 1))

            // Setup OnTouchListener
            otpFields[index].setOnTouchListener { _, _ ->

                if (index > 0 && (otpFields[index - 1].text.isEmpty() || otpFields[index - 1].text.toString() == "")) {
                    // si la EDT anterior está vacía, enfocamos la primera EDT vacía
                    focusFirstEmptyField(otpFields)
                    // Consuming the touch keeps the tapped field from taking focus, so focus stays
                    // where focusFirstEmptyField put it; e.g. tapping otp4 with otp1 filled and
                    // otp2 empty moves focus to otp2.
                    return@setOnTouchListener true
                } else {
                    // Returning false lets the default touch handling focus the tapped field when
                    // its predecessor holds text, or when it is otp1.
                    return@setOnTouchListener false
                }

            }
        }

         // Override the onBackPressed callback (return to signup from phone, or to phone from code)
        val callback = object : OnBackPressedCallback(true) {
            // The callback is registered as enabled, so it always consumes back presses, and on
            // the welcome or loading view a press does nothing.
            override fun handleOnBackPressed() {

                // Only the phone and code views react, and only while no request is pending.
                if (allowBackButton) {
                    if (auth.phoneView.visibility == View.VISIBLE) {
                        goToSignupFromPhone()
                    } else if (auth.codeView.visibility == View.VISIBLE){
                        goToPhoneFromCode()
                    }
                }

            }
        }

        // Tying the callback to viewLifecycleOwner removes it when the fragment's view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)

    }

    /*
        Toma una EditText y le añade un TextWatcher que conoce la siguiente EditText.
     */
    private fun setupTextWatcher(list: List<EditText>, fragment: AuthFragment, text: EditText, text1: EditText?) {
        // The watcher receives the whole list, the edited field, its successor (null for otp6) and
        // this fragment.
        val watcher = OtpTextWatcher(text1, list, text, fragment)
        text.addTextChangedListener(watcher)
    }

    /*
        Toma una EditText, usa un KeyListener para que, al pulsar borrar con la EditText vacía, se enfoque la anterior EditText
     */
    private fun setupKeyListener(text: EditText, text1: EditText?) {
        // The event action is not checked, so both the down and up events of a delete reach this
        // branch. A delete on a field that still holds a digit is left to normal editing, and only
        // a delete on an already empty field moves focus back.
        text.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_DEL && text.text.isEmpty()) {
                text.setText("")
                text1?.requestFocus()
                return@setOnKeyListener true
            }
            false
        }
    }

    /*
        Enfoca la primera EditText vacía (o con "-"); se usa cuando el usuario toca una EditText con la anterior vacía.
     */
    private fun focusFirstEmptyField(list: List<EditText>) {
        // A field counts as empty when it has no text or holds exactly "-"; when all six hold a
        // digit nothing matches and focus stays put.
        val emptyField = list.firstOrNull { it.text.length == 0 || it.text.toString() == "-" }

        emptyField?.requestFocus()
    }

    /*
        Functions to handle button presses
     */

    private fun goToPhone() {
        // Shows the phone view in place of the welcome view and puts the keyboard on the number
        // field.
        auth.btnPhone.bounceButton()
        removeSignupElements()
        auth.phoneView.fadeIn()

        // Request focus from the phone number view
        auth.phoneNumber.requestFocus()

        // Enable buttons again
        auth.btnSendCode.isClickable = true
        // sendCode disables both buttons while verification is pending, so entering this view
        // re-enables them first.
        auth.btnBack.isClickable = true

        // Show keyboard
        showKeyboard(authContext, auth.phoneNumber)

    }

    /**
     * Requests a Google ID token from all accounts on the device, not only accounts already
     * authorized, with a fresh nonce for each request, and passes the response to handleSignIn.
     */
    private fun signWithGoogle() {
        auth.btnGoogle.bounceButton()

        val credentialManager = CredentialManager.create(authContext!!)

        val googleIdOption = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)
            .setServerClientId("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
            .setNonce(generateNonce())
            .build()

        val credentialRequest = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()

        // getCredential suspends and may show system UI, so it runs in lifecycleScope, which
        // cancels it if the fragment is destroyed.
        lifecycleScope.launch {
            try {

                val result = credentialManager.getCredential(
                    context = authContext!!,
                    request = credentialRequest
                )

                handleSignIn(result)

            } catch (e: GetCredentialException) {
                // Only GetCredentialException is caught. The welcome view comes back, and the
                // exception message is sent as part of an analytics event name.
                errorSignIn()
                analytics("error_google_sign_in_android")
                analytics("${e.message}_af_android")
            }
        }

    }

    /**
     * Accepts only a CustomCredential of the Google ID token type, and any other credential
     * returns to the welcome view. The token becomes a Firebase credential. After sign-in, a
     * successful read of the users document goes to signInSuccess with the Google credential, and
     * a failed read creates a Google account instead.
     */
    private fun handleSignIn(result: GetCredentialResponse) {

        val credential = result.credential

        when (credential) {
            is CustomCredential -> {
                if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                    try {
                        // Loading is shown before the token is parsed, so the parse-failure branch
                        // depends on errorSignIn to hide loadingView again.
                        showLoading()
                        val googleIdTokenCredential = GoogleIdTokenCredential
                            .createFrom(credential.data)

                        // The access-token argument is null; a Google ID token alone is enough for
                        // a Firebase credential.
                        val authCredential = GoogleAuthProvider.getCredential(googleIdTokenCredential.idToken, null)

                        // Sign in to Firebase using the token
                        Firebase.auth.signInWithCredential(authCredential)
                            .addOnCompleteListener(requireActivity()) { task ->
                                if (task.isSuccessful) {
                                    // The !! assumes a successful task carries a user; its uid
                                    // becomes the key for the document read below and for any
                                    // document created later.
                                    val user = task.result?.user

                                    // We store the UID of the signed in user
                                    currentUser.uid = user!!.uid

                                    DBRefs.usersRef.document(currentUser.uid).get()
                                        .addOnSuccessListener {
                                            signInSuccess(it, googleIdTokenCredential)
                                        }
                                        .addOnFailureListener {
                                            // If reading the user fails, an account is created

                                            val email = googleIdTokenCredential.id
                                            // A null display name becomes "", which
                                            // createUserGoogle treats as no name and skips.
                                            val username = googleIdTokenCredential.displayName ?: ""
                                            // Rewrites a size segment such as s96-c to s500-c,
                                            // e.g. .../s96-c/photo.jpg becomes
                                            // .../s500-c/photo.jpg; a URL without that pattern is
                                            // kept as it is.
                                            val imageUrl =
                                                googleIdTokenCredential.profilePictureUri.toString()
                                                    .replace(Regex("s\\d+-c"), "s500-c" )

                                            // A failed read of the user document counts as a first
                                            // sign-in and creates the account.
                                            createUserGoogle(email, username, imageUrl)
                                        }
                                }
                            }.addOnFailureListener {
                                // The complete listener above ignores unsuccessful tasks; this
                                // listener handles them by returning to the welcome view.
                                errorSignIn()
                                analytics("error_with_google_token_android")
                            }
                    } catch (e: GoogleIdTokenParsingException) {
                        errorSignIn()
                        analytics("invalid_google_id_token_android")
                    }

                } else {
                    errorSignIn()
                    analytics("unexpected_type_of_credential_google_android")
                }

            }
            else -> {
                errorSignIn()
                analytics("unexpected_type_of_credential_google_android")
            }
        }

    }

    /**
     * 16 bytes from SecureRandom are encoded as URL-safe Base64 with padding: 16 bytes make six
     * 4-character groups, 24 characters ending in "==".
     */
    private fun generateNonce(): String {
        val ranBytes = ByteArray(16)
        SecureRandom().nextBytes(ranBytes)

        return Base64.encodeToString(ranBytes, Base64.URL_SAFE)
    }

    /**
     * Creates a new CallbackManager on each tap and starts the login with only the public_profile
     * permission. The result callback is registered on that same manager right after the login
     * request is issued.
     */
    private fun signWithFacebook() {
        auth.btnFacebook.bounceButton()
        // Login with Facebook
        val callbackManager = CallbackManager.Factory.create()

        LoginManager.getInstance().logInWithReadPermissions(this, callbackManager, listOf("public_profile"))
        LoginManager.getInstance().registerCallback(callbackManager,object :
        FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                showLoading()

                // The Facebook access token string is the only input to the Firebase credential.
                val credential = FacebookAuthProvider.getCredential(result.accessToken.token)

                Firebase.auth.signInWithCredential(credential)
                    .addOnCompleteListener(requireActivity()) { task ->
                        if (task.isSuccessful) {
                            // As in the Google route, the !! assumes a user on success, and the
                            // uid keys the users document.
                            val user = task.result?.user

                            // We store the UID of the signed in user
                            currentUser.uid = user!!.uid

                            DBRefs.usersRef.document(currentUser.uid).get()
                                .addOnSuccessListener {
                                    // The profile is read at callback time, and the value only
                                    // selects the Facebook overload of signInSuccess.
                                    signInSuccess(it, facebookProfile = Profile.getCurrentProfile())
                                }
                                .addOnFailureListener {
                                    // A failed document read counts as a new account, built from
                                    // whatever profile is current at that moment.
                                    createUserFacebook(Profile.getCurrentProfile())
                                }

                        }
                    }.addOnFailureListener {
                        // Unsuccessful Firebase sign-ins reach only this listener, which returns
                        // to the welcome view.
                        errorSignIn()
                        analytics("error_with_facebook_token_android")
                    }
            }

            // A cancelled login is handled like an error but sends no analytics event.
            override fun onCancel() {
                errorSignIn()
            }

            override fun onError(error: FacebookException) {
                errorSignIn()
                analytics("error_facebook_login_android")
            }

        })

    }

    /**
     * Validates the number built from the country picker and the field, stores it in E164 form in
     * currentUser, and checks blockedPhonesRef for an exact match. Only when there is no match
     * does it start Firebase phone verification, whose outcome goes to PhoneAuthCallbacks. Both
     * phone and phoneToShow receive the same E164 string.
     */
    private fun sendCode() {

        hideKeyboard(authContext, currentView)

        auth.btnSendCode.bounceButton()

        // Check if the phone entered is a valid phone
        if (isValidPhoneNumber(getPhoneNumber())) {

            // Parsing with a null region works here because getPhoneNumber always starts with the
            // picker's + code, and isValidPhoneNumber has already accepted the same string.
            val phoneUtil = PhoneNumberUtil.getInstance()

            // Parse the phone number
            val phoneNumber: Phonenumber.PhoneNumber = phoneUtil.parse(getPhoneNumber(), null)

            // We store the phone in E164 format
            currentUser.phone = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)

            // We store the phone to show
            currentUser.phoneToShow = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)

            // Check if phone is blocked
            DBRefs.blockedPhonesRef
                .whereEqualTo("phone", currentUser.phone)
                .get()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) { // The query succeeded

                        // The number is free only when the query returned a non-null, empty
                        // document list; the !! runs only after the null check on its left.
                        if (task.result?.documents != null && task.result?.documents?.isEmpty()!!) { // The phone is not in the block list

                            showLoading()
                            // Disable buttons
                            auth.btnSendCode.isClickable = false
                            auth.btnBack.isClickable = false
                            // Back stays blocked from here until another path sets it true, such
                            // as configureCode or errorPhone.
                            allowBackButton = false

                            // Generate the arguments
                            val callbacks = PhoneAuthCallbacks(this)
                            // Verification is given the raw picker-plus-field text rather than the
                            // E164 form stored above; the 60-second timeout is how long Firebase
                            // waits for automatic SMS retrieval.
                            val options = PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
                                .setPhoneNumber(getPhoneNumber()) // Phone number to verify
                                .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                                .setActivity(requireActivity()) // Activity
                                .setCallbacks(callbacks) // OnVerificationStateChangedCallbacks
                                .build()

                            // Verification runs asynchronously; every result goes to the callbacks
                            // object, which was given this fragment.
                            PhoneAuthProvider.verifyPhoneNumber(options)

                        } else { // Phone is on blocked list
                            // A blocked number shows the same invalid-phone message as a malformed
                            // one.
                            Alerts.snackBarError(StringUtils.getString(R.string.invalid_phone), currentView, authContext!!)
                            analytics("phone_number_is_blocked_android")
                        }

                    } else { // Errors with reading the database
                        // A failed query also shows the invalid-phone message, and the analytics
                        // event name includes the digits typed in the field.
                        Alerts.snackBarError(StringUtils.getString(R.string.invalid_phone), currentView, authContext!!)
                        analytics("invalid_phone_number_android_${auth.phoneNumber.text}")
                    }
                }

        } else {

            // An empty field gets its own message; any other number that fails validation, such as
            // one digit too short, is reported as invalid.
            if (auth.phoneNumber.text?.length == 0) {
                Alerts.snackBarError(StringUtils.getString(R.string.empty_number), currentView, authContext!!)
                analytics("empty_phone_number_android")

            } else {
                Alerts.snackBarError(StringUtils.getString(R.string.invalid_phone), currentView, authContext!!)
                analytics("invalid_phone_number_android_${auth.phoneNumber.text}")

            }
            allowBackButton = true

        }

    }

    /**
     * Used by both the on-screen back button and system back while the phone view is visible.
     */
    private fun goToSignupFromPhone() {
        auth.btnBack.bounceButton()
        removePhoneElements()
        goToSignup()
        hideKeyboard(authContext, currentView)
    }

    /**
     * Reached from system back on the code view. It re-enables the buttons sendCode disabled but
     * leaves the OTP fields as typed, while resendCode clears them.
     */
    private fun goToPhoneFromCode() {
        hideKeyboard(authContext, currentView)
        auth.btnSendCode.isClickable = true
        auth.btnBack.isClickable = true
        auth.codeView.visibility = View.INVISIBLE
        auth.phoneView.fadeIn()
    }

    /**
     * Returns to the phone view with the OTP fields cleared and back allowed; a new SMS is sent
     * only when the user presses send again.
     */
    private fun resendCode() {
        auth.resendCodeButton.bounceButton()
        removeCodeElements()
        auth.btnSendCode.isClickable = true
        auth.btnBack.isClickable = true
        allowBackButton = true
        auth.phoneView.fadeIn()
    }

    private fun goToSignup() {
        hideKeyboard(authContext, currentView)
        auth.welcomeView.fadeIn()
    }

    /**
     * Does nothing unless all six fields hold text. The texts are joined in order, e.g.
     * 1,2,3,4,5,6 gives 123456, and paired with the verificationId kept in prefs to build the
     * phone credential.
     */
    internal fun checkCode() {
        //Esta función comprueba que las OTP EDT no estén vacías, después se autentica con Firebase
        // Nos aseguramos de que todas las OTP EDT tengan al menos un caracter

        if ((auth.otp1.textStr ?: "").isNotEmpty()) {
            if ((auth.otp2.textStr ?: "").isNotEmpty()) {
                if ((auth.otp3.textStr ?: "").isNotEmpty()) {
                    if ((auth.otp4.textStr ?: "").isNotEmpty()) {
                        if ((auth.otp5.textStr ?: "").isNotEmpty()) {
                            if ((auth.otp6.textStr ?: "").isNotEmpty()) {

                                hideKeyboard(authContext, currentView)
                                showLoading()
                                allowBackButton = false // Desactivamos la posibilidad de navegar hacia atrás mientras está esperando
                                val code = "${auth.otp1.textStr}${auth.otp2.textStr}${auth.otp3.textStr}${auth.otp4.textStr}${auth.otp5.textStr}${auth.otp6.textStr}"

                                // Without a stored verificationId no credential can be built, so
                                // errorWithCode hides loading and clears the fields for another
                                // try.
                                if (prefs?.verificationId == null || (prefs?.verificationId ?: "").isEmpty() || code.isEmpty()) {
                                    errorWithCode()
                                    Alerts.snackBarError(StringUtils.getString(R.string.error_code), currentView, authContext!!)
                                    analytics("verificationId_missing")
                                    allowBackButton = true
                                    return

                                }

                                // The !! relies on the non-empty check of verificationId just
                                // above.
                                val credential = PhoneAuthProvider.getCredential(prefs?.verificationId!!, code)
                                authenticate(credential)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Concatenates the picker's code, which includes the +, with the field text, e.g. +44 and
     * 7700900123 give +447700900123.
     */
    private fun getPhoneNumber(): String {
        return auth.phoneTextField.selectedCountryCodeWithPlus + auth.phoneNumber.text
    }

    /*
        Functions to update UI
     */

    private fun removeSignupElements() {
        // Also cancels the loading animation so it is not playing behind the next view.
        auth.welcomeView.fadeOut()
        auth.loadingAnimation.cancelAnimation()
    }

    /**
     * Hides all three content views and blocks back. A path that recovers must hide loadingView
     * again, as errorSignIn and errorWithCode do.
     */
    private fun showLoading() {
        auth.welcomeView.visibility = View.INVISIBLE
        auth.phoneView.visibility = View.INVISIBLE
        auth.codeView.visibility = View.INVISIBLE
        auth.loadingAnimation.playAnimation()
        auth.loadingView.visibility = View.VISIBLE
        auth.loadingView.fadeIn()
        allowBackButton = false
    }

    /**
     * Switches from the phone view to the code view with all six fields cleared and focus on otp1;
     * this is where back is allowed again after sendCode blocked it.
     */
    internal fun configureCode() {

        // Remove the phone view
        removePhoneElements()

        // Set the EditText to empty
        auth.otp1.setText("")
        auth.otp2.setText("")
        auth.otp3.setText("")
        auth.otp4.setText("")
        auth.otp5.setText("")
        auth.otp6.setText("")

        auth.codeView.fadeIn()

        // Request focus from the first OTP view
        auth.otp1.requestFocus()

        // Show keyboard
        showKeyboard(authContext, auth.otp1)

        // Enable the back button again
        allowBackButton = true
    }

    private fun removePhoneElements() {
        auth.phoneView.fadeOut()
        hideKeyboard(authContext, currentView)
    }

    /**
     * Clears the six fields so a later code entry starts empty.
     */
    private fun removeCodeElements() {
        auth.codeView.fadeOut()
        auth.otp1.setText("")
        auth.otp2.setText("")
        auth.otp3.setText("")
        auth.otp4.setText("")
        auth.otp5.setText("")
        auth.otp6.setText("")
    }

    /*
        Functions to manage Sign In
     */
    private fun isValidPhoneNumber(phoneNumber: String): Boolean {
        // With an empty default region, only text starting with + can parse; anything else throws
        // NumberParseException and counts as invalid. isValidNumber then checks the length and
        // prefix against that country's metadata.
        var isValid: Boolean

        try {
            val phoneUtil = PhoneNumberUtil.getInstance()

            val parsedPhoneNumber: Phonenumber.PhoneNumber = phoneUtil.parse(phoneNumber, "")

            isValid = phoneUtil.isValidNumber(parsedPhoneNumber)

        } catch (e: NumberParseException) {

            isValid = false

        }

        return isValid
    }

    /**
     * Signs in with the phone credential and reads the users document, which signInSuccess hands
     * to AuthenticateSnapshotHandler because no Google credential is passed. Unlike the Google and
     * Facebook routes, a failed read creates no account; the user stays on the code view and can
     * retry.
     */
    internal fun authenticate(credential: PhoneAuthCredential) {
        Firebase.auth.signInWithCredential(credential)
            .addOnCompleteListener(requireActivity()) { task ->
                if (task.isSuccessful) {
                    val user = task.result?.user

                    // We store the UID of the signed in user
                    currentUser.uid = user!!.uid

                    DBRefs.usersRef.document(currentUser.uid).get()
                        .addOnSuccessListener {
                            signInSuccess(it)
                        }
                        .addOnFailureListener {
                            // If reading the user fails, the user stays on the code view and can retry
                            errorWithCode()
                            allowBackButton = true
                            Alerts.snackBarError(StringUtils.getString(R.string.error_code), currentView, authContext!!)
                        }

                }
            }.addOnFailureListener {
                // A rejected code, e.g. one wrong digit, lands here; the fields are cleared and
                // back is allowed, with no snackbar.
                errorWithCode()
                allowBackButton = true
            }
    }

    /**
     * Restores the phone view and undoes sendCode's disabled buttons and back block, so the user
     * can correct the number and send again.
     */
    internal fun errorPhone() {
        auth.phoneView.visibility = View.VISIBLE
        auth.phoneNumber.requestFocus()
        showKeyboard(authContext, auth.phoneNumber)
        auth.btnSendCode.isClickable = true
        auth.btnBack.isClickable = true
        allowBackButton = true
        Alerts.snackBarError(StringUtils.getString(R.string.error_code), currentView, authContext!!)
        analytics("err_phone_android")
    }

    /**
     * Clears the code and hides loading but leaves allowBackButton alone; callers in this class
     * set it true themselves.
     */
    internal fun errorWithCode() {
        auth.loadingView.visibility = View.INVISIBLE
        auth.loadingAnimation.cancelAnimation()
        auth.otp1.setText("")
        auth.otp2.setText("")
        auth.otp3.setText("")
        auth.otp4.setText("")
        auth.otp5.setText("")
        auth.otp6.setText("")
        auth.codeView.visibility = View.VISIBLE
        auth.otp1.requestFocus()
        showKeyboard(authContext, auth.otp1)
    }

    /**
     * Routes a phone or Google sign-in by the user's document through the snapshot handler of its
     * sign-in method.
     */
    internal fun signInSuccess(documentSnapshot: DocumentSnapshot?, credential: GoogleIdTokenCredential? = null) {
        // A non-null Google credential selects the Google handler; the handler instance is invoked
        // directly as a function with the snapshot.
        if (credential != null) HandleSignInSnapshotHandler(this, credential)(documentSnapshot)
        else AuthenticateSnapshotHandler(this)(documentSnapshot)
    }

    /**
     * The Facebook sign-in routing; the handler reads the current Facebook profile itself.
     */
    @Suppress("UNUSED_PARAMETER")
    internal fun signInSuccess(documentSnapshot: DocumentSnapshot?, facebookProfile: Profile?) {
        // The second parameter's type differs from the Google overload, so a named facebookProfile
        // argument selects this one; only the snapshot is handed on.
        FacebookSnapshotHandler(this)(documentSnapshot)
    }

    /**
     * Hides the loading state and brings the welcome view back, so every sign-in route can start
     * over.
     */
    internal fun errorSignIn() {
        auth.loadingView.visibility = View.INVISIBLE
        auth.loadingAnimation.cancelAnimation()
        auth.welcomeView.fadeIn()
    }

    /**
     * Writes a users document keyed by uid with signup_method 1 and signup_status 0; set replaces
     * any existing document at that key. Success opens InfoActivity, and failure returns to the
     * code view with the error snackbar.
     */
    internal fun createUserPhone() {

        // We store the information in the DB
        val user = hashMapOf(
            "signup_status" to 0,
            "uid" to currentUser.uid,
            "disabled" to 0,
            "language" to Locale.getDefault().language,
            "os_version" to Build.VERSION.RELEASE,
            "os" to "Android",
            "app_version" to Values.appVersion,
            "phone" to currentUser.phone,
            "phoneToShow" to currentUser.phone,
            "signup_method" to 1
        )

        DBRefs.usersRef.document(currentUser.uid).set(user)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    goToInfo()
                } else {
                    errorWithCode()
                    allowBackButton = true
                    Alerts.snackBarError(StringUtils.getString(R.string.error_code), currentView, authContext!!)
                }
            }

    }

    /**
     * Writes the same base document with signup_method 2. Email and full name are added by
     * separate updates that are not awaited, and navigation waits only for the picture step when a
     * URL is present.
     */
    internal fun createUserGoogle(email: String, username: String, imageUrl: String) {

        // We store the information in the DB
        val user = hashMapOf(
            "signup_status" to 0,
            "uid" to currentUser.uid,
            "disabled" to 0,
            "language" to Locale.getDefault().language,
            "os_version" to Build.VERSION.RELEASE,
            "os" to "Android",
            "app_version" to Values.appVersion,
            "signup_method" to 2
        )

        DBRefs.usersRef.document(currentUser.uid).set(user)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {

                    // An empty email or name leaves the field out of the document instead of
                    // storing "".
                    if (email.isNotEmpty()) {
                        // Insert the email to the DB
                        DBRefs.usersRef.document(currentUser.uid).update(mapOf(
                            "email" to email)
                        )
                    }

                    if (username.isNotEmpty()) {
                        // Insert the full name to the DB
                        DBRefs.usersRef.document(currentUser.uid).update(mapOf(
                            "fullName" to username,
                            "fullNameVerified" to 0)
                        )
                    }

                    // Upload profile picture
                    if (imageUrl.isNotEmpty()) {
                        // goToInfo is called from the image callbacks in this branch, after the
                        // upload or after a load or upload failure.
                        downloadAndUploadImage(imageUrl)
                    } else {
                        // Go to next step
                        goToInfo()
                    }

                } else {
                    errorSignIn()
                }
            }

    }

    /**
     * Writes the base document with signup_method 3. goToInfo runs first, and the name update is
     * issued after it without being awaited.
     */
    internal fun createUserFacebook(facebookProfile: Profile?) {

        // We store the information in the DB
        val user = hashMapOf(
            "signup_status" to 0,
            "uid" to currentUser.uid,
            "disabled" to 0,
            "language" to Locale.getDefault().language,
            "os_version" to Build.VERSION.RELEASE,
            "os" to "Android",
            "app_version" to Values.appVersion,
            "signup_method" to 3
        )

        DBRefs.usersRef.document(currentUser.uid).set(user)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {

                    goToInfo()

                    // A null profile or a null name becomes "" and skips the update.
                    if ((facebookProfile?.name ?: "").isNotEmpty()) {
                        // Insert the full name
                        DBRefs.usersRef.document(currentUser.uid).update(mapOf(
                            "fullName" to facebookProfile?.name,
                            "fullNameVerified" to 0)
                        )
                    }

                } else {
                    errorSignIn()
                }
            }

    }

    /**
     * Loads the URL as a Bitmap with Glide and re-encodes it as JPEG at quality 100. The bytes are
     * uploaded to storage under the user's picture folder, and the path is then recorded with
     * pictureVerified 0. A load failure and an upload failure both still call goToInfo, so a
     * picture error does not stop the signup.
     */
    private fun downloadAndUploadImage(imageUrl: String) {
        Glide.with(authContext!!)
            .asBitmap()
            .load(imageUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Create a ByteArrayOutputStream to hold the image data
                    val outputStream = ByteArrayOutputStream()

                    // Compress the bitmap to JPEG format with 100 quality
                    resource.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)

                    // Get the byte array from the output stream
                    val imageBytes = outputStream.toByteArray()

                    // Upload the image data to Firebase Storage
                    val randomUUID = UUID.randomUUID().toString()
                    // Create a reference to the location where you want to store the image
                    val path = "users/${currentUser.uid}/picture/${randomUUID}.jpg"
                    // The path has the form users/<uid>/picture/<uuid>.jpg; each upload gets a new
                    // random name.
                    val dbRef = DBRefs.storageRef.child(path)

                    val uploadTask = dbRef.putBytes(imageBytes)
                    uploadTask
                        .addOnSuccessListener {
                            // Update profile picture path on the DB
                            DBRefs.usersRef.document(currentUser.uid).update( mapOf(
                                "picture" to path,
                                "pictureVerified" to 0)
                            )

                            // Go to next step
                            goToInfo()
                        }
                        .addOnFailureListener {
                            // Go to next step
                            goToInfo()
                            // The upload failure is logged after navigation has been requested;
                            // the user document keeps no picture field.
                            analytics("error_image_download_google")
                        }
                }
                // A URL Glide cannot load, such as a dead link, skips the picture and continues
                // the signup.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // Go to next step
                    goToInfo()
                }
                override fun onLoadCleared(placeholder: Drawable?) {
                    // This method is called when resources are cleared
                }
            })
    }

    /**
     * Opens InfoActivity and finishes the host activity, so the user cannot go back to this
     * screen. The analytics call still runs because finish only schedules destruction.
     */
    internal fun goToInfo() {
        startActivity(Intent(requireActivity(), InfoActivity::class.java))
        requireActivity().finish()
        analytics("sign_up")
    }

}

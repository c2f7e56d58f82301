/*
 * Runs a four-step signup flow (sports, username, profile picture, location) inside one layout by
 * switching which step view is visible. Each step writes its answers to the current user's
 * Firestore document through usersRef, without waiting for the write to finish, and then shows the
 * next view. The location step runs as a chain of callbacks: a permission request, then a
 * LocationManager or fused-provider update, then updateLocation, then a background Geocoder
 * lookup, then updateCountry. updateCountry writes the final signup fields, opens TabActivity and
 * finishes the host activity. The sport and avatar flags, imageUri and the location fields live in
 * the fragment and are shared by these callbacks.
 */
package com.valvovex.outyplay.controller.authentication

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.options
import com.firebase.geofire.GeoFireUtils
import com.firebase.geofire.GeoLocation
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.storage.StorageMetadata
import com.valvovex.outyplay.R
import com.valvovex.outyplay.controller.profile.ProfileImageUploadListener
import com.valvovex.outyplay.TabActivity
import com.valvovex.outyplay.databinding.InfoFragmentBinding
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.utils.Alerts
import com.valvovex.outyplay.utils.DBRefs.picturesRef
import com.valvovex.outyplay.utils.DBRefs.usersRef
import com.valvovex.outyplay.utils.Keys
import com.valvovex.outyplay.utils.Values
import com.valvovex.outyplay.utils.addUnreadNotification
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.bounceButton
import com.valvovex.outyplay.utils.checkImageDimensions
import com.valvovex.outyplay.utils.currentUserID
import com.valvovex.outyplay.utils.dateFormatted
import com.valvovex.outyplay.utils.decodeUri
import com.valvovex.outyplay.utils.hideKeyboard
import com.valvovex.outyplay.utils.isValidName
import com.valvovex.outyplay.utils.resizeProfilePictures
import com.valvovex.outyplay.utils.showKeyboard
import com.valvovex.outyplay.utils.todayFormatted
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.LinkProperties
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.Locale
import java.util.UUID

class InfoFragment : Fragment() {

    /**
     * Set in onViewCreated. Many methods read it with !!, so they can only run after the view has
     * been created.
     */
    internal var infoContext: Context? = null
    private lateinit var info: InfoFragmentBinding
    private lateinit var currentView: View
    private lateinit var infoActivity: FragmentActivity
    private lateinit var locationManager: LocationManager
    private lateinit var locationListener: LocationListener
    internal lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationResultLauncher: ActivityResultLauncher<IntentSenderRequest>
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>
    /**
     * Content URI given to the camera. The TakePicture result only reports success, so the
     * callback reads the file location back from here.
     */
    private var imageUri: Uri? = null
    /**
     * URI of the cropped image that is sent to uploadProfileImagesToFireStorage.
     */
    private var imageToUpload: Uri? = null
    /**
     * Each sport flag mirrors its checkbox and starts false. nextSports writes all eight flags
     * as-is, so sports the user never touched are stored as false.
     */
    private var beachVolleySelected = false
    private var footballSelected = false
    private var basketballSelected = false
    private var beachSoccerSelected = false
    private var tennisSelected = false
    private var volleyballSelected = false
    private var tableTennisSelected = false
    private var padelSelected = false
    /**
     * Set to true as soon as an upload starts and set back to false if it fails. Because it is
     * internal, it can be read outside this class.
     */
    internal var pictureUploaded = false
    /**
     * Written only by updateLocation, together with the matching string fields.
     */
    private var locationLat = 0.0
    private var locationLong = 0.0
    private var avatar1Selected = false
    private var avatar2Selected = false
    private var avatar3Selected = false
    private var avatar4Selected = false
    private var avatar5Selected = false
    private var avatar1 = Keys.avatar1Pro
    private var avatar2 = Keys.avatar2Pro
    private var avatar3 = Keys.avatar3Pro
    private var avatar4 = Keys.avatar4Pro
    private var avatar5 = Keys.avatar5Pro
    /**
     * Picture value stored when the user skips the photo step or cropping fails.
     */
    private var avatarGeneric = Keys.avatarGenericPro
    private var locationLatString = ""
    private var locationLongString = ""

    /**
     * Only inflates the layout. The binding and all listeners are set up in onViewCreated.
     */
    @SuppressLint("MissingPermission")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.info_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        currentView = view
        // The binding must exist before any listener below runs, because every handler reaches
        // views through it.
        info = InfoFragmentBinding.bind(view)

        /**
         * Get context, location manager and activity
         */
        infoContext = context
        locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        infoActivity = requireActivity()

        // The location passed to this listener is not used. Instead it reads the last known fix
        // from the network provider if that is enabled, otherwise from GPS. It then removes itself
        // so that only the first update is handled. If the chosen provider has no cached fix, the
        // "cannot find" screen is shown instead of calling updateLocation.
        locationListener = LocationListener { location ->
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                val networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                if (networkLocation != null) {
                    updateLocation(networkLocation)
                } else askLocationDenied()
                locationManager.removeUpdates(locationListener)
            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                val gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                if (gpsLocation != null) {
                    updateLocation(gpsLocation)
                } else askLocationDenied()
                locationManager.removeUpdates(locationListener)
            } else askLocationDenied()
        }

        // Receives the answer to the location-settings dialog raised in checkLocation. If the user
        // turned location on, it asks for the permission again, which leads into
        // requestPermissionLauncher and starts updates. Any other answer shows the device-location
        // message.
        locationResultLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                requestPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            } else {
                askLocationDeniedDevice()
            }
        }

        // On grant, it tries providers in the same order as checkLocation: network, then GPS. If
        // both are off, it falls back to the fused client with high accuracy, a 60 s interval and
        // a 5 s minimum interval, with results going to LocationResultCallback. A refusal shows
        // the screen whose button opens app settings.
        requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0F, locationListener)
                } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0F, locationListener)
                } else {
                    fusedLocationClient = LocationServices.getFusedLocationProviderClient(infoContext!!)
                    val fusedLocationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 60_000L).setMinUpdateIntervalMillis(5_000L).build()
                    fusedLocationClient.requestLocationUpdates(fusedLocationRequest, LocationResultCallback(this), null)
                }
            } else askLocationDenied()
        }

        // Show the existing profile picture
        if (currentUser.picture.isNotEmpty()) {
            enableNextPicture(true)
            Glide.with(this).load(currentUser.picture).circleCrop().into(info.profilePicture)
            info.profilePicture.imageTintList = null
            info.pictureLabel.visibility = View.INVISIBLE
        }

        // Setup sports listeners
        info.beachvolley.setOnClickListener { beachVolleyClicked() }
        info.beachvolleyButton.setOnClickListener { beachVolleyClicked() }
        info.football.setOnClickListener { footballClicked() }
        info.footballButton.setOnClickListener { footballClicked() }
        info.basketball.setOnClickListener { basketballClicked() }
        info.basketballButton.setOnClickListener { basketballClicked() }
        info.beachsoccer.setOnClickListener { beachSoccerClicked() }
        info.beachsoccerButton.setOnClickListener { beachSoccerClicked() }
        info.tennis.setOnClickListener { tennisClicked() }
        info.tennisButton.setOnClickListener { tennisClicked() }
        info.volleyball.setOnClickListener { volleyballClicked() }
        info.volleyballButton.setOnClickListener { volleyballClicked() }
        info.tabletennis.setOnClickListener { tableTennisClicked() }
        info.tabletennisButton.setOnClickListener { tableTennisClicked() }
        info.padel.setOnClickListener { padelClicked() }
        info.padelButton.setOnClickListener { padelClicked() }

        // Setup sports next button
        info.btnNextSports.setOnClickListener { nextSports() }

        // Setup username listeners
        info.nameSubtitle.text = getString(R.string.username_rules, "6")
        // Checked on every keystroke. For example, "abcde" keeps Next disabled, and typing a sixth
        // valid character enables it.
        info.username.doOnTextChanged { text, _, _, _ ->
            if (text.toString().isValidName() && text.toString().length >= 6) {
                enableNextUsername(true)
            } else {
                enableNextUsername(false)
            }
        }
        // Returning false leaves the IME action unconsumed, so the keyboard's default handling
        // still runs after nextUsername.
        info.username.setOnEditorActionListener { _, action, _ ->
            if (action == EditorInfo.IME_ACTION_NEXT && info.username.text.toString().isValidName() && info.username.text.toString().length >= 6) {
                nextUsername()
            }
            false
        }
        info.btnNextUsername.setOnClickListener { nextUsername() }

        // Setup picture listeners
        info.profilePicture.setOnClickListener { chooseMedia() }
        info.btnNextPicture.setOnClickListener { nextPicture() }
        info.skipBtn.setOnClickListener { skipPicture() }

        // Setup location listeners
        info.btnNextLocation.setOnClickListener { getCurLocation() }

        // Steps back one page based on which step view is visible. On the sports step, or while
        // loading, no branch matches, and because the callback is enabled the back press is
        // consumed with no effect.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (info.usernameView.visibility == View.VISIBLE) {
                    goToSportsFromUsername()
                } else if (info.pictureView.visibility == View.VISIBLE) {
                    goToUsernameFromPicture()
                } else if (info.locationView.visibility == View.VISIBLE) {
                    goToPictureFromLocation()
                }
            }
        }
        // Tied to viewLifecycleOwner, so the callback is removed when this view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)

    }

    private fun atLeastOneSport(): Boolean {
        return beachVolleySelected || footballSelected || basketballSelected || beachSoccerSelected || tennisSelected || volleyballSelected || tableTennisSelected || padelSelected
    }

    /**
     * Every sport toggle follows the same order: flip the flag, sync the checkbox, then recompute
     * the Next button from all eight flags.
     */
    private fun beachVolleyClicked() {
        beachVolleySelected = !beachVolleySelected
        info.beachvolleyButton.isChecked = beachVolleySelected
        sportsButton()
    }

    private fun footballClicked() {
        footballSelected = !footballSelected
        info.footballButton.isChecked = footballSelected
        sportsButton()
    }

    private fun basketballClicked() {
        basketballSelected = !basketballSelected
        info.basketballButton.isChecked = basketballSelected
        sportsButton()
    }

    private fun beachSoccerClicked() {
        beachSoccerSelected = !beachSoccerSelected
        info.beachsoccerButton.isChecked = beachSoccerSelected
        sportsButton()
    }

    private fun tennisClicked() {
        tennisSelected = !tennisSelected
        info.tennisButton.isChecked = tennisSelected
        sportsButton()
    }

    private fun volleyballClicked() {
        volleyballSelected = !volleyballSelected
        info.volleyballButton.isChecked = volleyballSelected
        sportsButton()
    }

    private fun tableTennisClicked() {
        tableTennisSelected = !tableTennisSelected
        info.tabletennisButton.isChecked = tableTennisSelected
        sportsButton()
    }

    private fun padelClicked() {
        padelSelected = !padelSelected
        info.padelButton.isChecked = padelSelected
        sportsButton()
    }

    /**
     * Enables Next and tints it primary when any sport is selected. Otherwise it disables Next and
     * tints it secondary.
     */
    private fun sportsButton() {
        if (atLeastOneSport()) {
            info.btnNextSports.isEnabled = true
            info.btnNextSports.backgroundTintList = ContextCompat.getColorStateList(infoContext!!, R.color.primary)
        } else {
            info.btnNextSports.isEnabled = false
            info.btnNextSports.backgroundTintList = ContextCompat.getColorStateList(infoContext!!, R.color.secondary)
        }
    }

    private fun enableNextUsername(enable: Boolean) {
        if (enable) {
            info.btnNextUsername.isEnabled = true
            info.btnNextUsername.backgroundTintList = ContextCompat.getColorStateList(infoContext!!, R.color.primary)
        } else {
            info.btnNextUsername.isEnabled = false
            info.btnNextUsername.backgroundTintList = ContextCompat.getColorStateList(infoContext!!, R.color.secondary)
        }
    }

    /**
     * Moves to the username step first, then writes the sports. For example, if only tennis is
     * selected, tennis is stored as true and the other seven as false. The share link is also
     * generated at this point.
     */
    private fun nextSports() {
        info.btnNextSports.bounceButton()
        // go to next info
        info.sportsView.visibility = View.INVISIBLE
        info.usernameView.visibility = View.VISIBLE
        info.username.requestFocus()
        infoContext.showKeyboard(info.username)
        // update sports to Firebase
        usersRef.document(currentUserID()!!).update(mapOf(
            "beachvolley" to beachVolleySelected,
            "football" to footballSelected,
            "basketball" to basketballSelected,
            "beachsoccer" to beachSoccerSelected,
            "tennis" to tennisSelected,
            "volleyball" to volleyballSelected,
            "tabletennis" to tableTennisSelected,
            "padel" to padelSelected
        ))

        generateBranchLink()
    }

    private fun nextUsername() {
        info.btnNextUsername.bounceButton()
        infoContext.hideKeyboard(currentView)
        val username = info.username.text.toString()
        // Looks for a username clash on the lowercased field, so "Player1" and "player1" count as
        // the same name.
        usersRef.whereEqualTo("username_lowercased", username.lowercase(Locale.ROOT)).get().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // Accepts the name when there is no result, when there are no matches, or when the
                // first match belongs to this user, so re-entering your own name still works.
                // usernameVerified is reset to 0 on every save.
                if (task.result == null || task.result.documents.isEmpty() || task.result.documents.first().get("uid") as? String == currentUserID()!!) {
                    info.usernameView.visibility = View.INVISIBLE
                    info.pictureView.visibility = View.VISIBLE
                    // Add username to Firebase
                    usersRef.document(currentUserID()!!).update(mapOf(
                        "username" to username,
                        "username_lowercased" to username.lowercase(Locale.ROOT),
                        "usernameVerified" to 0
                    ))
                } else {
                    Alerts.snackBarInfo(StringUtils.getString(R.string.invalid_username), currentView, infoContext!!)
                }
            } else {
                info.usernameView.visibility = View.INVISIBLE
                info.pictureView.visibility = View.VISIBLE
                // Add username to Firebase
                usersRef.document(currentUserID()!!).update(mapOf(
                    "username" to username,
                    "username_lowercased" to username.lowercase(Locale.ROOT),
                    "usernameVerified" to 0
                ))
            }
        }
    }

    /**
     * Going back only swaps views. Answers already saved to Firestore stay as they are.
     */
    private fun goToSportsFromUsername() {
        info.usernameView.visibility = View.INVISIBLE
        info.sportsView.visibility = View.VISIBLE
        infoContext.hideKeyboard(currentView)
    }

    private fun goToUsernameFromPicture() {
        info.pictureView.visibility = View.INVISIBLE
        info.usernameView.visibility = View.VISIBLE
        info.username.requestFocus()
        infoContext.showKeyboard(info.username)
    }

    private fun goToPictureFromLocation() {
        info.locationView.visibility = View.INVISIBLE
        info.pictureView.visibility = View.VISIBLE
    }

    /**
     * The daily count only applies when the last upload date equals today's formatted date. A
     * count left over from an earlier day does not block.
     */
    private fun chooseMedia() {
        val photoLimitReached = currentUser.photoUploadedOn == dateFormatted() && currentUser.photoUploadedDay >= Values.maxPhotoUploadsPerDay
        if (photoLimitReached) {
            Alerts.snackBarInfo(StringUtils.getString(R.string.max_daily_pictures), currentView, infoContext!!)
            analytics("max_daily_pictures_signup")
        } else {
            val dialog = AlertDialog.Builder(infoContext)
            val options = arrayOf(StringUtils.getString(R.string.choose_from_library), StringUtils.getString(R.string.take_photo))
            dialog.setTitle(null)
            dialog.setMessage(null)
            // which is the index in options: 0 opens the gallery and 1 opens the camera.
            dialog.setItems(options) { _, which ->
                when (which) {
                    0 -> selectPictureLauncher.launch("image/*")
                    1 -> takePicture()
                }
            }
            dialog.setNegativeButton(StringUtils.getString(R.string.close), null)
            dialog.create().show()
        }
    }

    /**
     * Without camera permission, this only asks for it with request code 1010 and does not open
     * the camera in the same call.
     */
    private fun takePicture() {

        if (ContextCompat.checkSelfPermission(infoContext!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Permission granted, proceed with taking the photo
            val file = createPictureFile()
            // The authority is the package name plus ".provider". FileProvider requires this to
            // match a provider declared in the manifest.
            val uri = FileProvider.getUriForFile(requireContext(), requireActivity().packageName +  ".provider", file)
            imageUri = uri
            takePictureLauncher.launch(uri)
        } else {
            // Request the permission
            ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.CAMERA),  1010)
        }
    }

    /**
     * Creates an empty file in the app-specific external Pictures folder. The random UUID in the
     * prefix keeps repeated captures from colliding.
     */
    private fun createPictureFile(): File {
        val storageDir = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile("JPEG_${UUID.randomUUID()}_", ".jpg", storageDir)
    }

    /**
     * uri is null when the user leaves the picker without choosing, and then nothing happens.
     */
    private val selectPictureLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { startCrop(it) }
    }

    /**
     * The camera writes into the file behind imageUri. If success is false, nothing is cropped and
     * the user stays on the picture step.
     */
    private val takePictureLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        if (success) {
            imageUri?.let { startCrop(it) }
        }
    }

    private fun startCrop(imageUri: Uri) {
        cropImage.launch(options(imageUri, CropOptionsConfigurer))
    }

    /**
     * There are three outcomes. Success shows and uploads the crop. Cancelling does nothing. Any
     * other failure stores the generic avatar with photoVerified 1 and moves straight on to the
     * location step, the same as skipPicture.
     */
    private val cropImage = registerForActivityResult(CropImageContract()) { result ->
        if (result.isSuccessful) {
            Glide.with(this).load(result.uriContent).circleCrop().into(info.profilePicture)
            info.profilePicture.imageTintList = null
            imageToUpload = result.uriContent!!
            info.pictureLabel.visibility = View.INVISIBLE
            uploadProfileImagesToFireStorage(imageToUpload!!)
        } else if (result != CropImage.CancelledResult) {
            checkLocation()
            currentUser.photoVerified = 1
            currentUser.picture = avatarGeneric
            usersRef.document(currentUserID()!!).update(mapOf(
                "picture" to avatarGeneric,
                "photoVerified" to 1
            ))
            analytics("err_crop_signup_android")
        }
    }

    private fun uploadProfileImagesToFireStorage(image: Uri) {
        // Uses resizeProfilePictures when checkImageDimensions returns true and decodeUri
        // otherwise, both sized with 500. A null bitmap logs an error and stops, leaving the Next
        // state unchanged.
        val resizedImage = if (checkImageDimensions(image, infoContext!!)) resizeProfilePictures(image, infoContext!!, 500F)
            else decodeUri(infoContext!!, image, 500)
        if (resizedImage == null) {
            analytics("err_uploading_signup_android")
            return
        }
        val stream = ByteArrayOutputStream()
        resizedImage?.compress(Bitmap.CompressFormat.JPEG, 90, stream)
        // Next is enabled and pictureUploaded is set before the upload finishes, so the user can
        // move on while it runs. The failure listener below undoes both.
        enableNextPicture(true)
        pictureUploaded = true
        val pictureId = UUID.randomUUID().toString()
        // Stored under the user's pictures folder with a random UUID file name. On success, that
        // id and this fragment are passed to ProfileImageUploadListener.
        picturesRef(currentUserID()!!).child("$pictureId.jpg").putBytes(stream.toByteArray(),
            StorageMetadata.Builder().setContentType("application/octet-stream").build())
            .addOnSuccessListener { ProfileImageUploadListener(pictureId, this).invoke(it)
            }.addOnFailureListener {
                pictureUploaded = false
                enableNextPicture(false)
                analytics("err_uploading_signup_android")
            }
    }

    /**
     * Internal, so code outside this class can toggle the picture step's Next button. Uses the
     * same primary/secondary tinting as the other steps.
     */
    internal fun enableNextPicture(enable: Boolean) {
        if (enable) {
            info.btnNextPicture.isEnabled = true
            info.btnNextPicture.backgroundTintList = ContextCompat.getColorStateList(infoContext!!, R.color.primary)
        } else {
            info.btnNextPicture.isEnabled = false
            info.btnNextPicture.backgroundTintList = ContextCompat.getColorStateList(infoContext!!, R.color.secondary)
        }
    }

    private fun nextPicture() {
        info.btnNextPicture.bounceButton()
        checkLocation()
    }

    /**
     * Hides the picture step first. Each branch then either starts a provider update or shows the
     * location view. With permission granted and both providers off, it checks device location
     * settings for a 10 s high-accuracy request. Without permission, it goes through
     * requestPermissionLauncher.
     */
    private fun checkLocation() {
        info.pictureView.visibility = View.INVISIBLE
        if (ActivityCompat.checkSelfPermission(infoContext!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0F, locationListener)
            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0F, locationListener)
            } else {
                // Requests high accuracy every 10 s and waits for an accurate fix. The minimum
                // interval is 5 s and batched delivery is capped at 15 s.
                val locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10_000L).setWaitForAccurateLocation(true).setMinUpdateIntervalMillis(5_000L).setMaxUpdateDelayMillis(15_000L).build()
                val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
                val task = LocationServices.getSettingsClient(requireActivity()).checkLocationSettings(builder.build())
                task.addOnSuccessListener(LocationSettingsResponseHandler)
                task.addOnFailureListener { e ->
                    if (e is ResolvableApiException) {
                        try {
                            // Ask the user to turn on location; the result arrives in locationResultLauncher
                            val intentSender = IntentSenderRequest.Builder(e.resolution).build()
                            locationResultLauncher.launch(intentSender)
                        } catch (sendError: IntentSender.SendIntentException) {
                            askLocationDeniedDevice()
                        }
                    } else askLocationDeniedDevice()
                }
            }
        } else requestPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Internal, so code outside this class can call it. It points the location button at the
     * app-settings screen, because the permission can then only be changed there.
     */
    internal fun askLocationDenied() {
        info.locationView.visibility = View.VISIBLE
        info.titleLocationLabel.setText(R.string.cannot_find)
        info.btnNextLocation.setOnClickListener { openSettings() }
        info.btnNextLocation.visibility = View.VISIBLE
    }

    /**
     * Used when device location is off. The button is hidden, so no in-app action is offered.
     */
    private fun askLocationDeniedDevice() {
        info.locationView.visibility = View.VISIBLE
        info.titleLocationLabel.setText(R.string.location_device)
        info.btnNextLocation.visibility = View.INVISIBLE
    }

    /**
     * Keeps both the numeric and the string form of the coordinates, then starts the country
     * lookup.
     */
    internal fun updateLocation(location: Location) {
            locationLat = location.latitude
            locationLong = location.longitude
            locationLatString = location.latitude.toString()
            locationLongString = location.longitude.toString()
            getCountry(location)
    }

    /**
     * Asks for the permission again. The grant callback then picks a provider.
     */
    @SuppressLint("MissingPermission")
    private fun getCurLocation() {
        info.btnNextLocation.bounceButton()
        requestPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)

    }

    private fun getCountry(location: Location) {
        // user allow us to access the location
        info.locationView.visibility = View.INVISIBLE
        info.loadingView.visibility = View.VISIBLE
        info.loadingAnimation.playAnimation()
        // Locale.US sets the language of the returned place names, so the stored country name does
        // not depend on the device language.
        val geocoder = Geocoder(infoContext!!, Locale.US)
        // getFromLocation blocks, so it runs on a plain thread. Results go back to the UI thread,
        // where isAdded guards against using a fragment that has been detached meanwhile.
        Thread {
            try {
                val address = geocoder.getFromLocation(location.latitude, location.longitude, 1)
                infoActivity.runOnUiThread {
                    if (!isAdded) return@runOnUiThread
                    // Only the first address is requested and used. For example, a result with a
                    // country but a null locality calls updateCountry with an empty city, and an
                    // empty result keeps the country as "default".
                    if (address != null && address.isNotEmpty()) {
                        val country = address[0].countryName
                        val city = address[0].locality
                        if (city.isNullOrEmpty()) updateCountry(country, location) else updateCountry(country, location, city)
                    } else {
                        updateCountry(location = location)
                    }
                }
            } catch (error: IOException) {
                infoActivity.runOnUiThread { if (isAdded) missingLocation(error.localizedMessage ?: "") }
            }
        }.start()
    }

    /**
     * Opens TabActivity before the Firestore writes are sent and finishes the host on the UI
     * thread. The geohash uses 11 characters. Both timestamps are in whole seconds, for example
     * 5,999 ms becomes 5. Every notification preference starts enabled.
     */
    private fun updateCountry(country: String = "default", location: Location, city: String = "") {
            currentUser.location = GeoPoint(location.latitude, location.longitude)
            addUnreadNotification(currentUserID()!!, getString(R.string.welcome), getString(R.string.welcome_notification_body), "welcome")
            startActivity(Intent(infoActivity, TabActivity::class.java))
            infoActivity.runOnUiThread { infoActivity.finish() }
            val geoHash = GeoFireUtils.getGeoHashForLocation(GeoLocation(location.latitude, location.longitude), 11)
            usersRef.document(currentUserID()!!).update(mapOf(
                    "location" to currentUser.location,
                    "signup_status" to 1,
                    "geoHash" to geoHash,
                    "logins" to 1,
                    "last_login_at" to todayFormatted(),
                    "last_login_timestamp" to Date().time / 1000,
                    "country" to country,
                    "notificationNewGame" to true,
                    "notificationConfirmedGame" to true,
                    "notificationChats" to true,
                    "notificationUpcoming" to true,
                    "notificationFollower" to true,
                    "signup_timestamp" to Date().time / 1000,
                    "currentLocation" to city
            ))

        // An inviter id saved in prefs adds a two-way follow with the same timestamp on both
        // sides. It also gives the inviter 3 points and then passes this user's document to
        // InvitedByUserHandler.
        val invitedBy = prefs?.branchInvitedBy ?: ""
        if (invitedBy != "") {
            usersRef.document(currentUserID()!!).update(mapOf(
                "invitedBy" to invitedBy
            ))

            val currenDate = Timestamp(Date())
            usersRef.document(currentUserID()!!).collection("following").document(invitedBy).set(mapOf(
                "blocked" to false, "followedOn" to currenDate
            ))
            val followerCollection = usersRef.document(invitedBy).collection("followers")
            followerCollection.document(currentUserID()!!).set(mapOf(
                "blocked" to false, "followingSince" to currenDate
            ))
            usersRef.document(invitedBy).update(mapOf("points" to FieldValue.increment(3L)))
            usersRef.document(currentUserID()!!).get().addOnSuccessListener(InvitedByUserHandler(invitedBy, this))
            // Cleared afterwards so the invite bonus and follows are applied only once.
            prefs?.branchInvitedBy = ""
        }

    }

    /**
     * Puts the location view back from the loading state. The error message is appended to the
     * analytics event name, so an empty message gives just the prefix.
     */
    private fun missingLocation(error: String) {
        info.titleLocationLabel.setText(R.string.cannot_find)
        info.loadingView.visibility = View.INVISIBLE
        info.loadingAnimation.cancelAnimation()
        info.locationView.visibility = View.VISIBLE
        info.btnNextLocation.setOnClickListener { openSettings() }
        analytics("location_err_android_$error")
    }

    /**
     * Opens the system details screen for this app's own package, where location permission can be
     * granted by hand.
     */
    private fun openSettings() {
        info.btnNextLocation.bounceButton()
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", requireContext().packageName, null)
        requireActivity().startActivity(intent)
    }

    /**
     * Builds an invite link whose control parameters carry the current user's id as invitedBy. The
     * link is generated asynchronously. A null url is ignored, and a non-null one is saved both in
     * memory and in Firestore.
     */
    private fun generateBranchLink() {
        val buo = BranchUniversalObject()
            .setCanonicalIdentifier("appInvitation")
            .setTitle(getString(R.string.join_outyplay))
            .setContentImageUrl("https://firebasestorage.googleapis.com/v0/b/demo-app-staging/o/logo.png?alt=media&token=DOWNLOAD_TOKEN")
        val linkProperties = LinkProperties()
            .setFeature("invite")
            .setChannel("App")
            .addControlParameter("\$desktop_url", Keys.websiteUrlPro)
            .addControlParameter("invitedBy", currentUserID()!!)
        buo.generateShortUrl(infoContext!!, linkProperties) { url, _ ->
            if (url != null) {
                currentUser.shareLink = url
                usersRef.document(currentUserID()!!).update(mapOf("shareLink" to url))
            }
        }
    }

    /**
     * Moves on to location without uploading. It stores the generic avatar with photoVerified 1,
     * the same as when cropping fails.
     */
    private fun skipPicture() {
        info.skipBtn.bounceButton()
        checkLocation()
        currentUser.photoVerified = 1
        currentUser.picture = avatarGeneric
        usersRef.document(currentUserID()!!).update(mapOf(
            "picture" to avatarGeneric,
            "photoVerified" to 1
        ))
        analytics("skip_picture_signup_android")
    }

    /**
     * Stops any pending provider updates so the listener does not fire after the view, and its
     * binding, are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        locationManager.removeUpdates(locationListener)
        requestPermissionLauncher.unregister()
    }

}

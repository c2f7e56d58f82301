/*
 * Shows a game's photo album as 24 fixed slots and lets the user add pictures to it. `photosToAdd`
 * holds the photo URLs and `uploaders` holds the matching uploader IDs by index; `game` must be
 * set before the view is created. Tapping a filled slot opens `FullScreenPicture`, and tapping an
 * empty slot opens a library/camera chooser, subject to a daily upload limit. A chosen image is
 * resized and compressed to JPEG, then uploaded to Firebase Storage. Its download URL is written
 * to the game's `photos` collection and appended to the album, and participants are notified at
 * most every 30 minutes. Closing the album clears the user's own unread-photo counter and pops the
 * back stack.
 */
package com.valvovex.outyplay.controller.games

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FieldValue
import com.google.firebase.storage.StorageMetadata
import com.valvovex.outyplay.R
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.databinding.PhotosFragmentBinding
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.convertSportNameLanguage
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.utils.Alerts
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.Values
import com.valvovex.outyplay.utils.addUnreadNotification
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.checkImageDimensions
import com.valvovex.outyplay.utils.dateFormatted
import com.valvovex.outyplay.utils.decodeUri
import com.valvovex.outyplay.utils.getStringForLocale
import com.valvovex.outyplay.utils.resizeProfilePictures
import com.valvovex.outyplay.utils.sendPushNotification
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Date
import java.util.UUID

class PhotosFragment : Fragment() {
    lateinit var photosActivity: FragmentActivity
    lateinit var game: Game
    private lateinit var photos: PhotosFragmentBinding
    var photosContext: Context? = null
    /**
     * Photo URLs shown in slot order; its size is also the index of the next empty slot, so with 3
     * photos the next upload lands in slot index 3.
     */
    var photosToAdd = mutableListOf<String>()
    /**
     * Uploader IDs aligned by index with `photosToAdd`; it may be shorter, which is why
     * `photoTapped` reads it with `getOrNull`.
     */
    var uploaders = mutableListOf<String>()
    private var images: List<ImageView> = listOf()
    private var icons: List<ImageView> = listOf()
    /**
     * Camera target URI, set in `takePicture` before launching the camera and read back in
     * `takePictureLauncher`, which only reports a success flag and not the URI.
     */
    private var imageUri : Uri? = null
    private var imageToUpload : Uri? = null
    private lateinit var currentView : View

    /**
     * Launchers are registered when the fragment is constructed, because the Activity Result API
     * requires registration before the fragment is started. Both branches hide the add icon at
     * index `photosToAdd.size`, the slot the upload will fill.
     */
    private val selectPictureLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            if (uri != null) {
                if (photosToAdd.size > 0) {
                    icons[photosToAdd.size].visibility = View.GONE
                } else {
                    icons[0].visibility = View.GONE
                }
                imageToUpload = uri
                uploadProfileImagesToFireStorage(uri)
            }
        }

    private val takePictureLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            if (success && imageUri != null) {
                if (photosToAdd.size > 0) {
                    icons[photosToAdd.size].visibility = View.GONE
                } else {
                    icons[0].visibility = View.GONE
                }
                imageToUpload = imageUri
                uploadProfileImagesToFireStorage(imageUri!!)
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.photos_fragment, container, false)

    /**
     * Binds the 24 slots, draws any photos passed in and routes every tap and back press through
     * this fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        currentView = view
        photos = PhotosFragmentBinding.bind(view)
        // Stored for the later `!!` uses in upload and notification callbacks.
        photosContext = context
        photosActivity = requireActivity()

        photos.btnBack.setOnClickListener {
            handleClose()
        }

        // List position i is slot i+1 in the layout; `images` and `icons` must keep the same order
        // so an index names one slot in both.
        images = listOf(
            photos.image1, photos.image2, photos.image3, photos.image4, photos.image5, photos.image6,
            photos.image7, photos.image8, photos.image9, photos.image10, photos.image11, photos.image12,
            photos.image13, photos.image14, photos.image15, photos.image16, photos.image17, photos.image18,
            photos.image19, photos.image20, photos.image21, photos.image22, photos.image23, photos.image24
        )

        icons = listOf(
            photos.image1Icon, photos.image2Icon, photos.image3Icon, photos.image4Icon, photos.image5Icon, photos.image6Icon,
            photos.image7Icon, photos.image8Icon, photos.image9Icon, photos.image10Icon, photos.image11Icon, photos.image12Icon,
            photos.image13Icon, photos.image14Icon, photos.image15Icon, photos.image16Icon, photos.image17Icon, photos.image18Icon,
            photos.image19Icon, photos.image20Icon, photos.image21Icon, photos.image22Icon, photos.image23Icon, photos.image24Icon
        )

        if (photosToAdd.isNotEmpty()) {
            // Empty-string entries keep their add icon visible but still count toward
            // `photosToAdd.size`, so `photoTapped` treats that slot as filled.
            photosToAdd.forEachIndexed { it, photo ->
                if (photo != "") {
                    icons[it].visibility = View.GONE
                    Glide.with(photosActivity)
                        .load(photosToAdd[it])
                        .transform(CenterCrop(), RoundedCorners(32))
                        .into(images[it])
                }
            }
        }

        // The image and its overlay icon in the same slot both call `photoTapped` with the same
        // index.
        images.forEachIndexed { index, photo ->
            photo.setOnClickListener {
                photoTapped(index)
            }
        }

        icons.forEachIndexed { index, photo ->
            photo.setOnClickListener {
                photoTapped(index)
            }
        }

        // Tying the callback to `viewLifecycleOwner` removes it when this view is destroyed, so
        // back presses then go to whatever is shown next.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleClose()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    /**
     * Clears the unread counter, resets the `photoToShow` preference and pops the back stack, then
     * restores the bottom navigation bar that `photoTapped` hides.
     */
    fun handleClose() {
        resetUnreadPhotos()
        prefs?.photoToShow = ""
        parentFragmentManager.popBackStack()
        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.VISIBLE
    }

    /**
     * With 2 photos, tapping index 1 opens `photosToAdd[1]` full screen, while index 2 or higher
     * opens the media chooser.
     */
    private fun photoTapped(index : Int) {
        if (index >= 0 && index < photosToAdd.size) {
            val fullScreenPictureFragment = FullScreenPicture()
            fullScreenPictureFragment.picture = photosToAdd[index]
            val uploader = uploaders.getOrNull(index)
            fullScreenPictureFragment.uploader = uploader ?: ""
            fullScreenPictureFragment.gameId = game.id
            fullScreenPictureFragment.fragment = this
            fullScreenPictureFragment.creator = game.createdBy
            // `add` plus `hide(this)` keeps this fragment and its lists alive underneath, and
            // `addToBackStack` lets back return to the album.
            val fragmentTransaction = photosActivity.supportFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.full_fragment_container, fullScreenPictureFragment)
            fragmentTransaction.hide(this)
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
            requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.INVISIBLE
        } else {
            chooseMedia()
        }
    }

    /**
     * `FieldValue.increment` is applied on the server, so uploads from several users at once add
     * up without overwriting each other.
     */
    private fun incrementUnreadPhotos(userId : String) {
        DBRefs.usersRef.document(userId).collection("games").document(game.id)
            .update(mapOf("unreadPhotos" to FieldValue.increment(1L)))
    }

    private fun resetUnreadPhotos() {
        // The document is read first because Firestore `update` fails on a missing document; users
        // without a game entry are skipped.
        DBRefs.usersRef.document(currentUser.uid).collection("games")
            .document(game.id).get().addOnSuccessListener {
                if (it.exists()) {
                    setUnreadPhotos()
                }
            }
    }

    private fun setUnreadPhotos() {
        DBRefs.usersRef.document(currentUser.uid).collection("games").document(game.id)
            .update(mapOf("unreadPhotos" to 0))
    }

    private fun chooseMedia() {
        // The stored count only applies when its date equals today's `dateFormatted()`. If the
        // limit were 5, a count of 5 dated today shows the snackbar, while a count of 5 dated
        // another day opens the chooser.
        if (currentUser.gamePhotoUploadedOn == dateFormatted() && currentUser.gamePhotoUploadedDay >= Values.maxGameUploadsPerDay) {
            Alerts.snackBarInfo(
                StringUtils.getString(R.string.max_daily_pictures),
                currentView,
                photosContext!!
            )
        } else {
            val builder = AlertDialog.Builder(photosContext)
            val options = arrayOf(StringUtils.getString(R.string.choose_from_library),StringUtils.getString(R.string.take_photo))
            builder.setTitle(null)
            builder.setMessage(null)
            // `which` is the position in `options`: 0 is the library picker and 1 is the camera.
            builder.setItems(options) { _, which ->
                when (which) {
                    0 -> selectPictureLauncher.launch("image/*")
                    1 -> takePicture()
                }
            }
            builder.setNegativeButton(StringUtils.getString(R.string.close), null)
            builder.create().show()
        }
    }

    private fun takePicture() {
        // Without camera permission this only requests it with code 1010 and returns; the camera
        // is launched on a later call once permission is granted.
        if (ContextCompat.checkSelfPermission(photosContext!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            val photoFile = createPictureFile()
            // The authority string must match a provider declared as `<package>.provider`, or
            // `getUriForFile` throws.
            val uri = FileProvider.getUriForFile(requireContext(), "${requireActivity().packageName}.provider", photoFile)
            imageUri = uri
            takePictureLauncher.launch(uri)
        } else {
            ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.CAMERA), 1010)
        }
    }

    /**
     * Creates an empty `.jpg` in the app's external Pictures directory with a UUID prefix; if that
     * directory is null, `createTempFile` falls back to the system temp directory.
     */
    private fun createPictureFile(): File {
        val storageDir: File? = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile("JPEG_${UUID.randomUUID()}_", ".jpg", storageDir)
    }

    private fun uploadProfileImagesToFireStorage(image : Uri) {
        // `checkImageDimensions` decides between the resize path and the plain decode path; both
        // are passed 500 as their size argument.
        val bmp = if (checkImageDimensions(image, photosContext!!)) {
            resizeProfilePictures(image, photosContext!!, 500f)
        } else {
            decodeUri(photosContext!!, image, 500)
        }
        val baos = ByteArrayOutputStream()
        // If bmp is null, nothing is uploaded and the slot shows its add icon again.
        if (bmp == null) {
            icons[photosToAdd.size].visibility = View.VISIBLE
            return
        }
        // Quality 90 JPEG bytes are what get uploaded.
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos)
        // `imageName` names both the Storage object and the Firestore photo document, linking the
        // two.
        val imageName = UUID.randomUUID().toString()
        val ref = DBRefs.storageRef.child("games").child(game.id).child("pictures").child("$imageName.jpg")
        val data = baos.toByteArray()
        val metadata = StorageMetadata.Builder().setContentType("application/octet-stream").build()
        val uploadTask = ref.putBytes(data, metadata)
        uploadTask.addOnSuccessListener { taskSnapshot ->
            val urlTask = DBRefs.storageRef.child("games").child(game.id).child("pictures").child("$imageName.jpg").downloadUrl
            urlTask.addOnCompleteListener {
                // On a failed URL lookup nothing is recorded; the `addOnFailureListener` below
                // logs that case.
                if (!it.isSuccessful) return@addOnCompleteListener
                DBRefs.gamesRef.document(game.id).collection("photos").document(imageName).set(
                    mapOf(
                        "url" to it.result.toString(),
                        "uploadedBy" to currentUser.uid
                    )
                )
                // The image is loaded into `images[photosToAdd.size]` before `add` increments the
                // size. With 3 photos it fills index 3 and the size becomes 4; adding first would
                // target index 4.
                Glide.with(photosContext!!).load(it.result.toString()).centerCrop().into(images[photosToAdd.size])
                photosToAdd.add(it.result.toString())
                // Appended together with `photosToAdd` so both lists stay index-aligned.
                uploaders.add(currentUser.uid)
                val now = Date().time
                // Notify participants at most once every 30 minutes
                if ((now - prefs?.sentPhotoNotification!!) / 1000 >= 1800L) {
                    prefs?.sentPhotoNotification = Date().time
                    sendNotificationToParticipants()
                }
                // Same day: the count goes up by one. New day: the date is reset to today and the
                // count to 1. The write below persists this, so `chooseMedia` sees the new count
                // on the next check.
                if (currentUser.gamePhotoUploadedOn == dateFormatted()) {
                    currentUser.gamePhotoUploadedDay += 1
                } else {
                    currentUser.gamePhotoUploadedOn = dateFormatted()
                    currentUser.gamePhotoUploadedDay = 1
                }
                DBRefs.usersRef.document(currentUser.uid).update(mapOf("gamePhotoUploadedOn" to currentUser.gamePhotoUploadedOn,"gamePhotoUploadedDay" to currentUser.gamePhotoUploadedDay))
                analytics("game_photo_uploaded_android")
            }.addOnFailureListener {
                analytics("error_download_url_album_android")
            }
        }.addOnFailureListener {
            analytics("err_uploading_album_android")
        }
    }

    /**
     * Recipients are attending participants whose `gameRequest` is 1, or whose `tournamentRequest`
     * is 1 when `session` is 2. Each recipient triggers two independent Firestore reads.
     */
    private fun sendNotificationToParticipants() {
        var notificationParticipants = game.participants?.filter { it.attending && it.gameRequest == 1}
        if (game.session == 2) {
            notificationParticipants = game.participants?.filter { it.attending && it.tournamentRequest == 1}
        }

        notificationParticipants?.forEach {
            DBRefs.usersRef.document(it.participantId).get().addOnSuccessListener { document ->
                val fcmToken = document.getString("fcmToken") ?: ""
                val notificationChat = document.getBoolean("notificationChats") ?: true
                // The uploader and users blocked in either direction get no push or in-app
                // notification.
                if (it.participantId != currentUser.uid && !blockedUsers.contains(it.participantId) && !blockedByUsers.contains(it.participantId)) {
                    // Title and text are built in the recipient's stored language, defaulting to
                    // "en".
                    val lang = document.getString("language") ?: "en"
                    val convertedSportName = convertSportNameLanguage(game.sport, lang, photosActivity)
                    val title = "$convertedSportName - ${game.placeName}"
                    val description = getStringForLocale(photosContext!!, R.string.new_photo_uploaded, lang, currentUser.username)
                    // A push is sent only with a non-empty token and `notificationChats` not
                    // false; a missing flag counts as true.
                    if (fcmToken != "" && notificationChat) {
                        sendPushNotification(photosContext!!,fcmToken, title, description, mapOf("photoId" to game.id))
                    }
                    // The in-app notification is added even when the push is skipped.
                    addUnreadNotification(it.participantId, title, description, "new_photo")
                }
            }
            // This read has no self or block filter, so every recipient with a game entry,
            // including an attending uploader, gets the unread counter raised; the existence check
            // avoids an `update` on a missing document.
            DBRefs.usersRef.document(it.participantId).collection("games").document(game.id).get().addOnSuccessListener { documentSnapshot ->
                if (documentSnapshot.exists()) {
                    incrementUnreadPhotos(it.participantId)
                }
            }
        }
    }
}

/*
 * Shows one picture full screen and lets the user save it to the gallery or, after confirming,
 * delete it from the game's photo collection and file storage. The host sets the public fields
 * before the fragment is shown, and onViewCreated reads them to load the image and choose which
 * buttons appear. Tapping the image, the back button or system back all lead to closeFullPicture,
 * which pops the back stack. Saving downloads on an IO coroutine and writes into MediaStore, while
 * deleting finds the photo document by its URL and then removes both copies.
 */
package com.valvovex.outyplay.controller.games

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.FullPictureBinding
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.Alerts
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.bounceButton
import java.io.IOException
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

@Suppress("DEPRECATION")
class FullScreenPicture : Fragment() {

    /**
     * Used only after a delete is confirmed, so it must be assigned before then or handleClose
     * throws UninitializedPropertyAccessException.
     */
    lateinit var fragment: PhotosFragment
    var picture = ""
    var uploader = ""
    var gameId = ""
    var creator = ""
    var fromGame = false
    private lateinit var fullPicture: FullPictureBinding
    private lateinit var fullPictureActivity: FragmentActivity
    private lateinit var currentView: View
    private var fullPictureContext: Context? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.full_picture, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        currentView = view
        fullPicture = FullPictureBinding.bind(view)
        fullPictureContext = this.context
        // The activity is cached so the IO coroutine in savePhoto and closeFullPicture can reach
        // the content resolver and the bottom navigation.
        fullPictureActivity = requireActivity()

        Glide.with(fullPicture.fullPictureFragment).load(picture).into(fullPicture.imageView)

        fullPicture.imageView.setOnClickListener {
            closeFullPicture()
        }

        fullPicture.btnSave.setOnClickListener {
            savePhoto()
        }

        fullPicture.btnDelete.setOnClickListener {
            deletePhoto()
        }

        fullPicture.btnBack.setOnClickListener {
            closeFullPicture()
        }

        // Only the uploader or the game creator sees delete, and never when opened from a game;
        // otherwise the button keeps its layout visibility.
        if ((uploader == currentUser.uid || currentUser.uid == creator) && !fromGame) {
            fullPicture.btnDelete.visibility = View.VISIBLE
        }

        if (fromGame) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            fullPicture.btnSave.visibility = View.INVISIBLE
        } else {
            fullPicture.btnSave.visibility = View.VISIBLE
        }

        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                closeFullPicture()
            }
        }
        // Binding the callback to viewLifecycleOwner removes it when this view is destroyed, so
        // system back stops closing a picture that is gone.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)

    }

    // Downloads the picture and stores it as a JPEG in the device gallery
    private fun savePhoto() {
        fullPicture.btnSave.bounceButton()
        // The network request and disk write run off the main thread because execute blocks.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
            OkHttpClient().newCall(Request.Builder().url(picture).build()).execute().use { response ->
                val bitmap = BitmapFactory.decodeStream(response.body?.byteStream()) ?: return@launch
                val filename = "Image_${System.currentTimeMillis()}.jpg"
                val mimeType = "image/jpeg"
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                    put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                    // RELATIVE_PATH is only available from Android 10, so older versions save to
                    // the default image location.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/")
                    }
                }
                val uriSaved = fullPictureActivity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues) ?: return@launch
                fullPictureActivity.contentResolver.openOutputStream(uriSaved)?.use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    fos.flush()
                    fos.close()
                    // The snackbar touches views, so it is posted back to the main thread; the !!
                    // throws if the fragment had no context when its view was created.
                    launch(Dispatchers.Main) {
                        val message = StringUtils.getString(R.string.photo_saved)
                        Alerts.snackBarSuccess(message, currentView, fullPictureContext!!)
                    }
                    analytics("photo_saved_android")
                }
            }
            } catch (e: IOException) {
                // The download failed, so nothing is saved.
            }
        }
    }

    private fun deletePhoto() {
        fullPicture.btnDelete.bounceButton()
        val alert = AlertDialog.Builder(fullPictureContext)
        alert.setTitle(StringUtils.getString(R.string.delete_photo_title))
        alert.setPositiveButton(StringUtils.getString(R.string.close), null)
        // Deleting sits on the negative button, while the positive button only dismisses the
        // dialog.
        alert.setNegativeButton(StringUtils.getString(R.string.delete_photo)) { _, _ ->
            removePhoto()
        }
        alert.show()
    }

    private fun removePhoto() {
        // The photo is matched by its url field; if several documents match, only the first is
        // used.
        DBRefs.gamesRef.document(gameId).collection("photos").whereEqualTo("url", picture).get().addOnSuccessListener { result ->
            if (result.documents.size > 0) {
                val photoId = result.documents.first().id
                if (photoId != "") {
                    // The screen closes before the deletes are sent, and neither delete is
                    // awaited.
                    closeFullPicture()
                    fragment.handleClose()
                    DBRefs.gamesRef.document(gameId).collection("photos").document(photoId).delete()
                    // The stored file name is the document id plus .jpg, so these two must stay in
                    // step.
                    DBRefs.storageRef.child("games").child(gameId).child("pictures").child("$photoId.jpg").delete()
                    analytics("photo_deleted_android")
                }
            }
        }
    }

    private fun closeFullPicture() {
        parentFragmentManager.popBackStack()
        if (fromGame) {
            // When opened from a game, the bottom navigation is made visible again on the way out.
            fullPictureActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.VISIBLE
        }
    }


}

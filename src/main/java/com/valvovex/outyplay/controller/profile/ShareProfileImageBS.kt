/*
 * Bottom sheet that lets the user save a supplied profile bitmap to the device's Pictures, or send
 * it to an Instagram story. Whoever shows the sheet must assign image first, because both actions
 * read it. onViewCreated binds views, makes the sheet draggable, hides the Instagram button when
 * that app's package can't be found, and wires the save button. saveImage writes a JPEG through
 * MediaStore on Android 10 and later, marking it pending until written, or to a public file on
 * older versions. It then shows a success snackbar and dismisses after 1.5 seconds.
 * shareOnInstagram writes a PNG into the cache, exposes it through FileProvider and launches
 * Instagram's add-to-story intent.
 */
package com.valvovex.outyplay.controller.profile

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.StringUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.ShareProfileImageBsBinding
import com.valvovex.outyplay.utils.Alerts
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.UUID

class ShareProfileImageBS : BottomSheetDialogFragment(){
    /**
     * Set in onViewCreated and used for the package name and for launching Instagram, even after
     * the sheet is dismissed.
     */
    lateinit var fragmentActivity: FragmentActivity
    private lateinit var currentView: View
    private lateinit var binding: ShareProfileImageBsBinding
    private var shareProfileImageContext : Context? = null
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException in either
     * action.
     */
    lateinit var image: Bitmap

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.share_profile_image_bs, container, false)
        // Bloquear eventos táctiles en el fragment y en el fondo
        rootView.findViewById<View>(R.id.shareprofileimage_view).setOnTouchListener { _, _ ->
            // No hacer nada, permitiendo que solo los elementos hijos reciban toques
            true
        }
        return rootView
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inicializar el contexto
        fragmentActivity = requireActivity()
        binding = ShareProfileImageBsBinding.bind(view)
        shareProfileImageContext = context
        currentView = view

        (view.parent as? View)?.let {
            val behavior = BottomSheetBehavior.from(it)
            // Habilitar el arrastre
            behavior.isDraggable = true

        }

        // Compartir en Instagram
        try {
            // getPackageInfo throws when the package is absent, so the listener is only attached
            // when the lookup succeeds; otherwise the catch hides the button.
            shareProfileImageContext!!.packageManager.getPackageInfo("com.instagram.android", 0)
            binding.shareInstagramBtn.setOnClickListener {
                shareOnInstagram()
            }
        } catch (e: Exception) {
            binding.shareInstagramBtn.visibility = View.GONE
        }

        // Configurar el botón de guardar imagen
        binding.saveImageBtn.setOnClickListener {
            saveImage()
        }
    }

    private fun saveImage(){
        var pendingUri: Uri? = null
        // The storage route is chosen by API level, and the result is null on the newer route if
        // the MediaStore insert fails.
        val fos: OutputStream? = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Crea un entry en la misma colección utilizando ContentValues
            val resolver = shareProfileImageContext!!.contentResolver
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, "${UUID.randomUUID()}.jpg")
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                // Indica que el archivo está en proceso de guardarse
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }

            // If insert returns null, no stream is opened, nothing is written and no snackbar
            // appears.
            val imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            val openos = imageUri?.let { resolver.openOutputStream(it) }
            // Kept so the pending flag can be cleared once writing ends.
            pendingUri = imageUri
            openos
        } else {
            // Older versions write straight to the public Pictures directory and register the
            // absolute path in MediaStore through the DATA column.
            val imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val file = File(imagesDir, "${UUID.randomUUID()}.jpg")
            val openos = FileOutputStream(file)

            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DATA, file.absolutePath)
            }
            val imageUri = shareProfileImageContext!!.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues
            )
            shareProfileImageContext!!.contentResolver.update(imageUri!!, contentValues, null, null)
            openos
        }
        // use closes the stream even if compress throws; the snackbar and the delayed dismiss only
        // run when a stream exists.
        fos?.use {
            // Comprime y guarda el bitmap en el archivo
            image.compress(Bitmap.CompressFormat.JPEG, 100, it)
            val message = StringUtils.getString(R.string.photo_saved)
            Alerts.snackBarSuccess(message, currentView, shareProfileImageContext!!)
            // The 1500 ms delay leaves the snackbar visible before the sheet closes.
            Handler(Looper.getMainLooper()).postDelayed({
                dismiss()
            }, 1500)
        }
        // Indica que el archivo ya está escrito
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Runs after use has closed the stream, and whenever insert produced a URI, even if
            // nothing was written. Clearing IS_PENDING lets other apps see the item.
            pendingUri?.let {
                val doneValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.IS_PENDING, 0)
                }
                shareProfileImageContext!!.contentResolver.update(it, doneValues, null, null)
            }
        }
    }

    private fun shareOnInstagram() {
        val image = image
        // A random name in the app cache keeps earlier shares from being overwritten, so each
        // share leaves a new file there.
        val cachePath = File(shareProfileImageContext!!.cacheDir, UUID.randomUUID().toString() + ".png")
        val stream = FileOutputStream(cachePath)
        image.compress(Bitmap.CompressFormat.PNG, 100, stream)
        stream.flush()
        stream.close()
        // The authority is the package name plus ".provider" and must match a FileProvider the app
        // declares, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(shareProfileImageContext!!, fragmentActivity.packageName+".provider", cachePath)
        val intent = Intent("com.instagram.share.ADD_TO_STORY").apply {
            setPackage("com.instagram.android")
            // Instagram's story intent identifies the sending app through the Facebook app id in
            // source_application.
            putExtra("source_application", getString(R.string.facebook_app_id))
            putExtra(Intent.EXTRA_STREAM, uri)
            setDataAndType(uri, "image/png")
            // Gives Instagram temporary read access to the content URI, since it can't open the
            // private cache file directly.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // The sheet is dismissed before launching, and the launch uses the saved activity
        // reference rather than the fragment.
        dismiss()
        fragmentActivity.startActivity(intent)
    }
}

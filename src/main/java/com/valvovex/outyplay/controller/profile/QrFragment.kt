/*
 * Shows the current user's share link as a QR code and closes back to the previous screen.
 * onViewCreated binds the layout, stores the context, asks generateQRCode for a bitmap and loads
 * it into the image view with Glide. generateQRCode reuses currentUser.shareLink when it is
 * non-empty. Otherwise it builds a Branch short link asynchronously, caches it on currentUser,
 * writes it to the user's document, and then encodes it. Both the on-screen back button and the
 * system back action go through handleCloseQR.
 */
package com.valvovex.outyplay.controller.profile

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.graphics.createBitmap
import androidx.core.graphics.set
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.QrFragmentBinding
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.Keys
import com.valvovex.outyplay.utils.currentUserID
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.LinkProperties

class QrFragment : Fragment() {
    private lateinit var qr: QrFragmentBinding
    /**
     * Saved in onViewCreated and read with !! by generateQRCode and createQRCodeBitmap, so both
     * rely on it being set before they run.
     */
    private var qrContext : Context? = null
    private lateinit var qrActivity: FragmentActivity
    private lateinit var currentView: View

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.qr_fragment, container, false)
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        currentView = view

        qr = QrFragmentBinding.bind(view)

        qrContext = context
        qrActivity = requireActivity()

        // The bitmap may be null when link creation fails or encoding throws, and Glide is handed
        // that null as it is.
        generateQRCode { bitmap ->
            Glide.with(qrContext!!)
                .load(bitmap)
                .into(qr.qrCode)
        }

        // Cerrar la vista
        qr.qrBack.setOnClickListener {
            handleCloseQR()
        }

        // Agregar el OnBackPressedCallback
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Este método se ejecutará cuando se presione el botón de retroceso
                handleCloseQR()
            }
        }

// Agrega el callback al dispatcher
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }


    /**
     * Returns its result through a callback because the uncached path waits for Branch's
     * asynchronous short-URL generation; the cached path calls back at once.
     */
    private fun generateQRCode(callback: (Bitmap?) -> Unit) {
        val link = currentUser.shareLink

        // A cached link skips the network round-trip entirely.
        if (link.isNotEmpty()) {
            callback(createQRCodeBitmap(link))
        } else {
            val buo = BranchUniversalObject()
                .setCanonicalIdentifier("appInvitation")
                .setTitle(getString(R.string.join_outyplay))
                .setContentImageUrl("https://firebasestorage.googleapis.com/v0/b/example-bucket/o/logo.png?alt=media&token=YOUR_STORAGE_TOKEN")

            val websiteUrlPro = Keys.websiteUrlPro
            // invitedBy carries the current user's uid inside the link, and desktop clicks are
            // sent to websiteUrlPro.
            val lp = LinkProperties()
                .setFeature("invite")
                .setChannel("App")
                .addControlParameter("\$desktop_url", websiteUrlPro)
                .addControlParameter("invitedBy", currentUser.uid)

            // Generar el enlace corto de manera asíncrona
            buo.generateShortUrl(qrContext!!, lp) { url, error ->
                if (url != null) {
                    // The link is cached in memory first so later openings take the fast path; the
                    // database update is not awaited, and the QR is built whether or not it
                    // succeeds.
                    currentUser.shareLink = url
                    DBRefs.usersRef.document(currentUserID()!!).update(
                        mapOf(
                            "shareLink" to url
                        )
                    )
                    callback(createQRCodeBitmap(currentUser.shareLink))
                } else {
                    // On error shareLink is left unchanged, so the next opening tries to generate
                    // the link again.
                    callback(null)
                }
            }
        }
    }

    /**
     * Returns null instead of throwing when encoding fails.
     */
    private fun createQRCodeBitmap(qrCodeData: String): Bitmap? {
        val writer = QRCodeWriter()
        return try {
            // The writer fits the modules into the requested 250x250 size, so the real dimensions
            // are read back from the matrix rather than assumed.
            val bitMatrix = writer.encode(qrCodeData, BarcodeFormat.QR_CODE, 250, 250)
            val width = bitMatrix.width
            val height = bitMatrix.height
            // RGB_565 keeps no alpha channel, so only the RGB parts of the two colours survive.
            val bitmap = createBitmap(width, height, Bitmap.Config.RGB_565)


            for (x in 0 until width) {
                for (y in 0 until height) {
                    // Set modules take the text colour and unset ones the background colour from
                    // resources; both colours are looked up again for each pixel.
                    bitmap[x, y] = if (bitMatrix[x, y]) ContextCompat.getColor(
                        qrContext!!,
                        R.color.text
                    ) else ContextCompat.getColor(qrContext!!, R.color.background)
                }
            }
            bitmap
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Pops this entry off the parent's back stack and makes the activity's bottom navigation bar
     * visible again.
     */
    private fun handleCloseQR() {
        parentFragmentManager.popBackStack()

        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).apply {
            visibility = View.VISIBLE
        }
    }
}

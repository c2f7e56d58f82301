/*
 * Loads images from a content Uri through the ContentResolver and BitmapFactory. One function
 * reads only the header to test the size. The others decode the pixels and rescale so the image
 * fits a target size. Each function opens and closes its own stream, so they can be called in any
 * order.
 */
package com.valvovex.outyplay.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import java.io.InputStream
import kotlin.math.max

fun checkImageDimensions(uri: Uri, context: Context): Boolean {
    // Only outWidth and outHeight are filled and no pixels are allocated. On a null stream or
    // unreadable data both stay -1, so the function returns false.
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    context.contentResolver.openInputStream(uri).also {
        BitmapFactory.decodeStream(it, null, options)
        it?.close()
    }
    val imageWidth = options.outWidth
    val imageHeight = options.outHeight
    return imageWidth > 500 || imageHeight > 500
}

fun resizeProfilePictures(uri: Uri, context: Context, size: Float): Bitmap? {
    val options = BitmapFactory.Options()
    val input = context.contentResolver.openInputStream(uri)
    val bitmap = BitmapFactory.decodeStream(input, null, options)
    input?.close()

    bitmap?.let { bit ->
        val fw = size.div(bit.width)
        val fh = size.div(bit.height)
        val sizes: Pair<Int, Int>
        val newWidth: Int
        val newHeight: Int

        // The smaller factor is used so both sides fit inside size. For example, 1000x500 with
        // size 250 gives fw 0.25 and fh 0.5, so the result is 250x125. Smaller images are scaled
        // up.
        if (fw > fh) {
            newWidth = fh.times(bitmap.width).toInt()
            newHeight = fh.times(bitmap.height).toInt()
            sizes = Pair(newWidth, newHeight)
        } else {
            newWidth = fw.times(bitmap.width).toInt()
            newHeight = fw.times(bitmap.height).toInt()
            sizes = Pair(newWidth, newHeight)
        }
        return Bitmap.createScaledBitmap(bitmap, sizes.first, sizes.second, true)
    }
    return null
}

fun decodeUri(c: Context, uri: Uri, requiredSize: Int): Bitmap? {
    var inputStream: InputStream? = null
    var bitmap: Bitmap? = null
    try {
        inputStream = c.contentResolver.openInputStream(uri)
        val o = BitmapFactory.Options()
        o.inJustDecodeBounds = true
        BitmapFactory.decodeStream(inputStream, null, o)

        var widthTmp = o.outWidth
        var heightTmp = o.outHeight
        var scale = 1
        // Largest power-of-two sample size that keeps both sides at least requiredSize
        while (true) {
            // For example, 4000x3000 with requiredSize 500 halves to 2000x1500, then 1000x750,
            // then stops because 375 < 500, leaving scale 4.
            if (widthTmp / 2 < requiredSize || heightTmp / 2 < requiredSize) {
                break
            }
            widthTmp /= 2
            heightTmp /= 2
            scale *= 2
        }
        val o2 = BitmapFactory.Options()
        o2.inSampleSize = scale
        if (inputStream != null) {
            inputStream.close()
        }
        // The bounds pass consumed the first stream, so the Uri is reopened for the pixel decode.
        inputStream = c.contentResolver.openInputStream(uri)
        bitmap = BitmapFactory.decodeStream(inputStream, null, o2)
        // This brings the longer side to exactly requiredSize, so the 1000x750 sample above
        // becomes 500x375.
        val ratio = if (bitmap != null) {
            (requiredSize / max(bitmap.width, bitmap.height).toFloat())
        } else 1f
        val newWidth = bitmap?.width?.times(ratio)?.toInt() ?: 0
        val newHeight = bitmap?.height?.times(ratio)?.toInt() ?: 0
        bitmap = bitmap?.let { Bitmap.createScaledBitmap(it, newWidth, newHeight, true) }
    } catch (e: Exception) {
        return null
    } finally {
        if (inputStream != null) {
            inputStream.close()
        }
    }
    return bitmap
}

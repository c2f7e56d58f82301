/*
 * Center-crops the source bitmap to a square, draws it clipped to a circle, then strokes a colored
 * ring along the circle's edge, as a Glide transformation. The output is always a square whose
 * side is the source's shorter side, because outWidth and outHeight are not used. The disk cache
 * key includes both border width and color, so results with different borders are cached
 * separately.
 */
package com.valvovex.outyplay.utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

// Transformación circular con borde de color
class CircleBorderTransform(
    private val borderWidth: Float,
    private val borderColor: Int
) : BitmapTransformation() {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        val uniqueKey = "circleBorderTransform:${borderWidth}:${borderColor}"
        messageDigest.update(uniqueKey.toByteArray())
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val size = minOf(toTransform.width, toTransform.height)
        // Offsets center the crop, so a 300x200 source gives size 200, x 50 and y 0, keeping the
        // middle 200x200 region.
        val x = (toTransform.width - size) / 2
        val y = (toTransform.height - size) / 2

        val squaredBitmap = Bitmap.createBitmap(toTransform, x, y, size, size)
        val result = pool.get(size, size, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(result)

        // Dibuja la imagen
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }

        val cx = size / 2f
        val cy = size / 2f
        val radius = size / 2f

        canvas.drawCircle(cx, cy, radius, paint)

        // Dibuja el borde
        val borderPaint = Paint().apply {
            isAntiAlias = true
            color = borderColor
            style = Paint.Style.STROKE
            strokeWidth = borderWidth
        }
        // A stroke is centered on its path, so the radius shrinks by half the width to keep the
        // ring inside the bitmap; with size 200 and width 8, the radius is 96 and the ring spans
        // 92 to 100.
        canvas.drawCircle(cx, cy, radius - borderWidth / 2, borderPaint)

        return result
    }
}

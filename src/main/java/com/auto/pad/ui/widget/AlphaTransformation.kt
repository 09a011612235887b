/*
 * Glide bitmap transformation that copies the source image onto a new bitmap of the same size and
 * config, drawn at a uniform opacity set by alpha.
 */
package com.auto.pad.ui.widget

import android.graphics.Bitmap

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

class AlphaTransformation(val alpha: Float) : BitmapTransformation() {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Putting alpha in the key gives each opacity its own cached result.
        messageDigest.update("AlphaTransformation$alpha".toByteArray())
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val bitmap = Bitmap.createBitmap(toTransform.width, toTransform.height, toTransform.config)
        val canvas = android.graphics.Canvas(bitmap)
        val paint = android.graphics.Paint()
        // This maps alpha onto the paint's 0–255 range, dropping the fraction: 0.5 gives 127.5,
        // stored as 127.
        paint.alpha = (alpha * 255).toInt()
        canvas.drawBitmap(toTransform, 0f, 0f, paint)
        return bitmap
    }
}

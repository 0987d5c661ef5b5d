/*
 * Defines a Glide transformation that multiplies each pixel's red, green and blue by a fixed
 * factor and leaves alpha unchanged. transform draws the source onto a new bitmap through a
 * color-matrix paint. equals and hashCode compare only the factor.
 */
package com.valtania.app.ui.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import java.security.MessageDigest

/**
 * 按比例缩放图片的RGB通道
 */
class AlphaBitmapTransformation(private val alpha:Float) : Transformation<Bitmap> {

    override fun transform(
        context: Context,
        resource: Resource<Bitmap>,
        outWidth: Int,
        outHeight: Int
    ): Resource<Bitmap> {
        //原始图片
        val bitmapSource = resource.get()

        // The output keeps the source size and config; outWidth and outHeight are not used.
        val bitmapAlpha = Bitmap.createBitmap(bitmapSource.width, bitmapSource.height, bitmapSource.config)
        val canvas = Canvas(bitmapAlpha)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val colorMatrix = ColorMatrix()
        colorMatrix.setSaturation(1f)
        //按比例缩放RGB通道，透明通道不变
        colorMatrix.setScale(alpha, alpha, alpha, 1f)
        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)

        //将原始图按照新的Matrix画到Canvas中。
        canvas.drawBitmap(bitmapSource, 0f, 0f, paint)

        // Wrapping the bitmap with the bitmap pool lets Glide reuse it once the resource is
        // released.
        return BitmapResource(bitmapAlpha, Glide.get(context).bitmapPool)
    }


    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    }

    override fun equals(other: Any?): Boolean {
        return other is AlphaBitmapTransformation && other.alpha == alpha
    }

    override fun hashCode(): Int {
        return alpha.hashCode()
    }
}

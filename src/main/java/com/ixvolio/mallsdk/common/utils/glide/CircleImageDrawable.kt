/*
 * Paints the bitmap through a clamped shader clipped to a circle. The shader's matrix is rebuilt
 * on every draw, so the image is scaled to cover the smaller side of the current bounds and
 * centred in them.
 */
package com.ixvolio.mallsdk.common.utils.glide

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable

/**
 * A bitmap drawn as a circle filling the drawable's bounds (a round placeholder).
 */
class CircleImageDrawable(private val bitmap: Bitmap) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    }

    override fun draw(canvas: Canvas) {
        // The diameter is the shorter side of the bounds, and empty bounds draw nothing.
        val size = minOf(bounds.width(), bounds.height()).toFloat()
        if (size <= 0) return
        // Maps the bitmap's shorter side onto the diameter: a 200x100 bitmap in 50x50 bounds gets
        // 0.5 and becomes 100x50.
        val scale = size / minOf(bitmap.width, bitmap.height)
        paint.shader.setLocalMatrix(Matrix().apply {
            setScale(scale, scale)
            // Centres the scaled bitmap: in that example x moves by left + (50 - 100) / 2 = left -
            // 25, and y by top + 0.
            postTranslate(bounds.left + (bounds.width() - bitmap.width * scale) / 2, bounds.top + (bounds.height() - bitmap.height * scale) / 2)
        })
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), size / 2, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * Reported as translucent because pixels outside the circle stay clear.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth(): Int = bitmap.width

    override fun getIntrinsicHeight(): Int = bitmap.height
}

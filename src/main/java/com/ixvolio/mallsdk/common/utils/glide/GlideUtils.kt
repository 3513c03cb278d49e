/*
 * Wraps Glide loads into an ImageView. Plain loads centre-crop, with optional rounded corners and
 * placeholder. Circle loads use CircleCrop, and the border variant paints a white oval behind
 * padding.
 */
package com.ixvolio.mallsdk.common.utils.glide

import android.graphics.Color
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

object GlideUtils {

    /**
     * roundedCorners: 圆角(dp)，0 为直角；placeholder 为 0 时不设占位图
     */
    @JvmStatic
    @JvmOverloads
    fun load(imageView: ImageView, url: String?, placeholder: Int = 0, roundedCorners: Float = 0f) {
        // Corners given in dp become pixels through the screen density: 8dp at density 3 gives
        // 24px. CenterCrop runs before RoundedCorners, so the rounding applies to the cropped
        // image.
        var options = if (roundedCorners > 0) {
            val radius = (roundedCorners * imageView.resources.displayMetrics.density).toInt()
            RequestOptions().transform(CenterCrop(), RoundedCorners(radius))
        } else RequestOptions().centerCrop()
        // One resource serves as both the placeholder and the error image.
        if (placeholder != 0) options = options.placeholder(placeholder).error(placeholder)
        Glide.with(imageView).load(url).apply(options).into(imageView)
    }

    /**
     * 圆形图片；borderWidth(dp) 大于0时加白色描边
     */
    @JvmStatic
    @JvmOverloads
    fun loadCircle(imageView: ImageView, url: String?, placeholder: Int, error: Int) {
        Glide.with(imageView).load(url).placeholder(placeholder).error(error)
            .apply(RequestOptions.bitmapTransform(CircleCrop())).into(imageView)
    }

    @JvmStatic
    @JvmOverloads
    fun loadCircle(imageView: ImageView, url: String?, borderWidth: Float = 0f) {
        // With no border, the view's padding and background are left as they were.
        Glide.with(imageView).load(url).apply(RequestOptions.bitmapTransform(CircleCrop())).into(imageView)
        if (borderWidth > 0) {
            // Raised to at least 1px so a tiny positive width still shows: 0.2dp at density 2 is
            // 0.4, which truncates to 0 and is lifted to 1.
            val border = (borderWidth * imageView.resources.displayMetrics.density).toInt().coerceAtLeast(1)
            // The padding shrinks the image inside the view, so the white oval background shows
            // around it as a ring.
            imageView.setPadding(border, border, border, border)
            imageView.background = android.graphics.drawable.GradientDrawable().apply {
                shape = android.graphics.drawable.GradientDrawable.OVAL
                setColor(Color.WHITE)
            }
        }
    }
}

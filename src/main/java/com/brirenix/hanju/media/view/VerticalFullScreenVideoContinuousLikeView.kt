package com.brirenix.hanju.media.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import com.bsy.hz.R

/**
 * The layer over a full-screen video where each tap of a run of likes shows a heart at the
 * finger, growing and fading away.
 */
class VerticalFullScreenVideoContinuousLikeView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val HEART_SIZE_DP = 80
        private const val DURATION_MS = 600L
    }

    fun showLike(event: MotionEvent?) {
        event ?: return
        // 80dp in pixels, for example 240px at density 3.
        val size = (HEART_SIZE_DP * resources.displayMetrics.density).toInt()
        val heart = ImageView(context)
        heart.setImageResource(R.mipmap.like_icon_highlight)
        val params = LayoutParams(size, size)
        // Centres the heart on the finger horizontally and puts its bottom edge at the finger.
        params.leftMargin = (event.x - size / 2).toInt()
        params.topMargin = (event.y - size).toInt()
        addView(heart, params)
        // The heart rises by half its size while growing to 1.5x and fading. Each tap adds its own
        // view, and that view is removed when its animation ends.
        heart.animate().scaleX(1.5f).scaleY(1.5f).alpha(0f).translationY(-size / 2f)
                .setDuration(DURATION_MS)
                .withEndAction { removeView(heart) }
                .start()
    }
}

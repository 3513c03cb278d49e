/*
 * Builds the animator for one like heart but does not start it. The caller adds the ImageView to
 * the container beforehand, starts the set, and removes the view when the set ends.
 */
package com.ixvolio.mallsdk.live.manage

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.utils.getDp
import kotlin.random.Random

/**
 * Animations of the live room.
 */
object LiveRoomAnimators {

    /**
     * A heart rising from the like button through the container, drifting aside and fading.
     */
    fun showLikeAnimation(likeBtn: View, container: FrameLayout, starIv: ImageView): AnimatorSet {
        starIv.setImageResource(R.mipmap.danmaku_liked_icon)
        val size = getDp(32)
        val btnLocation = IntArray(2)
        val containerLocation = IntArray(2)
        likeBtn.getLocationInWindow(btnLocation)
        container.getLocationInWindow(containerLocation)
        starIv.layoutParams = FrameLayout.LayoutParams(size, size)
        // Window positions are subtracted so the heart sits in the container's own frame, centred
        // over the button and one heart height above its top. Example: a button at x 300 with
        // width 120, 96px hearts and the container at x 0 gives x 312.
        starIv.x = (btnLocation[0] - containerLocation[0] + (likeBtn.width - size) / 2).toFloat()
        starIv.y = (btnLocation[1] - containerLocation[1] - size).toFloat()

        val rise = ObjectAnimator.ofFloat(starIv, View.TRANSLATION_Y, starIv.y, starIv.y - getDp(200))
        val drift = ObjectAnimator.ofFloat(starIv, View.TRANSLATION_X, starIv.x, starIv.x + Random.nextInt(-getDp(40), getDp(40) + 1))
        val fade = ObjectAnimator.ofFloat(starIv, View.ALPHA, 1f, 0f)
        val scaleX = ObjectAnimator.ofFloat(starIv, View.SCALE_X, 0.6f, 1.2f)
        val scaleY = ObjectAnimator.ofFloat(starIv, View.SCALE_Y, 0.6f, 1.2f)
        return AnimatorSet().apply {
            playTogether(rise, drift, fade, scaleX, scaleY)
            duration = 1200
            interpolator = DecelerateInterpolator()
        }
    }
}

package com.ixvolio.mallsdk.live

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.utils.gone
import com.ixvolio.mallsdk.common.utils.visible
import com.ixvolio.mallsdk.live.manage.LiveRoomAnimators

/**
 * A like in the replay: taps are counted and sent together a second after the last one, and each
 * tap flies a heart up from the button.
 */
internal class ReplayLikeClickListener(private val activity: ReplayActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.likeCombo++
        activity.likeHandler.removeCallbacks(activity.likeRunnable)
        activity.likeHandler.postDelayed(activity.likeRunnable, 1000)

        val animationLy = activity.findViewById<FrameLayout>(R.id.like_animation_ly)
        // Each tap adds its own heart view, which is removed when its animation ends, so hearts
        // can overlap.
        val starIv = ImageView(activity)
        animationLy.addView(starIv)
        animationLy.visible()
        val animatorSet = LiveRoomAnimators.showLikeAnimation(v, animationLy, starIv)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animationLy.removeView(starIv)
                animationLy.gone()
            }
        })
        animatorSet.start()
    }
}

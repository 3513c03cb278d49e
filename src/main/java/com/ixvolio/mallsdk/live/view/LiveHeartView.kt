/*
 * Listens on the default EventBus only while attached to a window. Each LiveLikeEvent adds up to
 * five short-lived ImageViews, animates them with LiveRoomAnimators.showLikeAnimation, and removes
 * each one when its animation ends.
 */
package com.ixvolio.mallsdk.live.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.live.manage.LiveRoomAnimators
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Hearts rising from the like button (live_like_btn, found from the parent) when other viewers
 * like the room, up to five per like message.
 */
class LiveHeartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Carries the number of likes in one message.
     */
    class LiveLikeEvent(val count: Int)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        /**
         * EventBus throws if the same subscriber registers twice, so a repeated attach is guarded.
         */
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        // Unregistering before detach stops events from adding hearts to a view that has left the
        // window.
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLiveLikeEvent(event: LiveLikeEvent) {
        // Falls back to this view as the start point when the like button isn't in the tree.
        val from = (parent as? View)?.rootView?.findViewById<View>(R.id.live_like_btn) ?: this
        // Caps the count at five; a count of zero or below adds no heart.
        for (i in 0 until minOf(event.count, 5)) {
            val heart = ImageView(context)
            addView(heart)
            val set = LiveRoomAnimators.showLikeAnimation(from, this, heart)
            // Staggers the hearts. A count of 3 starts them at 0, 150 and 300 ms.
            set.startDelay = i * 150L
            set.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Each heart removes itself, so repeated likes don't leave views behind.
                    removeView(heart)
                }
            })
            set.start()
        }
    }
}

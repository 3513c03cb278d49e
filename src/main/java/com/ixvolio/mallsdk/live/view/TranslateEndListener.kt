package com.ixvolio.mallsdk.live.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.ixvolio.mallsdk.R

/**
 * When the notice has slid in: scroll its text once, then fade the notice out (AnimOutStarter).
 */
internal class TranslateEndListener(val view: NoticeMessageView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        val tv = view.findViewById<MarqueeTextView>(R.id.notice_msg_tv)
        // Set before the scroll starts so its end is never missed.
        tv.setOnCompleteListener(AnimOutStarter(this))
        tv.post(ScrollRestarter(this))
    }
}

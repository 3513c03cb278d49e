/*
 * A Runnable that restarts scrolling of the notice text inside the listener's view.
 */
package com.ixvolio.mallsdk.live.view

import com.ixvolio.mallsdk.R

internal class ScrollRestarter(private val listener: TranslateEndListener) : Runnable {
    override fun run() {
        listener.view.findViewById<MarqueeTextView>(R.id.notice_msg_tv).restartScroll()
    }
}

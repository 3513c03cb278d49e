/*
 * Starts the view's fade-out animator five seconds after the marquee text reports that it has
 * finished.
 */
package com.ixvolio.mallsdk.live.view

internal class AnimOutStarter(private val listener: TranslateEndListener) :
    MarqueeTextView.OnCompleteListener {
    override fun onComplete() {
        listener.view.postDelayed({ listener.view.animOut?.start() }, 5000L)
    }
}

/*
 * Adapts Animation.AnimationListener to a single callback run on end; start and repeat events are
 * ignored.
 */
package com.ixvolio.mallsdk.live

import android.view.animation.Animation

/**
 * Runs the callback when the fade-out ends.
 */
internal class ClearAnimationListener(private val onAnimationEndCallback: () -> Unit) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        onAnimationEndCallback()
    }
}

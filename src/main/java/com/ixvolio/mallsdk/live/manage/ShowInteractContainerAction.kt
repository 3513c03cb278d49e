/*
 * Finishes the interaction container's clear animation by making the container invisible and
 * showing the button that turns clear mode off.
 */
package com.ixvolio.mallsdk.live.manage

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.utils.invisible
import com.ixvolio.mallsdk.common.utils.visible

/**
 * 清屏动画的回调之一
 */
internal class ShowInteractContainerAction(private val manager: LiveRoomInteractManager) : () -> Unit {
    override fun invoke() {
        manager.containerView.findViewById<ConstraintLayout>(R.id.interact_container_ly).invisible()
        manager.containerView.findViewById<ImageView>(R.id.live_clear_off_btn).visible()
    }
}

/*
 * Redraws the follow button with true once its clear animation ends.
 */
package com.ixvolio.mallsdk.live.manage

/**
 * 清屏动画的回调之一
 */
internal class UpdateFollowBtnAction(private val manager: LiveRoomInteractManager) : () -> Unit {
    override fun invoke() {
        manager.updateFollowBtn(true)
    }
}

/*
 * Shows the follow-coupon popup anchored to the follow button, unless the manager is no longer
 * displaying or the follow status is already 1. Both checks run at invoke time, because the action
 * fires after a delay.
 */
package com.ixvolio.mallsdk.live.manage

import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.customview.FollowAnimationButton
import com.ixvolio.mallsdk.live.dialog.FollowCouponPopup

/**
 * Post 10s 后显示关注领券
 */
internal class ShowFollowCouponPopupAction(
    private val manager: LiveRoomInteractManager
) : () -> Unit {

    override fun invoke() {
        if (!manager.displaying) {
            return
        }
        val status = manager.viewModel.followStatus.value
        if (status == 1) {
            return
        }
        FollowCouponPopup(manager.activity).showPopupWindow(
            manager.containerView.findViewById<FollowAnimationButton>(R.id.follow_btn),
            manager.viewModel
        )
    }

}

/*
 * Reacts to the live room's clear-screen flag. When the flag is set, the follow button and the
 * interaction container each run the manager's clear animation, with a callback that finishes
 * hiding that view. When it is cleared, the container is shown again, the clear-off button is
 * hidden and the follow button is redrawn from the current follow status.
 */
package com.ixvolio.mallsdk.live.manage

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.utils.gone
import com.ixvolio.mallsdk.common.utils.visible
import com.ixvolio.mallsdk.customview.FollowAnimationButton

internal class FollowStatusObserver(private val manager: LiveRoomInteractManager) :
    Observer<Boolean> {

    /**
     * In clear-screen mode both views animate out, and each callback runs when its animation
     * finishes.
     */
    override fun onChanged(isClear: Boolean) {
        if (isClear) {
            manager.startClearAnimation(manager.containerView.findViewById<FollowAnimationButton>(R.id.follow_btn), UpdateFollowBtnAction(manager))
            manager.startClearAnimation(manager.containerView.findViewById<ConstraintLayout>(R.id.interact_container_ly), ShowInteractContainerAction(manager))
        } else {
            manager.containerView.findViewById<ConstraintLayout>(R.id.interact_container_ly).visible()
            manager.containerView.findViewById<ImageView>(R.id.live_clear_off_btn).gone()
            val followStatus = manager.viewModel.followStatus.value
            // A null status, or any value other than 1, passes false to updateFollowBtn.
            manager.updateFollowBtn(followStatus == 1)
        }
    }

}

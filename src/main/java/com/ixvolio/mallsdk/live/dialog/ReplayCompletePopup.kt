/*
 * Tells the viewer that a replay has finished and offers one next step, chosen from the
 * ReplayViewModel's liveOpenState. If the host is broadcasting now, the button enters the live
 * room; otherwise it goes to the mall. Either choice finishes the hosting activity, and only the
 * close icon dismisses the popup without leaving that activity.
 */
package com.ixvolio.mallsdk.live.dialog

import android.animation.Animator
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.customview.button.StateButtonView
import com.ixvolio.mallsdk.live.LivePlayActivity
import com.ixvolio.mallsdk.live.ReplayViewModel
import com.ixvolio.mallsdk.razerdp.basepopup.BasePopupWindow
import com.ixvolio.mallsdk.razerdp.util.animation.AlphaConfig
import com.ixvolio.mallsdk.razerdp.util.animation.AnimationHelper
import com.ixvolio.mallsdk.razerdp.util.animation.ScaleConfig

/**
 * 视频播放完成提示弹窗
 */
class ReplayCompletePopup(val activity: Activity) : BasePopupWindow(activity) {
    /**
     * Outside taps are blocked and do not dismiss, so the user must use the close icon or the
     * button.
     */
    init {
        setPopupGravity(Gravity.CENTER)
        setOutSideTouchable(false)
        setOutSideDismiss(false)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.layout_video_play_complete_popup)
    }

    override fun onCreateShowAnimator(): Animator {
        return AnimationHelper.asAnimator()
            .withScale(ScaleConfig.CENTER)
            .toShow().apply {
                duration = 250
                interpolator = OvershootInterpolator()
            }
    }

    override fun onCreateDismissAnimation(): Animation {
        return AnimationHelper.asAnimation()
            .withAlpha(AlphaConfig.OUT)
            .toDismiss().apply {
                duration = 300
            }
    }

    /**
     * A null view model returns before anything is shown.
     */
    fun showPopupWindow(viewModel: ReplayViewModel?) {
        viewModel ?: return
        super.showPopupWindow()
        val contentTv = contentView.findViewById<TextView>(R.id.content_tv)
        val okBtn = contentView.findViewById<StateButtonView>(R.id.ok_btn)
        val closeImg = contentView.findViewById<ImageView>(R.id.close_img)
        closeImg.setOnClickListener({
            dismiss()
        })
        // A null liveOpenState counts as not live, because only an explicit true selects this
        // branch.
        if (viewModel.liveOpenState.value == true) {
            contentTv.text = "主播正在直播，现场派发红包"
            okBtn.text = "进入直播"
            okBtn.setOnClickListener({
                // Opens the live room by liveRoomId, then closes the popup and finishes this
                // activity so the replay screen does not stay beneath the live room.
                LivePlayActivity.startActivity(activity, viewModel.liveRoomId)
                dismiss()
                activity.finish()
            })
        } else {
            contentTv.text = "商城还有更多韩国正品好物"
            okBtn.text = "进入商城"
            // No new screen is started here; the popup closes and the replay activity finishes.
            okBtn.setOnClickListener({
                dismiss()
                activity.finish()
            })
        }
    }
}

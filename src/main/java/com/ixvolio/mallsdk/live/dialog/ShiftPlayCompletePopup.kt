/*
 * Centered popup shown when video playback completes. Each time it is shown, it reads the view
 * model's current ZegoLiveState to choose its message and button label, and it runs the caller's
 * callback when the button is tapped. The base window is shown first, and then the content views
 * are looked up and filled, so the text is set on every call rather than at creation.
 */
package com.ixvolio.mallsdk.live.dialog

import android.animation.Animator
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.customview.button.StateButtonView
import com.ixvolio.mallsdk.live.LivePlayViewModel
import com.ixvolio.mallsdk.live.ZegoLiveState
import com.ixvolio.mallsdk.razerdp.basepopup.BasePopupWindow
import com.ixvolio.mallsdk.razerdp.util.animation.AlphaConfig
import com.ixvolio.mallsdk.razerdp.util.animation.AnimationHelper
import com.ixvolio.mallsdk.razerdp.util.animation.ScaleConfig

/**
 * 视频播放完成弹框
 */
class ShiftPlayCompletePopup(context: Context) : BasePopupWindow(context) {

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.layout_video_play_complete_popup)
    }

    /**
     * Scales in from the center over 250 ms, and the overshoot interpolator makes it briefly grow
     * past full size before settling.
     */
    override fun onCreateShowAnimator(): Animator =
        AnimationHelper.asAnimator().withScale(ScaleConfig.CENTER).toShow().setDuration(250)
            .apply { setInterpolator(OvershootInterpolator()) }

    override fun onCreateDismissAnimation(): Animation =
        AnimationHelper.asAnimation().withAlpha(AlphaConfig.OUT).toDismiss().apply { duration = 300 }

    init {
        popupGravity = Gravity.CENTER
        // Outside taps neither pass through nor close it, so closing is left to the button.
        isOutSideTouchable = false
        isOutSideDismiss = false
    }

    fun showPopupWindow(model: LivePlayViewModel?, callback: () -> Unit) {
        super.showPopupWindow()
        val contentTv = contentView.findViewById<TextView>(R.id.content_tv)
        val okBtn = contentView.findViewById<StateButtonView>(R.id.ok_btn)

        // A null model, or any state other than error or finish, falls to the else branch and
        // shows the live prompt.
        if (model?.zegoLiveState?.value == ZegoLiveState.ZEGO_PLAY_ERROR || model?.zegoLiveState?.value == ZegoLiveState.ZEGO_PLAY_FINISH) {
            contentTv.text = "商城还有更多韩国正品好物"
            okBtn.text = "进入商城"
        } else {
            contentTv.text = "主播正在直播，现场派发红包"
            okBtn.text = "进入直播"
        }
        // The listener is replaced on each show, so only the latest callback fires, and it runs
        // before the popup is dismissed.
        okBtn.setOnClickListener {
            callback.invoke()
            dismiss()
        }
    }

}

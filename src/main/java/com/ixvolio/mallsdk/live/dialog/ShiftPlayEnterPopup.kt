/*
 * Transparent, centered popup that closes itself two seconds after it is shown. showPopupWindow
 * starts a CountDownTimer whose onFinish calls dismiss. onDismiss cancels and clears that timer,
 * so dismissing the popup manually before the two seconds pass also stops the pending timer.
 */
package com.ixvolio.mallsdk.live.dialog

import android.animation.Animator
import android.content.Context
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.razerdp.basepopup.BasePopupWindow
import com.ixvolio.mallsdk.razerdp.util.animation.AlphaConfig
import com.ixvolio.mallsdk.razerdp.util.animation.AnimationHelper
import com.ixvolio.mallsdk.razerdp.util.animation.ScaleConfig

/**
 * 切换播放Enter弹框
 */
class ShiftPlayEnterPopup(context: Context) : BasePopupWindow(context) {

    init {
        popupGravity = Gravity.CENTER
        isOutSideTouchable = false
        isOutSideDismiss = false
        // A fully transparent background, so only the layout's own content is visible behind it.
        setBackgroundColor(0x00000000)
    }

    private var countDownTimer: CountDownTimer? = null
    override fun onCreateContentView(): View {
        return createPopupById(R.layout.layout_enter_live_play)
    }

    override fun onCreateShowAnimator(): Animator =
        AnimationHelper.asAnimator().withScale(ScaleConfig.CENTER).toShow().setDuration(250)
            .apply { setInterpolator(OvershootInterpolator()) }

    override fun onCreateDismissAnimation(): Animation =
        AnimationHelper.asAnimation().withAlpha(AlphaConfig.OUT).toDismiss().apply { duration = 300 }

    override fun showPopupWindow() {
        super.showPopupWindow()
        // The timer runs 2000 ms in total with 1000 ms ticks; the ticks do nothing and only the
        // finish matters.
        countDownTimer = object : CountDownTimer(2000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                dismiss()
            }
        }
        countDownTimer?.start()
    }

    override fun onDismiss() {
        super.onDismiss()
        countDownTimer?.cancel()
        // Clearing the reference lets the next show build a fresh timer.
        countDownTimer = null
    }

}

/*
 * A centred popup, closed by a tap outside, that shows the current lottery of a LivePlayViewModel.
 * showPopupWindow stores the model and timer, registers the popup in the model's activeDialog
 * under its class name, and hooks the room's countdown through the timer's tick listener.
 * onDismiss undoes both steps, so the shared timer keeps running without updating a closed popup.
 * Joining goes through fetchGrabRedPackets, and the button is marked as joined only in that
 * request's success callback.
 */
package com.ixvolio.mallsdk.live.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.utils.countdownString
import com.ixvolio.mallsdk.common.utils.gone
import com.ixvolio.mallsdk.common.utils.showToast
import com.ixvolio.mallsdk.common.utils.visible
import com.ixvolio.mallsdk.live.LivePlayViewModel
import com.ixvolio.mallsdk.live.helper.LotteryCountDownTimer
import com.ixvolio.mallsdk.live.model.LotteryInfo
import com.ixvolio.mallsdk.razerdp.basepopup.BasePopupWindow

/**
 * 整点抽奖弹窗：the room's lottery, the time left to its draw, and joining it.
 */
class LotteryPopup(context: Context) : BasePopupWindow(context) {

    private var mViewModel: LivePlayViewModel? = null
    private var mTimer: LotteryCountDownTimer? = null

    init {
        popupGravity = Gravity.CENTER
        isOutSideDismiss = true
    }

    override fun onCreateContentView(): View = createPopupById(R.layout.layout_lottery_popup)

    override fun onDismiss() {
        super.onDismiss()
        mTimer?.setOnTickListener(null)
        mViewModel?.activeDialog?.remove(LotteryPopup::class.java.simpleName)
    }

    /**
     * Shows nothing without a lottery. The time left follows the room's countdown.
     */
    fun showPopupWindow(timer: LotteryCountDownTimer?, viewModel: LivePlayViewModel?) {
        // Returns before anything is shown or registered when the model or its lotteryInfo is
        // null.
        val info: LotteryInfo = viewModel?.lotteryInfo?.value ?: return
        mViewModel = viewModel
        mTimer = timer
        super.showPopupWindow()
        viewModel.activeDialog[LotteryPopup::class.java.simpleName] = this

        val timeTv = contentView.findViewById<TextView>(R.id.lottery_time_tv)
        val joinBtn = contentView.findViewById<TextView>(R.id.lottery_join_btn)
        contentView.findViewById<TextView>(R.id.lottery_desc_tv).text = info.desc ?: ""
        contentView.findViewById<ImageView>(R.id.close_img).setOnClickListener { dismiss() }

        // The first text comes from the timer's last tick, or from its starting time if it has not
        // ticked yet. Without a timer it shows 0. Either way the popup has a value before the next
        // tick.
        timeTv.text = countdownString(timer?.millisUntilFinished ?: 0)
        // Replaces any tick listener set before, since the timer holds only one.
        timer?.setOnTickListener(object : LotteryCountDownTimer.OnTickListener {
            override fun onTick(millisUntilFinished: Long) {
                timeTv.text = countdownString(millisUntilFinished)
            }

            override fun onFinish() {
                dismiss()
            }
        })

        if (info.hadJoined) {
            joinBtn.text = "已参与"
            joinBtn.isEnabled = false
        } else {
            joinBtn.setOnClickListener {
                viewModel.fetchGrabRedPackets(info.id) {
                    showToast(msg = "参与成功，等待开奖")
                    joinBtn.text = "已参与"
                    joinBtn.isEnabled = false
                }
            }
        }
        // Without a lottery id the join button is hidden, whatever state it was given above.
        if (info.id.isNullOrEmpty()) joinBtn.gone() else joinBtn.visible()
    }
}

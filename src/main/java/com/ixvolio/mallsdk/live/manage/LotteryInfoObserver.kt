/*
 * Drives the lottery countdown from LotteryInfo updates, and every update first calls the
 * manager's onDestroy. A null info stops the shake animator and hides the countdown. A draw time
 * more than a second away shows the countdown, shakes the box and starts a LotteryCountDownTimer.
 * The timer reports its ticks and finish to LotteryTickListener, and the manager keeps both the
 * animator and the timer.
 */
package com.ixvolio.mallsdk.live.manage

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.utils.gone
import com.ixvolio.mallsdk.common.utils.visible
import com.ixvolio.mallsdk.live.helper.LotteryCountDownTimer
import com.ixvolio.mallsdk.live.model.LotteryInfo

/**
 * 奖券信息
 */
internal class LotteryInfoObserver(private val manager: LiveRoomInteractManager) :
    Observer<LotteryInfo> {

    override fun onChanged(info: LotteryInfo?) {
        // Runs before both branches, so a null update goes through it too.
        manager.onDestroy()
        if (info == null) {
            manager.endLotteryObjectAnimator()
            manager.containerView.findViewById<ConstraintLayout>(R.id.lottery_countdown_ly).gone()
            return
        }
        val diff = info.lotteryTimestamp - System.currentTimeMillis()
        // A draw 5000 ms ahead shows the countdown and starts the timer. A draw 800 ms ahead, or
        // one already past, leaves the layout as it is and starts nothing.
        if (diff > 1000) {

            manager.containerView.findViewById<ConstraintLayout>(R.id.lottery_countdown_ly).visible()

            // 晃动
            manager.lotteryObjectAnimator = manager.startShakeByViewAnim(
                    manager.containerView.findViewById<FrameLayout>(R.id.lottery_box_ly))

            manager.lotteryCountDownTimer = LotteryCountDownTimer(diff)
            manager.lotteryCountDownTimer?.setOnTickListener(LotteryTickListener(manager))
            manager.lotteryCountDownTimer?.start()
        }
    }
}

/*
 * On each tick, writes the formatted remaining time into the countdown text. On finish, it stops
 * the shake, hides the countdown and drops the manager's timer, which LotteryInfoObserver had set.
 */
package com.ixvolio.mallsdk.live.manage

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.utils.countdownString
import com.ixvolio.mallsdk.common.utils.gone
import com.ixvolio.mallsdk.live.helper.LotteryCountDownTimer

class LotteryTickListener(private val manager: LiveRoomInteractManager) : LotteryCountDownTimer.OnTickListener {
    override fun onFinish() {
        manager.endLotteryObjectAnimator()
        manager.containerView.findViewById<ConstraintLayout>(R.id.lottery_countdown_ly).gone()
        manager.lotteryCountDownTimer = null
    }

    override fun onTick(millisUntilFinished: Long) {
        manager.containerView.findViewById<TextView>(R.id.lottery_countdown_tv).text = countdownString(millisUntilFinished)
    }

}

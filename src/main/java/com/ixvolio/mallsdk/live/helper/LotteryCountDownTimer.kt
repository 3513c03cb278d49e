package com.ixvolio.mallsdk.live.helper

import android.os.CountDownTimer
import com.ixvolio.mallsdk.live.listener.LotteryCountDownListenerCallback

/**
 * Counts down to a lottery's draw, each second. The countdown listener gets the time left as
 * hours, minutes and seconds of two digits (hours widened to the hours the lottery had left when
 * it started, setEndHour), the tick listener as milliseconds.
 */
class LotteryCountDownTimer(
    millisInFuture: Long,
    countDownInterval: Long,
    millisLeft: Long
) : CountDownTimer(millisLeft, countDownInterval) {

    /**
     * Ticks every second, starting from millisLeft.
     */
    constructor(millisLeft: Long) : this(millisLeft, 1000, millisLeft)

    interface OnCountDownListener {
        fun onTick(hour: String, minute: String, second: String)

        fun onFinish()
    }

    interface OnTickListener : LotteryCountDownListenerCallback

    var countDownListener: OnCountDownListener? = null
    private var tickListener: OnTickListener? = null
    private var endHour = 0L

    // 剩余毫秒
    var millisUntilFinished = millisLeft
        private set

    fun setOnTickListener(listener: OnTickListener?) {
        tickListener = listener
    }

    fun setEndHour(hour: Long) {
        endHour = hour
    }

    override fun onTick(millisUntilFinished: Long) {
        this.millisUntilFinished = millisUntilFinished
        // E.g. 3,725,000 ms is 3725 s, giving hour 01, minute 02, second 05.
        val seconds = millisUntilFinished / 1000
        // Three hour digits when endHour is 100 or more: 5 h left with endHour 120 reads "005".
        val hour = (seconds / 3600).toString().padStart(if (endHour >= 100) 3 else 2, '0')
        val minute = (seconds / 60 % 60).toString().padStart(2, '0')
        val second = (seconds % 60).toString().padStart(2, '0')
        countDownListener?.onTick(hour, minute, second)
        tickListener?.onTick(millisUntilFinished)
    }

    override fun onFinish() {
        // Set to 0 so a popup opened after the end shows no time left.
        millisUntilFinished = 0
        countDownListener?.onFinish()
        tickListener?.onFinish()
    }
}

/*
 * Callback pair for a lottery countdown: remaining milliseconds on each tick, then completion.
 */
package com.ixvolio.mallsdk.live.listener

interface LotteryCountDownListenerCallback {

    fun onTick(millisUntilFinished: Long)
    fun onFinish()

}

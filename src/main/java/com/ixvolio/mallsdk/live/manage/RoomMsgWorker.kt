/*
 * Polls a producer for room messages on a background HandlerThread every 200 ms and hands each one
 * to the main thread. There, the newest 200 are kept in a list, and each add, eviction and reset
 * is reported to the listener. start() tears down any earlier thread before creating a new one and
 * posting the polling loop; stop() ends it.
 */
package com.ixvolio.mallsdk.live.manage

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import android.util.Log
import androidx.annotation.UiThread
import com.ixvolio.mallsdk.live.listener.RoomMsgListListener
import com.ixvolio.mallsdk.live.model.RoomMessage

class RoomMsgWorker(private val msgProducer: MsgProducer) {

    companion object {
        private const val TAG = "LiveRoomMsgWorker"
        private const val MAX_DISPLAY_MSG = 200
    }

    private var backgroundHandler: Handler? = null
    private var backgroundHandlerThread: HandlerThread? = null
    private val interval = 200L
    private val mainHandler = Handler(Looper.getMainLooper())

    // Polls the producer on the background thread and hands each message to the main thread
    private val runnable = object : Runnable {
        override fun run() {
            val msg = msgProducer.fetchRoomMsg()
            if (msg != null) {
                mainHandler.post {
                    addMessage(msg)
                }
            }
            // Reschedules after every poll, whether or not a message arrived, so at most one
            // message is fetched per interval.
            backgroundHandler?.postDelayed(this, interval)
        }
    }
    private val displayMsgList = mutableListOf<RoomMessage>()

    /**
     * Returns the live mutable list rather than a copy, so callers see later additions and
     * removals.
     */
    fun getMsgList(): List<RoomMessage> = displayMsgList

    private val itemCount: Int
        get() = displayMsgList.size

    var msgListListener: RoomMsgListListener? = null
        set(value) {
            Log.d(TAG, "set listener to $value")
            field = value
        }

    @UiThread
    private fun addMessage(message: RoomMessage) {
        // Evicts the oldest entry first, so at 200 items index 0 is removed and reported before
        // the new message becomes index 199.
        if (itemCount >= MAX_DISPLAY_MSG) {
            displayMsgList.removeAt(0)
            msgListListener?.onRemoveMessage(0)
        }
        displayMsgList.add(message)
        msgListListener?.onAddMessage(message)
    }

    fun reset() {
        displayMsgList.clear()
        msgListListener?.onReset()
    }

    fun start() {
        // Calling stop first keeps a second start from leaving two polling threads running.
        stop()
        backgroundHandlerThread = HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND).apply {
            start()
        }
        backgroundHandler = Handler(backgroundHandlerThread!!.looper).apply {
            post(runnable)
        }
    }

    fun stop() {
        // Pending callbacks are cleared before quitting so no queued poll runs or reposts itself.
        backgroundHandler?.removeCallbacksAndMessages(null)
        backgroundHandlerThread?.quit()
        backgroundHandler = null
        backgroundHandlerThread = null
    }

    interface MsgProducer {
        fun fetchRoomMsg(): RoomMessage?
    }

}

package com.brirenix.hanju.common

import android.view.MotionEvent
import android.view.View
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView
import com.brirenix.tv.bridge.VideoBridge

/**
 * Lets a tap on a shown danmaku belong to the danmaku layer instead of the player's controls: a
 * touch that starts on a danmaku of the bound (visible) view is taken, up to its ACTION_UP, which
 * opens the player's like overlay on that danmaku (VideoBridge.onDanmakuClick).
 */
object DanmakuTouchHelper {

    private var mBridge: VideoBridge<*>? = null
    private var mDanmakuView: HJDanmakuView? = null
    private var mVideoView: View? = null
    private var mTracking = false

    /** Binds the player whose touches go through handleTouch, with its danmaku view. */
    fun bind(bridge: VideoBridge<*>?, danmakuView: HJDanmakuView?, videoView: View?) {
        mBridge = bridge
        mDanmakuView = danmakuView
        mVideoView = videoView
        mTracking = false
    }

    /**
     * True when the touch is the danmaku layer's; the caller then keeps it from the controls.
     * The third argument is the caller's own (handler, data or view) and is not read.
     */
    fun handleTouch(bridge: VideoBridge<*>?, danmakuView: HJDanmakuView?, owner: Any?, ev: MotionEvent): Boolean {
        // A missing bridge, or a missing or hidden danmaku view, also drops any gesture being
        // tracked.
        if (bridge == null || danmakuView == null || danmakuView.visibility != View.VISIBLE) {
            mTracking = false
            return false
        }
        when (ev.actionMasked) {
            // Decided once, at ACTION_DOWN: the whole gesture follows that hit test, and moves
            // keep returning it.
            MotionEvent.ACTION_DOWN -> mTracking = !danmakuView.hitTestDanmakus(ev).isEmpty
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val tracking = mTracking
                mTracking = false
                // A cancel ends tracking without a click, but still reports the gesture as taken
                // if it was.
                if (tracking && ev.actionMasked == MotionEvent.ACTION_UP) {
                    bridge.onDanmakuClick(ev)
                }
                return tracking
            }
        }
        return mTracking
    }
}

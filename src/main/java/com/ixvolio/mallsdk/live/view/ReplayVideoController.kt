/*
 * Shows a SeekBar near the bottom that mirrors a BaseIjkVideoView's playback. The player passes
 * every state change to setPlayState. A playing or buffered state starts a once-a-second poll that
 * copies duration and position into the bar and reports the position to the listener; any other
 * state cancels the poll. While the user drags, ticks skip the update, and on release the bar's
 * value is sought and reported.
 */
package com.ixvolio.mallsdk.live.view

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.SeekBar
import com.ixvolio.mallsdk.common.utils.getDp
import com.ixvolio.mallsdk.videoplayer.player.BaseIjkVideoView

/**
 * The replay's progress bar: follows the playback once a second, reports the position (for the
 * barrages of that second) and seeks where the user lets go.
 */
class ReplayVideoController(context: Context) : FrameLayout(context) {

    interface OnReplayVideoProgressListener {
        fun onCurrentPosition(currentPosition: Long)

        fun onStopTrackingTouch(progress: Long)
    }

    private val seekBar = SeekBar(context)
    private var player: BaseIjkVideoView? = null
    private var listener: OnReplayVideoProgressListener? = null
    /**
     * True between touch start and stop, so the poll does not pull the thumb back while it is
     * being dragged.
     */
    private var tracking = false

    private val progressRunnable = object : Runnable {
        override fun run() {
            val p = player ?: return
            if (!tracking) {
                val position = p.currentPosition
                // Set again on every tick because duration reads 0 until the player is prepared;
                // for a 90 s video, max goes from 0 to 90000.
                seekBar.max = p.duration.toInt()
                seekBar.progress = position.toInt()
                listener?.onCurrentPosition(position)
            }
            // Reschedules even while dragging, so updates resume after release without another
            // setPlayState call.
            postDelayed(this, 1000)
        }
    }

    init {
        addView(seekBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM).apply {
            bottomMargin = getDp(60)
        })
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                tracking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                tracking = false
                val progress = seekBar.progress.toLong()
                player?.seekTo(progress)
                listener?.onStopTrackingTouch(progress)
            }
        })
    }

    fun setOnReplayVideoProgressListener(listener: OnReplayVideoProgressListener) {
        this.listener = listener
    }

    fun setMediaPlayer(player: BaseIjkVideoView) {
        this.player = player
    }

    /**
     * Follows the progress while playing; stops when paused, ended or failed.
     */
    fun setPlayState(state: Int) {
        // Removing first keeps a single poll chain, however often a playing state repeats.
        removeCallbacks(progressRunnable)
        if (state == BaseIjkVideoView.STATE_PLAYING || state == BaseIjkVideoView.STATE_BUFFERED) {
            post(progressRunnable)
        }
    }
}

/*
 * A video view that switches among three display styles (0, 1 and 2) and adjusts its controllers,
 * sound, touch handling and a separate seek bar to match. changeStyleRow stores the old and new
 * style, swaps in the child controller classes set by configTwinControllers, toggles the seek bar,
 * play icon and lock, and mutes or unmutes through the audio-focus overrides. onTouchEvent turns
 * raw touches into single taps, double taps and long presses using delayed runnables, and reports
 * them through OnVideoEventListener. The seek bar passed to setSeekBar forwards drags back through
 * onEvent with a "progress" float, while updateProgress pushes the playback percentage into it.
 * Until configTwinControllers has run, changeStyleRow passes null controller classes.
 */
package com.brirenix.hanju.media.implement.shortVideo

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageView
import com.brirenix.hanju.media.implement.base.controller.LandscapeSpeedController
import com.brirenix.hanju.media.implement.shortVideo.controller.LandscapeShortVideoSettingController
import com.brirenix.hanju.media.view.VerticalFullScreenVideoSeekBar
import com.brirenix.hanju.media.view.VideoSpeedView
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.tv.controller.twin.TwinBottomController
import com.brirenix.tv.controller.twin.TwinStateController
import com.brirenix.tv.controller.twin.TwinTopController
import com.brirenix.tv.view.GestureVideoView
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R

class VerticalFullScreenVideoView : GestureVideoView {

    companion object {

        /**
         * Key for looking up the speed overlay in viewsByName; hideAllOverlays hides that view and
         * onFullScreenChanged passes the full-screen flag to it.
         */
        const val VIDEO_SPEED_PLAY_VIEW = "video_speed_play"
    }

    // current display style (0, 1 or 2) and the one before the last change
    private var mStyle = 0
    private var mLastStyle = 0

    /**
     * Each runnable holds this view and reads its private fields; the single-click one is posted
     * on the view itself, and the other two on hideHandler.
     */
    private val mSingleClickRunnable = SingleClickRunnable(this)
    private val mLongClickRunnable = LongPressRunnable(this)
    private val mSeekBarHighLightRunnable = SeekBarHighLightRunnable(this)

    /**
     * Controller classes indexed as [style][slot]: slot 0 goes to the top controller, 1 to the
     * state controller and 2 to the bottom controller. If the array is set, a style outside its
     * bounds makes changeStyleRow throw.
     */
    private var mCtrlCls: Array<Array<Class<*>?>?>? = null
    private var mSeekBar: VerticalFullScreenVideoSeekBar? = null
    private var mPlayIV: ImageView? = null
    private var mFullScreenIV: ImageView? = null

    /**
     * Uptime of the last tap that started a wait for a possible double tap, or of the last double
     * tap; onTouchEvent compares it against a 300 ms window.
     */
    private var mLastClickTime = 0L
    /**
     * Uptime of the last ACTION_DOWN; a release within 400 ms of it counts as a tap.
     */
    private var mLastDownTime = 0L

    private var mLastX = 0.0f
    private var mLastY = 0.0f
    /**
     * Set by LongPressRunnable and cleared on UP or CANCEL; while it is true, moves keep the
     * parent from intercepting.
     */
    private var mLongClick = false
    /**
     * Distance in pixels a finger may travel before a pending long press is cancelled.
     */
    private var mTouchSlop = 0

    private var mVideoEventListener: OnVideoEventListener? = null
    private var mPageSource: String? = null

    /**
     * Each constructor reads the scaled touch slop from the context's ViewConfiguration.
     */
    constructor(context: Context?) : super(context) {
        val configuration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val configuration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val configuration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop
    }

    /**
     * The thumbnail is added before super.initViews(), so any views that call adds are drawn above
     * it; the play and full-screen icons are added afterwards and sit on top.
     */
    override fun initViews() {
        initTopicVideoThumbIV()
        super.initViews()
        initPlayIV()
        initFullScreenIV()
    }

    private fun initFullScreenIV() {
        mFullScreenIV = ImageView(context)
        mFullScreenIV?.visibility = View.INVISIBLE
        mFullScreenIV?.setImageResource(R.mipmap.vertical_full_screen_video_landscape_icon)
        val fullScreenWidth = DimenUtils.getDimension(R.dimen.px68_750).toInt()
        val layoutParams = FrameLayout.LayoutParams(fullScreenWidth, fullScreenWidth)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        layoutParams.leftMargin = DimenUtils.getDimension(R.dimen.px24_750).toInt()
        addView(mFullScreenIV, layoutParams)
        // A click asks the inherited listener for full screen, passing true.
        mFullScreenIV?.setOnClickListener {
            listener?.onFullScreenRequest(true)
        }
    }

    private fun initPlayIV() {
        mPlayIV = ImageView(context)
        mPlayIV?.visibility = View.INVISIBLE
        mPlayIV?.setImageResource(R.mipmap.vertical_full_screen_video_play_icon)
        val playWidth = DimenUtils.getDimension(R.dimen.px102_750).toInt()
        val layoutParams = FrameLayout.LayoutParams(playWidth, playWidth)
        layoutParams.gravity = Gravity.CENTER
        addView(mPlayIV, layoutParams)
    }

    /**
     * Public so callers can reach the cover image. It starts invisible, and
     * onSurfaceTextureUpdated hides it again once frames arrive.
     */
    var mTopicVideoThumbView: ImageView? = null

    private fun initTopicVideoThumbIV() {
        mTopicVideoThumbView = ImageView(context)
        mTopicVideoThumbView?.visibility = View.INVISIBLE
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER
        addView(mTopicVideoThumbView, layoutParams)
    }

    /**
     * Prefers a FrameLayout registered as "danmaku"; a view of any other type, or no entry, falls
     * back to the inherited container.
     */
    override fun getDanmakuContainer(): FrameLayout? {
        val danmakuContainer = viewsByName["danmaku"]
        if (danmakuContainer is FrameLayout) {
            return danmakuContainer
        }
        return super.getDanmakuContainer()
    }

    override fun hideAllOverlays() {
        super.hideAllOverlays()
        viewsByName[VIDEO_SPEED_PLAY_VIEW]?.visibility = View.GONE
    }

    /**
     * In style 1 the parent is told not to intercept for the rest of the gesture, and onTouchEvent
     * allows interception again on ACTION_UP.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (mStyle == 1) {
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
        super.onSurfaceTextureUpdated(surface)
        // Hides the thumbnail on the first rendered frame; later frames find it already invisible
        // and skip the write.
        if (mTopicVideoThumbView?.visibility == View.VISIBLE) {
            mTopicVideoThumbView?.visibility = View.INVISIBLE
        }
    }

    /**
     * Style 1 hands touches to the inherited gesture handling. Other styles run their own tap
     * logic and consume every event by returning true, so MOVE and UP events keep arriving here.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (mStyle == 1) {
            if (ev?.action == MotionEvent.ACTION_UP) {
                parent?.requestDisallowInterceptTouchEvent(false)
            }
            return super.onTouchEvent(ev)
        }
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastDownTime = SystemClock.uptimeMillis()
                mLastX = ev.x
                mLastY = ev.y
                hideHandler.removeCallbacks(mLongClickRunnable)
                // The long press fires 400 ms after the down event unless a move, release or
                // cancel removes it first.
                hideHandler.postDelayed(mLongClickRunnable, 400L)
            }
            MotionEvent.ACTION_MOVE -> {
                // Cancels the long press when the finger moves sideways by more than the slop, or
                // downward by more than it.
                if (Math.abs(ev.x - mLastX) > mTouchSlop
                        || ev.y - mLastY > mTouchSlop) {
                    hideHandler.removeCallbacks(mLongClickRunnable)
                }
                if (mLongClick) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_UP -> {
                mLongClick = false
                parent?.requestDisallowInterceptTouchEvent(false)
                hideHandler.removeCallbacks(mLongClickRunnable)
                // Example: a down at 1000 and an up at 1250 is a tap; an up at 1450 is not, and
                // only long-press handling could have applied.
                if (SystemClock.uptimeMillis() - mLastDownTime < 400L) {
                    // Example with the 300 ms window: a tap at 5000 after a last click at 4600
                    // starts a wait, while a tap at 5200 after a click at 5000 is a double tap.
                    if (SystemClock.uptimeMillis() - mLastClickTime > 300L) {
                        // Style 0 reports the tap at once and logs it, without updating
                        // mLastClickTime. Other styles delay the single tap by 300 ms so that a
                        // second tap can cancel it.
                        if (mStyle == 0) {
                            mVideoEventListener?.onSingleTap()
                            EventTracker.track(context, "short_video_click_count", mPageSource)
                        } else {
                            postDelayed(mSingleClickRunnable, 300L)
                            mLastClickTime = SystemClock.uptimeMillis()
                        }
                    } else { //双击
                        // Drops the pending single tap, so a double tap produces only
                        // onContinuousTap.
                        removeCallbacks(mSingleClickRunnable)
                        mVideoEventListener?.onContinuousTap(ev)
                        mLastClickTime = SystemClock.uptimeMillis()
                    }
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                mLongClick = false
                parent?.requestDisallowInterceptTouchEvent(false)
                hideHandler.removeCallbacks(mLongClickRunnable)
                hideHandler.removeCallbacks(mSingleClickRunnable)
            }
        }
        return true
    }

    /**
     * Style 0 plays muted and never requests focus; other styles restore full volume and then
     * request focus through the inherited logic.
     */
    override fun requestAudioFocus() {
        if(mStyle == 0){
            videoBridge?.setVolume(0.0f)
        }else{
            videoBridge?.setVolume(1.0f)
            super.requestAudioFocus()
        }
    }

    /**
     * Only crossings into or out of style 0 matter: leaving it turns the sound on; entering it
     * gives up audio focus, which also mutes.
     */
    private fun silencePlayWhenChangeStyle() {
        if (mLastStyle == 0 && mStyle != 0) {
            requestAudioFocus()
        } else if (mLastStyle != 0 && mStyle == 0) {
            abandonAudioFocus()
        }
    }


    /**
     * Stops any pending thumb fade, emphasizes the seek bar thumb and shows the play icon, then
     * hides the icon again unless the style is 2.
     */
    override fun hideCenterPlayButton() {
        super.hideCenterPlayButton()
        hideHandler?.removeCallbacks(mSeekBarHighLightRunnable)
        mPlayIV?.visibility = View.VISIBLE
        mSeekBar?.showThumb()?.setEmphasized(true)
        if (mStyle != 2) {
            mPlayIV?.visibility = View.INVISIBLE
        }
    }

    /**
     * The reverse of hideCenterPlayButton: the play icon is hidden, and the thumb is hidden and
     * de-emphasized.
     */
    override fun showCenterPlayButton() {
        super.showCenterPlayButton()
        hideHandler?.removeCallbacks(mSeekBarHighLightRunnable)
        mPlayIV?.visibility = View.INVISIBLE
        mSeekBar?.hideThumb()?.setEmphasized(false)
    }

    fun setFullScreenIVVisible(visible: Boolean) {
        if (visible) {
            mFullScreenIV?.visibility = View.VISIBLE
        } else {
            mFullScreenIV?.visibility = View.INVISIBLE
        }
    }

    fun setPageSource(pageSource: String?) {
        mPageSource = pageSource
    }

    /**
     * The bar starts hidden; setVideoLength, changeStyleRow and onEvent decide when it shows.
     */
    fun setSeekBar(seekBar: VerticalFullScreenVideoSeekBar?) {
        mSeekBar = seekBar
        mSeekBar?.visibility = View.GONE
        mSeekBar?.setOnSeekBarChangeListener(object : VerticalFullScreenVideoSeekBar.SeekBarChangeListener {

            override fun onProgressChanged(seekBar: VerticalFullScreenVideoSeekBar?, progress: Float, fromUser: Boolean) {
                // Only changes flagged as coming from the user are forwarded, as event 1 with the
                // progress value.
                if (fromUser) {
                    val args = Bundle()
                    args.putFloat("progress", progress)
                    onEvent(1, args)
                }
            }

            override fun onStartTracking(progress: Float) {
                mSeekBar?.showThumb()?.setEmphasized(true)
                val args = Bundle()
                args.putFloat("progress", progress)
                onEvent(2, args)
            }

            override fun onStopTracking(progress: Float) {
                val args = Bundle()
                args.putFloat("progress", progress)
                onEvent(3, args)
                // After a drag the thumb stays visible and is hidden only when isPlaying reports
                // false.
                if (videoBridge?.isPlaying() == false) {
                    mSeekBar?.hideThumb()?.setEmphasized(false)
                }
            }

            override fun onTap() {
                // A tap on the bar while not playing schedules the thumb to fade after 2000 ms.
                if (videoBridge?.isPlaying() == false) {
                    hideHandler.postDelayed(mSeekBarHighLightRunnable, 2000L)
                }
            }
        })
    }

    fun setVideoEventListener(listener: OnVideoEventListener?) {
        mVideoEventListener = listener
    }

    override fun setVideoLength(len: Long) {
        super.setVideoLength(len)
        // The seek bar is shown only in style 2 for videos longer than 30000 ms; the same rule is
        // repeated in changeStyleRow and onEvent.
        if (videoLength > 30000 && mStyle == 2) {
            mSeekBar?.visibility = View.VISIBLE
        } else {
            mSeekBar?.visibility = View.GONE
        }
    }

    /**
     * The old style must be saved before mStyle changes, because silencePlayWhenChangeStyle
     * compares the two. Example: going from 0 to 2 requests audio focus at full volume, while
     * going from 2 to 1 leaves the sound untouched.
     */
    fun changeStyleRow(style: Int) {
        mLastStyle = mStyle
        mStyle = style
        silencePlayWhenChangeStyle()
        (bottomController as? TwinBottomController)?.setChildControllerCls(mCtrlCls?.get(style)?.get(2))
        (topController as? TwinTopController)?.setChildControllerCls(mCtrlCls?.get(style)?.get(0))
        (stateController as? TwinStateController)?.setChildControllerCls(mCtrlCls?.get(style)?.get(1))

        if (style == 2 && videoLength > 30000) {
            mSeekBar?.visibility = View.VISIBLE
        } else {
            mSeekBar?.visibility = View.GONE
        }

        // The play icon appears in style 2 only while the bridge reports playing.
        if (mStyle == 2 && videoBridge?.isPlaying() == true) {
            mPlayIV?.visibility = View.VISIBLE
        } else {
            mPlayIV?.visibility = View.INVISIBLE
        }

        // The lock stays enabled only in style 1; every other style turns it off and hides the
        // lock controller.
        setShowLock(true)
        if (style != 1) {
            setShowLock(false)
            lockController.hide()
        }
    }

    private class LongPressRunnable(val view: VerticalFullScreenVideoView) : Runnable {

        /**
         * Ignored outside style 2, so long presses in styles 0 and 1 are never reported.
         */
        override fun run() {
            if (view.mStyle == 2) {
                view.mLongClick = true
                view.mVideoEventListener?.onLongPress()
            }
        }
    }

    private class SingleClickRunnable(val view: VerticalFullScreenVideoView) : Runnable {

        override fun run() {
            // Reports the current playing state, treating a missing bridge as not playing.
            view.mVideoEventListener?.onPlayingChanged(view.videoBridge?.isPlaying() ?: false)
        }
    }


    private class SeekBarHighLightRunnable(val view: VerticalFullScreenVideoView) : Runnable {

        override fun run() {
            // Runs 2000 ms after a tap on the bar made while not playing, and de-emphasizes the
            // thumb.
            view.mSeekBar?.hideThumb()?.setEmphasized(false)
        }
    }

    fun configTwinControllers(controllers: Array<Array<Class<*>?>?>?) {
        mCtrlCls = controllers
    }

    /**
     * Passes the fill flag to the landscape setting controller registered as "video_setting", if
     * there is one.
     */
    override fun onVideoFillChanged(isFull: Boolean) {
        super.onVideoFillChanged(isFull)
        val landVideoSetting = namedControllers["video_setting"]
        if (landVideoSetting != null && landVideoSetting is LandscapeShortVideoSettingController) {
            landVideoSetting.operateVideoFillView(isFull)
        }
    }

    override fun onFullScreenChanged(isFull: Boolean) {
        super.onFullScreenChanged(isFull)
        val videoSpeedView = viewsByName[VIDEO_SPEED_PLAY_VIEW] as VideoSpeedView?
        videoSpeedView?.setFullScreen(isFull)
    }

    /**
     * Volume is set to zero before the inherited release runs.
     */
    override fun abandonAudioFocus() {
        videoBridge?.setVolume(0f)
        super.abandonAudioFocus()
    }

    override fun updateProgress(currentPosition: Long, totalLength: Long) {
        super.updateProgress(currentPosition, totalLength)
        // Progress as a percentage of totalLength, e.g. 15000 of 60000 gives 25.0; a zero total
        // yields 0 to avoid dividing by zero.
        val percent = if (totalLength == 0L) 0f else ((currentPosition * 100f) / totalLength)
        mSeekBar?.setProgress(percent)
    }

    override fun onEvent(event: Int, args: Bundle?) {
        super.onEvent(event, args)
        // Event 107 may carry "hideSeekBar". The bar shows only when that flag is false, the video
        // is longer than 30000 ms and the style is not 1, so in this path style 0 can show it too.
        if (event == 107) {
            val hideSeekBar = args?.getBoolean("hideSeekBar") ?: false

            if (hideSeekBar || videoLength <= 30000 || mStyle == 1) {
                mSeekBar?.visibility = View.GONE
            } else {
                mSeekBar?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Mirrors the new speed into the landscape speed controller registered as "play_speed", if
     * there is one.
     */
    override fun onSpeedChanged(speed: Float) {
        super.onSpeedChanged(speed)
        val speedController = namedControllers["play_speed"]
        if (speedController != null && speedController is LandscapeSpeedController) {
            speedController.setSpeed(speed)
        }
    }

    /**
     * Callbacks from onTouchEvent and its runnables: onSingleTap for taps in style 0,
     * onPlayingChanged for delayed single taps in other styles, onContinuousTap for double taps,
     * and onLongPress in style 2.
     */
    interface OnVideoEventListener {

        fun onSingleTap()

        fun onPlayingChanged(isPlaying: Boolean)

        fun onContinuousTap(ev: MotionEvent)

        fun onLongPress()
    }
}

/*
 * Plays one url with the platform MediaPlayer on a SurfaceView, and publishes every change of the
 * state constants below to a ReplayVideoController and to registered listeners. start() creates
 * the player lazily and prepares it asynchronously; the prepared callback applies the speed and
 * starts playback. Completion, error and buffering info move the state on. The surface callbacks
 * attach and detach the display as the surface comes and goes, and onMeasure resizes the surface
 * to the video's aspect once the size is reported. release() drops the player, so the next start()
 * builds a new one.
 */
package com.ixvolio.mallsdk.videoplayer.player

import android.content.Context
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import com.ixvolio.mallsdk.live.view.ReplayVideoController
import com.ixvolio.mallsdk.videoplayer.listener.OnVideoViewStateChangeListener

/**
 * A video view over the platform MediaPlayer: plays one url (a file, HTTP or HLS stream) on a
 * surface and reports each playback state to its listeners and its controller.
 */
open class BaseIjkVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), SurfaceHolder.Callback {

    companion object {
        const val STATE_ERROR = -1
        const val STATE_IDLE = 0
        const val STATE_PREPARING = 1
        const val STATE_PREPARED = 2
        const val STATE_PLAYING = 3
        const val STATE_PAUSED = 4
        const val STATE_PLAYBACK_COMPLETED = 5
        const val STATE_BUFFERING = 6
        const val STATE_BUFFERED = 7

        // 按视频比例裁剪铺满
        const val SCREEN_SCALE_CENTER_CROP = 5
    }

    private val surfaceView = SurfaceView(context)
    private var mediaPlayer: MediaPlayer? = null
    private var playerConfig = PlayerConfig.Builder().build()
    private val listeners = mutableListOf<OnVideoViewStateChangeListener>()
    private var controller: ReplayVideoController? = null
    private var url: String? = null
    private var screenScale = 0
    private var speed = 1f
    private var videoWidth = 0
    private var videoHeight = 0

    /**
     * Written only through setPlayState, which also notifies the controller and the listeners.
     */
    var currentPlayState = STATE_IDLE
        private set

    init {
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        surfaceView.holder.addCallback(this)
    }

    fun setPlayerConfig(config: PlayerConfig) {
        playerConfig = config
    }

    fun setScreenScale(scale: Int) {
        screenScale = scale
        requestLayout()
    }

    fun setUrl(url: String) {
        this.url = url
    }

    fun addOnVideoViewStateChangeListener(listener: OnVideoViewStateChangeListener) {
        listeners.add(listener)
    }

    /**
     * Replaces any earlier controller view; the new one is laid over the surface and is given this
     * view as its player.
     */
    fun setVideoController(controller: ReplayVideoController?) {
        this.controller?.let { removeView(it) }
        this.controller = controller
        controller?.let {
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            it.setMediaPlayer(this)
        }
    }

    /**
     * Starts the url from the beginning, or resumes a paused playback.
     */
    fun start() {
        val player = mediaPlayer
        // An existing player that is paused, prepared or completed is resumed; after completion
        // MediaPlayer starts again from the beginning.
        if (player != null && (currentPlayState == STATE_PAUSED || currentPlayState == STATE_PREPARED ||
                    currentPlayState == STATE_PLAYBACK_COMPLETED)) {
            player.start()
            setPlayState(STATE_PLAYING)
            return
        }
        // An empty url reports STATE_ERROR. Otherwise, an existing player in any other state, such
        // as preparing or error, is left untouched, so a failed player has to be released before
        // start() can try again.
        if (player != null || url.isNullOrEmpty()) {
            if (url.isNullOrEmpty()) setPlayState(STATE_ERROR)
            return
        }
        val mp = MediaPlayer()
        mediaPlayer = mp
        // Runs once prepareAsync finishes. PREPARED is reported before PLAYING, so the controller
        // and listeners see both steps.
        mp.setOnPreparedListener {
            setPlayState(STATE_PREPARED)
            applySpeed()
            it.start()
            setPlayState(STATE_PLAYING)
        }
        mp.setOnCompletionListener { setPlayState(STATE_PLAYBACK_COMPLETED) }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        mp.setOnErrorListener { _, _, _ ->
            setPlayState(STATE_ERROR)
            true
        }
        mp.setOnInfoListener { _, what, _ ->
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> setPlayState(STATE_BUFFERING)
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> setPlayState(STATE_BUFFERED)
            }
            // Returning false means the info event is only observed.
            false
        }
        mp.setOnVideoSizeChangedListener { _, width, height ->
            videoWidth = width
            videoHeight = height
            requestLayout()
        }
        try {
            mp.setDataSource(url)
            // The display is attached now only if the surface is valid; otherwise surfaceCreated
            // attaches it later.
            if (surfaceView.holder.surface?.isValid == true) mp.setDisplay(surfaceView.holder)
            // Set before prepareAsync, so hasPrepared stays false: duration and position read 0
            // and seekTo does nothing until the prepared callback runs.
            setPlayState(STATE_PREPARING)
            mp.prepareAsync()
        } catch (e: Exception) {
            setPlayState(STATE_ERROR)
        }
    }

    fun pause() {
        if (currentPlayState == STATE_PLAYING || currentPlayState == STATE_BUFFERING || currentPlayState == STATE_BUFFERED) {
            mediaPlayer?.pause()
            setPlayState(STATE_PAUSED)
        }
    }

    fun setSpeed(speed: Float) {
        this.speed = speed
        if (currentPlayState == STATE_PLAYING) applySpeed()
    }

    private fun applySpeed() {
        try {
            // The stored speed is applied when the player is prepared, and by setSpeed only while
            // playing. A failure leaves the previous rate in place.
            mediaPlayer?.playbackParams = PlaybackParams().setSpeed(speed)
        } catch (e: Exception) {
            // 部分机型不支持倍速
        }
    }

    val isPlaying: Boolean
        get() = mediaPlayer != null && currentPlayState == STATE_PLAYING

    /** In milliseconds; 0 until prepared. */
    val duration: Long
        get() = if (hasPrepared()) mediaPlayer?.duration?.toLong() ?: 0L else 0L

    val currentPosition: Long
        get() = if (hasPrepared()) mediaPlayer?.currentPosition?.toLong() ?: 0L else 0L

    fun seekTo(position: Long) {
        if (hasPrepared()) mediaPlayer?.seekTo(position.toInt())
    }

    /**
     * True in the states after preparation: prepared, playing, paused, completed, buffering or
     * buffered.
     */
    private fun hasPrepared() = mediaPlayer != null && currentPlayState != STATE_IDLE &&
            currentPlayState != STATE_PREPARING && currentPlayState != STATE_ERROR

    fun stopPlayback() {
        // Acts on a prepared player only; an idle or preparing player is left for release().
        if (mediaPlayer != null && hasPrepared()) {
            mediaPlayer?.stop()
            release()
        }
    }

    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
        // Skips the notification when already idle, so repeated release calls report IDLE once.
        if (currentPlayState != STATE_IDLE) setPlayState(STATE_IDLE)
    }

    private fun setPlayState(state: Int) {
        currentPlayState = state
        controller?.setPlayState(state)
        // Iterates a copy, so a listener can register another listener during the callback without
        // a ConcurrentModificationException.
        for (listener in listeners.toList()) {
            listener.onPlayStateChanged(state)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        mediaPlayer?.setDisplay(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Detaching keeps the player alive, and the next surfaceCreated reattaches it.
        mediaPlayer?.setDisplay(null)
    }

    /**
     * Sizes the surface to the video's aspect: fitted inside, or (center crop) covering the view.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Until both sizes are known, the surface keeps the full-size measure from super.
        if (videoWidth == 0 || videoHeight == 0 || measuredWidth == 0 || measuredHeight == 0) return
        val viewRatio = measuredWidth.toFloat() / measuredHeight
        val videoRatio = videoWidth.toFloat() / videoHeight
        val crop = screenScale == SCREEN_SCALE_CENTER_CROP
        // When fitting, a video wider than the view takes the full width; crop flips the choice so
        // the video covers the view. For a 1080x1920 view (0.5625) and a 1920x1080 video (1.778),
        // fit gives 1080x607 and crop gives 3413x1920, centered by the surface's gravity.
        val (w, h) = if ((videoRatio > viewRatio) != crop) {
            measuredWidth to (measuredWidth / videoRatio).toInt()
        } else {
            (measuredHeight * videoRatio).toInt() to measuredHeight
        }
        surfaceView.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
    }
}

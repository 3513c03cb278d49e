/*
 * Shows a series hint over a full-screen vertical video, bound to one VideoTag through
 * setSeriesHintView. After binding, the compact "watch series" row is visible.
 * startCountDownWhenPlay swaps it for the detail row (thumbnail, name, update text) after 10
 * seconds, and hideSeriesDetailInfoLL cancels that and swaps back. A tap anywhere on the view,
 * throttled, records tracking and opens the series page using the gvid, source and sourcePage
 * given through the chained setters, then notifies the callback. Those setters should be called
 * before the user can tap, or empty strings are sent.
 */
package com.brirenix.hanju.ui.widgets

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brirenix.hanju.model.net.bean.VideoTag
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.tracker.EventTracker
import com.brirenix.hanju.jump.VideoJumpHelper
import com.ralmeza.common.base.stat.StatHelper
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class HotVerticalFullScreenVideoSeriesHintView : FrameLayout {

    private lateinit var watchSeriesLL: LinearLayout
    private lateinit var videoSeriesNameTV: TextView
    private lateinit var seriesDetailInfoLL: LinearLayout
    private lateinit var seriesIV: ImageView
    private lateinit var seriesNameTV: TextView
    private lateinit var seriesUpdateInfoTV: TextView

    private var seriesTag: VideoTag? = null
    private var callback: VerticalSeriesHintCallback? = null
    private var gvid = ""//视频id
    private var source = ""//来源
    private var sourcePage = ""//来源页面名+栏目名

    /**
     * Built with the constructing thread's looper, so the delayed swap runs on that thread.
     */
    private var handler: Handler = Handler()
    /**
     * A single shared instance, so removeCallbacks before each post leaves at most one swap
     * pending.
     */
    private val videoPlayTimeRunnable = Runnable {
        hideWatchSeriesLL()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops a pending swap so it cannot run after the view leaves the window.
        handler.removeCallbacks(videoPlayTimeRunnable)
    }

    fun setCallback(callback: VerticalSeriesHintCallback) {
        this.callback = callback
    }

    /**
     * A null tag only hides the whole view. A non-null tag resets to the compact row, so a reused
     * view starts from the same state.
     */
    fun setSeriesHintView(videoTag: VideoTag?) {
        if (videoTag == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        seriesTag = videoTag
        seriesDetailInfoLL.visibility = View.GONE
        watchSeriesLL.visibility = View.VISIBLE
        videoSeriesNameTV.text = seriesTag?.name

        seriesNameTV.text = seriesTag?.name
        seriesUpdateInfoTV.text = seriesTag?.shorthand

        // centerCrop fills the thumbnail bounds and crops any overflow.
        Glide.with(seriesIV.context).load(seriesTag?.icon)
            .apply(RequestOptions().centerCrop()).into(seriesIV)
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.hot_vertical_full_screen_video_series_hint_view, this)
        watchSeriesLL = findViewById(R.id.watch_series_ll)
        videoSeriesNameTV = findViewById(R.id.video_series_name_tv)
        seriesDetailInfoLL = findViewById(R.id.series_detail_info_ll)
        seriesIV = findViewById(R.id.series_thumb_iv)
        seriesNameTV = findViewById(R.id.series_name_tv)
        seriesUpdateInfoTV = findViewById(R.id.series_update_info_tv)
        // The listener is on the whole frame, so either row opens the series.
        setOnClickListener {
            // Taps under the same key within 1000 ms of an allowed one are dropped, so the page is
            // not opened twice.
            if (ClickThrottle.getInstance().isAllowed("portrait_video_watch_series", 1000)) {
                EventTracker.ClickTracker.trackWatchSeriesClick(gvid, seriesTag?.sid, seriesTag?.name,sourcePage)
                val intent = VideoJumpHelper.createIntent(context)
                // A missing sid is sent as an empty string.
                intent.putExtra("seriesId", seriesTag?.sid ?: "")
                intent.putExtra("refer", "recommend_hot_portrait_video")
                intent.putExtra("source", source)
                VideoJumpHelper.start(context, intent)

                StatHelper.onEvent(context, "video_tab_video_open_series", "小视频")
                callback?.onWatchSeriesClicked()
            }
        }
    }

    /**
     * The cid is not stored; it only returns this for chaining.
     */
    fun setCid(cid: Int):HotVerticalFullScreenVideoSeriesHintView {
        return this
    }

    fun setSource(source: String):HotVerticalFullScreenVideoSeriesHintView {
        this.source = source
        return this
    }

    fun setSourcePage(sourcePage: String):HotVerticalFullScreenVideoSeriesHintView {
        this.sourcePage = sourcePage
        return this
    }

    fun setGvid(gvid: String?):HotVerticalFullScreenVideoSeriesHintView {
        // Null is stored as an empty string, so tracking never receives null for gvid.
        this.gvid = gvid?:""
        return this
    }

    private fun hideWatchSeriesLL() {
        seriesDetailInfoLL.visibility = View.VISIBLE
        watchSeriesLL.visibility = View.GONE
    }

    fun hideSeriesDetailInfoLL() {
        // Cancels first so a pending runnable cannot bring the detail row back after this revert.
        handler.removeCallbacks(videoPlayTimeRunnable)
        seriesDetailInfoLL.visibility = View.GONE
        watchSeriesLL.visibility = View.VISIBLE
    }

    fun startCountDownWhenPlay() {
        // Without a bound tag there is nothing to show, so no swap is scheduled.
        if (seriesTag == null) {
            return
        }
        // Reposting restarts the full wait: a call at 0 s and again at 4 s swaps at 14 s.
        handler.removeCallbacks(videoPlayTimeRunnable)
        handler.postDelayed(videoPlayTimeRunnable, 10 * 1000)
    }

    interface VerticalSeriesHintCallback {
        fun onWatchSeriesClicked()
    }

    companion object
}

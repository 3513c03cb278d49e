/*
 * A settings overlay for a landscape short-video player offers a fill/fit display toggle, a
 * collect button, a report entry, and volume and brightness seek bars. initViews inflates the
 * layout, binds the views and attaches listeners; init then reads the video item, author and tags
 * from the play info, and show refreshes the seek bars and collect icon each time the overlay
 * appears. User actions leave the controller as numbered events with a Bundle payload through
 * mCallback. Collecting requires a logged-in session, otherwise a login event is sent. Click
 * tracking picks one of two tracker calls depending on a page-origin config value.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.net.bean.AuthorInfo
import com.brirenix.hanju.model.net.bean.VideoTag
import com.brirenix.hanju.network.repository.CollectActionProvider
import com.brirenix.hanju.tracker.EventTracker
import com.brirenix.hanju.stat.source.PageSourceHelper
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.tv.BrightnessUtil
import com.ralmeza.common.base.utils.ScreenUtils2
import com.brirenix.tv.controller.base.BaseController
import com.brirenix.tv.info.VideoInfo
import com.bsy.hz.R

class LandscapeShortVideoSettingController : BaseController, SeekBar.OnSeekBarChangeListener {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private lateinit var mCollectLL: LinearLayout
    private lateinit var mCollectIV: ImageView
    private lateinit var mCollectTV: TextView
    private lateinit var mVideoScreenSizeLL: LinearLayout
    private lateinit var mVideoScreenSizeIV: ImageView
    private lateinit var mVideoScreenSizeTV: TextView
    private lateinit var mVideoReportLL: LinearLayout
    private lateinit var mVolumeSeekBar: SeekBar
    private lateinit var mBrightSeekBar: SeekBar

    /**
     * Local mirror of the display mode; true means the video currently fills the view, and it
     * starts false.
     */
    private var mVideoFillView: Boolean = false
    private var mCollected: Boolean = false
    private var mHotVideoItem: HotVideoItem? = null
    private var mAuthorInfo: AuthorInfo? = null
    private var mIsVerticalFullScreenVideo: Boolean = false
    private var mVideoTags: ArrayList<VideoTag>? = null

    override fun configInfoFlag(): Int = 1

    private fun initListener() {
        mVideoScreenSizeLL.setOnClickListener {
            // Tracking runs before the toggle, so the chosen action reflects the state as it was
            // before this click.
            videoOperateStat(if (mVideoFillView) "" else "")
            var extra: Bundle = Bundle()
            // The flag is flipped first so the icon, label and event payload all carry the new
            // mode.
            mVideoFillView = !mVideoFillView
            extra.putBoolean("video_fill_view", mVideoFillView)
            operateVideoFillView(mVideoFillView)
            mCallback?.onEvent(20, extra)
        }
        mCollectLL.setOnClickListener {
            // Tracking happens before the login check, so it is recorded even when the click only
            // leads to login.
            videoOperateStat(if (mCollected) "" else "")
            if (!UserSession.isLogin()) {
                startLogin()
                return@setOnClickListener
            }
            // The local flag changes only once the user is logged in, and addCollectVideo then
            // applies it to the provider.
            mCollected = !mCollected
            addCollectVideo(mCollected)
        }
        mVideoReportLL.setOnClickListener {
            val extra = Bundle()
            // Report clicks and login requests share event -1 and are told apart by the "def"
            // value in the Bundle.
            extra.putInt("def", 1023)
            mCallback?.onEvent(-1, extra)
        }

        mVolumeSeekBar.setOnSeekBarChangeListener(this)
        mBrightSeekBar.setOnSeekBarChangeListener(this)
    }

    private fun updateCollectIcon(collected: Boolean) {
        var resId = R.mipmap.landscape_short_video_uncollected_icon
        if (collected) {
            resId = R.mipmap.landscape_short_video_collected_icon
        }
        mCollectIV.setImageResource(resId)
    }

    /**
     * Because updateCollectIcon touches a bound view, initViews must already have run when this is
     * called.
     */
    override fun init(info: VideoInfo) {
        // mHotVideoItem stays null when the extras hold no video, and later collect actions then
        // do nothing.
        mHotVideoItem = info.extras.getSerializable("extra_video") as HotVideoItem?
        mCollected = CollectActionProvider.isCollected(mHotVideoItem?.getGvid())
        updateCollectIcon(mCollected)

        // True only when the config value equals 1; a null anywhere in the chain compares unequal
        // to 1 and gives false.
        mIsVerticalFullScreenVideo = ownerControllerVideoView?.videoBridge?.getConfig()?.getInt("config_video_page_from", 0) == 1
        val authorInfoSerializable = info.extras.getSerializable("extra_author")
        mAuthorInfo = if (authorInfoSerializable is AuthorInfo) authorInfoSerializable else null

        val extra = ownerControllerVideoView?.videoBridge?.getPlayInfo()?.extras
        val tagSerializable = extra?.getSerializable("extra_video_tags")
        // Only the list type is checked here; its elements are taken to be VideoTag without
        // inspection.
        mVideoTags = if (tagSerializable is ArrayList<*>) tagSerializable as ArrayList<VideoTag> else null
    }

    override fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.landscape_short_video_setting_controller, this)
        mCollectLL = findViewById(R.id.landscape_short_video_collect_ll)
        mCollectIV = findViewById(R.id.landscape_short_video_collect_iv)
        mCollectTV = findViewById(R.id.landscape_short_video_collect_tv)
        mVideoScreenSizeLL = findViewById(R.id.landscape_short_video_screen_size_ll)
        mVideoScreenSizeIV = findViewById(R.id.landscape_short_video_screen_size_iv)
        mVideoScreenSizeTV = findViewById(R.id.landscape_short_video_screen_size_tv)
        mVideoReportLL = findViewById(R.id.landscape_short_video_report_ll)
        mVolumeSeekBar = findViewById(R.id.landscape_short_video_volume_seek_bar)
        mBrightSeekBar = findViewById(R.id.landscape_short_video_bright_seek_bar)
        // Syncs the fill button with the current flag before any click can change it.
        operateVideoFillView(mVideoFillView)
        initListener()
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        when (seekBar.id) {
            R.id.landscape_short_video_volume_seek_bar -> {
                val extra = Bundle()
                // Progress is scaled to a fraction, e.g. 40 becomes 0.4f; with no fromUser check,
                // setting progress in show can also emit this event.
                extra.putFloat("volume", progress / 100.0f)
                mCallback?.onEvent(8, extra)
            }
            R.id.landscape_short_video_bright_seek_bar -> {
                // only user drags, and never below a minimum brightness
                if (!fromUser) {
                    return
                }
                // For example, progress 24 is dropped while 25 is sent unchanged as the bright
                // value.
                if (progress < 25) {
                    return
                }
                val extra = Bundle()
                extra.putInt("bright", progress)
                mCallback?.onEvent(9, extra)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    override fun show() {
        super.show()
        val volume = ScreenUtils2.getVolume(context)
        // The volume is scaled by 100 and truncated, e.g. 0.456 becomes progress 45.
        mVolumeSeekBar.progress = (volume * 100).toInt()
        // The cast requires this controller to sit in an Activity context.
        val bright = BrightnessUtil.getBrightness(context as Activity)
        mBrightSeekBar.progress = bright.toInt()
        //设置收藏状态
        mCollected = CollectActionProvider.isCollected(mHotVideoItem?.getGvid())
        updateCollectIcon(mCollected)
    }

    private fun addCollectVideo(flag: Boolean) {
        mHotVideoItem?.let {
            if (flag) {
                CollectActionProvider.collect(it, "player")
            } else {
                CollectActionProvider.uncollect(it)
            }
            // The icon follows mCollected, which the click handler has already flipped.
            updateCollectIcon(mCollected)
        }
    }

    private fun startLogin() {
        val bundle = Bundle()
        bundle.putInt("def", 1003)
        // The source string is sent under "from" alongside def 1003 in the login event.
        val ref: String = PageSourceHelper.getLoginSource("", "")
        bundle.putString("from", ref)
        mCallback?.onEvent(-1, bundle)
    }

    /**
     * Public so outside callers can set the mode; it also stores the flag, keeping later clicks
     * toggling from the right state.
     */
    fun operateVideoFillView(fillView: Boolean) {
        mVideoScreenSizeIV.setImageResource(if (fillView) R.mipmap.video_fill_one_side else R.mipmap.video_fill_view)
        mVideoScreenSizeTV.text = if (fillView) DimenUtils.getString(R.string.video_fill_one_side) else DimenUtils.getString(R.string.video_fill_view)
        mVideoFillView = fillView
    }

    private fun videoOperateStat(action: String) {
        // The vertical full-screen branch also passes the author uid, which is null when no author
        // was supplied.
        if (mIsVerticalFullScreenVideo) {
            EventTracker.ClickTracker.trackVideoAction(mHotVideoItem, mAuthorInfo?.uid, mVideoTags, action)
        } else {
            EventTracker.ClickTracker.trackVideoAction(mHotVideoItem, mVideoTags, action)
        }
    }
}

/*
 * Builds the landscape top bar of a video player, with a back button, title, local-video badge,
 * cast, download and settings buttons, battery level and clock. initViews inflates the layout,
 * wires the click listeners and registers battery and time-tick receivers on the context.
 * init(VideoInfo) fills the title, decides which buttons show, and on its first successful call
 * attaches this controller as an observer of the video view's lifecycle owner. The ON_DESTROY
 * callback unregisters both receivers and detaches the observer. mInDLNA is set by hideInDLNA and
 * read again by init and show to keep cast and settings hidden.
 */
package com.brirenix.hanju.media.implement.base.controller

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.brirenix.hanju.common.BatteryViewUpdater
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.common.ViewSizer
import com.brirenix.hanju.module.vip.VipUtil
import com.brirenix.hanju.module.time.TimeFormatUtils
import com.brirenix.hanju.media.MediaUtils
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao
import com.brirenix.hanju.utils.res.ResUtil
import com.brirenix.hanju.tv_library.common.MultiWindowUtil
import com.brirenix.hanju.ui.widgets.MarqueeTextView
import com.brirenix.hanju.youngmode.manager.YoungModeManager
import com.brirenix.tv.controller.AbsTopController
import com.brirenix.tv.info.VideoInfo
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R

class TopController : AbsTopController, LifecycleObserver {

    /**
     * Both receivers are created in initViews and registered on the view's context, and onDestroy
     * unregisters whichever is non-null.
     */
    private var mBatteryBroadcastReceiver: BatteryBroadcastReceiver? = null
    private var mTimeBroadcastReceiver: TimeBroadcastReceiver? = null

    /**
     * Copied from VideoInfo.isLocal in init and reapplied to the badge in both init and show.
     */
    private var mLocal = false

    /**
     * Set only by hideInDLNA. While it is true, init hides the cast button and show makes cast and
     * settings invisible.
     */
    private var mInDLNA = false

    /**
     * Filled lazily from ownerControllerVideoView on init and null until then, so onDestroy is
     * only delivered after such a binding.
     */
    private var mLifecycleOwner: LifecycleOwner? = null

    private lateinit var mTopLL: LinearLayout
    private lateinit var mBackRL: RelativeLayout
    private lateinit var mBatterLevelTV: TextView
    private lateinit var mLocalVideoTV: TextView
    private lateinit var mTitleTV: MarqueeTextView
    private lateinit var mDlnaRL: RelativeLayout
    private lateinit var mDownloadRL: RelativeLayout
    private lateinit var mSettingRL: RelativeLayout
    private lateinit var mTimeTV: TextView
    private lateinit var mBatteryRl: LinearLayout
    private lateinit var mChargingIV: ImageView

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.landscape_top_controller_layout, this)
        mTopLL = findViewById(R.id.landscape_top_ll)
        mBackRL = findViewById(R.id.landscape_back_rl)
        mLocalVideoTV = findViewById(R.id.landscape_local_video_tv)
        mTitleTV = findViewById(R.id.landscape_video_title_tv)
        mDlnaRL = findViewById(R.id.landscape_dlna_rl)
        mDownloadRL = findViewById(R.id.landscape_download_rl)
        mSettingRL = findViewById(R.id.landscape_settings_rl)
        mBatterLevelTV = findViewById(R.id.landscape_battery_tv)
        mChargingIV = findViewById(R.id.be_charging_iv)
        mTimeTV = findViewById(R.id.landscape_time_tv)
        mBatteryRl = findViewById(R.id.landscape_battery_ll)

        // Seeds the clock immediately, because ACTION_TIME_TICK only arrives at the next minute
        // boundary.
        mTimeTV.text = TimeFormatUtils.formatTime(System.currentTimeMillis())

        // Runs after every findViewById, because the listeners and receivers touch the lateinit
        // views.
        initListener()
        initBatteryReceiver()
        initTimeReceiver()
    }

    /**
     * Called on each init but binds only once. If the video view has no lifecycle owner yet,
     * mLifecycleOwner stays null and a later init tries again.
     */
    private fun initLifecycleOwner() {
        if (mLifecycleOwner == null) {
            mLifecycleOwner = ownerControllerVideoView?.lifecycleOwner
            mLifecycleOwner?.lifecycle?.addObserver(this)
        }
    }

    private fun initListener() {
        // The cast requires the view's context to be an Activity.
        mBackRL.setOnClickListener {
            (context as Activity).onBackPressed()
        }

        mDlnaRL.setOnClickListener {
            // Event code 6 with no payload goes to the owning callback, and a null mCallback
            // leaves only the tracking call.
            mCallback?.onEvent(6, null)
            EventTracker.track(context, "airplay_clicked")
        }

        mDownloadRL.setOnClickListener {
            // In multi-window mode the download and settings actions are blocked with a toast and
            // no event is sent.
            if (MultiWindowUtil.isInMultiWindow(context as Activity)) {
                ToastUtils2.show(R.string.forbid_click_in_multi_window)
                return@setOnClickListener
            }
            // Event 102 carries a "key" string naming the panel. Here it is "download", and
            // settings uses the same code with "video_setting".
            val bundle = Bundle()
            bundle.putString("key", "download")
            mCallback?.onEvent(102, bundle)
        }

        mSettingRL.setOnClickListener {
            if (MultiWindowUtil.isInMultiWindow(context as Activity)) {
                ToastUtils2.show(R.string.forbid_click_in_multi_window)
                return@setOnClickListener
            }
            val bundle = Bundle()
            bundle.putString("key", "video_setting")
            mCallback?.onEvent(102, bundle)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun init(info: VideoInfo) {
        // Binds the lifecycle observer first so the receivers registered in initViews can be
        // released when the owner is destroyed.
        initLifecycleOwner()
        mLocal = info.isLocal
        setLocalVideoTVVisible()
        val no = info.seriesIndex
        // Indices of 10000 or more use the variety-show format string, while 3 uses
        // play_series_no. Index 0 later blanks the number entirely.
        var title = if (no < 10000) {
            String.format(ResUtil.getStringValue(R.string.play_series_no), no)
        } else {
            String.format(ResUtil.getStringValue(R.string.play_variety_series_no), no)
        }

        var videoName = info.seriesName
        if (no == 0) {
            title = ""
        }
        // A null entry at currentIndex becomes an empty string, and an index outside the array
        // throws.
        val episodeName = if (info.episodeNameArray[info.currentIndex] == null) "" else info.episodeNameArray[info.currentIndex]
        val seriesType = SeriesDao.getSeriesType(info.sid)
        // For example, name "Drama" at index 3 with series type 1 gives "Drama", the formatted
        // number and the episode name. A movie gives just "Drama", and other types drop the
        // episode name. With index 0 the blank title still adds its spaces.
        var fullTitle: String
        // these series types show the episode name after the number
        if (seriesType == 1 || seriesType == 4 || seriesType == 6
                || seriesType == 5 || seriesType == 7) {
            fullTitle = videoName + " " + title + " " + episodeName
        } else if (MediaUtils.isMovie(info.sid)) {
            fullTitle = videoName
        } else {
            fullTitle = videoName + " " + title
        }
        mTitleTV.text = fullTitle
        // Download is hidden when downloads are forbidden, the VideoInfo has no states, or young
        // mode is on.
        if (VipUtil.isDownloadForbidden() || info.states.isEmpty() || YoungModeManager.isYoungMode()) {
            mDownloadRL.visibility = View.GONE
        } else {
            mDownloadRL.visibility = View.VISIBLE
        }
        val extras = info.extras
        // Cast shows only when the extras do not set "extra_video_pieces" and casting is not
        // active. An absent flag counts as false.
        if (!extras.getBoolean("extra_video_pieces", false) && !mInDLNA)  {
            mDlnaRL.visibility = View.VISIBLE
        } else {
            mDlnaRL.visibility = View.GONE
        }
    }

    /**
     * show may follow hideInDLNA, so it reapplies the badge and keeps cast and settings invisible
     * while casting.
     */
    override fun show() {
        super.show()
        setLocalVideoTVVisible()
        if (mInDLNA) {
            mDlnaRL.visibility = View.INVISIBLE
            mSettingRL.visibility = View.INVISIBLE
        }
    }

    /**
     * ViewSizer sizes the top row from the video view's dimensions after the base class has
     * resized itself.
     */
    override fun resizeTopController(videoViewWidth: Int, videoViewHeight: Int) {
        super.resizeTopController(videoViewWidth, videoViewHeight)
        ViewSizer.resize(mTopLL,videoViewWidth, videoViewHeight)
    }

    private fun initBatteryReceiver() {
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        mBatteryBroadcastReceiver = BatteryBroadcastReceiver()
        context.registerReceiver(mBatteryBroadcastReceiver, filter)
    }

    private fun initTimeReceiver() {
        val timeFilter = IntentFilter(Intent.ACTION_TIME_TICK)
        mTimeBroadcastReceiver = TimeBroadcastReceiver()
        context.registerReceiver(mTimeBroadcastReceiver, timeFilter)
    }

    /**
     * Runs when the owner is destroyed, and the null checks cover receivers that were never
     * created.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        if (mBatteryBroadcastReceiver != null) {
            context.unregisterReceiver(mBatteryBroadcastReceiver)
        }
        if (mTimeBroadcastReceiver != null) {
            context.unregisterReceiver(mTimeBroadcastReceiver)
        }
        mLifecycleOwner?.lifecycle?.removeObserver(this)
    }

    private fun setLocalVideoTVVisible() {
        if (mLocal) {
            mLocalVideoTV.visibility = View.VISIBLE
        } else {
            mLocalVideoTV.visibility = View.GONE
        }
    }

    /**
     * Cast and settings are made INVISIBLE during casting so their layout space is kept. Young
     * mode then forces settings to GONE either way.
     */
    override fun hideInDLNA(isInDLNA: Boolean) {
        super.hideInDLNA(isInDLNA)
        mInDLNA = isInDLNA
        if (mInDLNA) {
            mDlnaRL.visibility = View.INVISIBLE
            mSettingRL.visibility = View.INVISIBLE
        } else {
            mDlnaRL.visibility = View.VISIBLE
            mSettingRL.visibility = View.VISIBLE
        }
        if (YoungModeManager.isYoungMode()) {
            mSettingRL.visibility = View.GONE
        }
    }

    inner class BatteryBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Each battery intent is passed through unchanged, including the sticky one delivered
            // right after registration.
            BatteryViewUpdater.update(mBatterLevelTV, mChargingIV, intent)
        }
    }

    inner class TimeBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Ignores the intent's contents and reformats the current time on every minute tick.
            mTimeTV.text = TimeFormatUtils.formatTime(System.currentTimeMillis())
        }
    }
}

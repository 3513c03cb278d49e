/*
 * Implements a landscape player settings panel that lets the user switch fill mode, toggle the
 * favorite, share to five channels, and drag volume and brightness bars. The lateinit views are
 * only assigned in initViews, so any other method that touches them needs it to have run first.
 * init supplies the VideoInfo that favorites, sharing and tracking read. show refreshes the bars
 * and the favorite state each time the panel appears. Fill mode, volume and brightness go to the
 * host through mCallback.onEvent with codes 20, 8 and 9. Favorite changes go to the database, the
 * sync manager and an activity-scoped HanjuSeriesViewModel.
 */
package com.brirenix.hanju.media.implement.base.controller

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.media.share.ShareContentBuilder
import com.brirenix.hanju.media.share.ShareManager
import com.brirenix.hanju.model.db.helper.FavoriteDbHelper
import com.brirenix.hanju.model.provider.FavoriteProvider
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel
import com.brirenix.hanju.sync.repository.FavoriteSyncManager
import com.brirenix.hanju.track.TrackIns
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.tv.controller.base.BaseController
import com.brirenix.tv.info.VideoInfo
import com.brirenix.tv.BrightnessUtil
import com.ralmeza.common.base.utils.ScreenUtils2
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.share.ShareHelper
import com.bsy.hz.R

/**
 * Landscape player settings panel: fill mode, follow, share, volume and brightness.
 */
class LandscapeSettingController : BaseController, SeekBar.OnSeekBarChangeListener {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private lateinit var collectLL: LinearLayout
    private lateinit var collectIV: ImageView
    private lateinit var collectTV: TextView
    private lateinit var screenSizeLL: LinearLayout
    private lateinit var screenSizeIV: ImageView
    private lateinit var screenSizeTV: TextView
    private lateinit var weiboLL: LinearLayout
    private lateinit var wechatLL: LinearLayout
    private lateinit var wechatCircleLL: LinearLayout
    private lateinit var qqLL: LinearLayout
    private lateinit var qqCircleLL: LinearLayout
    private lateinit var volumeSeekBar: SeekBar
    private lateinit var brightSeekBar: SeekBar

    /**
     * Current fill mode, kept in step with the icon and label by updateVideoFillView; it starts
     * false.
     */
    private var videoFillView = false
    /**
     * Reloaded from the Room favorites table in show and flipped on click before the database
     * write.
     */
    private var collected = false
    private var info: VideoInfo? = null
    private var seriesViewModel: HanjuSeriesViewModel? = null
    /**
     * Set only when the context is a FragmentActivity; otherwise shareTo returns without doing
     * anything.
     */
    private var activity: FragmentActivity? = null

    override fun configInfoFlag(): Int {
        return 1
    }

    override fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.landscape_setting_controller_layout, this)
        collectLL = findViewById(R.id.landscape_video_collect_ll)
        collectIV = findViewById(R.id.landscape_video_collect_iv)
        collectTV = findViewById(R.id.landscape_video_collect_tv)
        screenSizeLL = findViewById(R.id.landscape_video_screen_size_ll)
        screenSizeIV = findViewById(R.id.landscape_video_screen_size_iv)
        screenSizeTV = findViewById(R.id.landscape_video_screen_size_tv)
        weiboLL = findViewById(R.id.landscape_weibo_share_ll)
        wechatLL = findViewById(R.id.landscape_wechat_share_ll)
        wechatCircleLL = findViewById(R.id.landscape_wechat_circle_ll)
        qqLL = findViewById(R.id.landscape_qq_share_ll)
        qqCircleLL = findViewById(R.id.landscape_qq_circle_share_ll)
        volumeSeekBar = findViewById(R.id.landscape_volume_seek_bar)
        brightSeekBar = findViewById(R.id.landscape_bright_seek_bar)

        // Paints the icon and label for the default non-fill state before any click.
        updateVideoFillView(videoFillView)

        // ViewModelProvider on the activity returns the activity-scoped instance, so other
        // components of that activity see the same HanjuSeriesViewModel; for any other context it
        // stays null and notifyOperationChange is skipped.
        context.let {
            if (it is FragmentActivity) {
                activity = it
                seriesViewModel = ViewModelProvider(it).get(HanjuSeriesViewModel::class.java)
            }
        }

        initListener()
    }

    override fun init(info: VideoInfo) {
        this.info = info
    }

    private fun initListener() {
        screenSizeLL.setOnClickListener {
            // The tracking label is picked from the state before the toggle below.
            val screenSizeTab = if (videoFillView) "不撑满全屏" else "撑满全屏"
            TrackIns.track(info, "其他", screenSizeTab)
            val data = Bundle()
            videoFillView = !videoFillView
            data.putBoolean("video_fill_view", videoFillView)
            updateVideoFillView(videoFillView)
            // Event 20 carries the new flag under "video_fill_view" so the player can resize its
            // surface.
            mCallback?.onEvent(20, data)
        }
        collectLL.setOnClickListener {
            // Flipped first so addOrDeleteCollect gets the new state; if info is null the database
            // step is skipped, but the icon and view model still flip.
            collected = !collected
            addOrDeleteCollect(collected)
            updateCollectView()
            seriesViewModel?.notifyOperationChange(8, collected)
        }
        weiboLL.setOnClickListener {
            shareTo(4)
        }
        wechatLL.setOnClickListener {
            shareTo(2)
        }
        wechatCircleLL.setOnClickListener {
            shareTo(3)
        }
        qqLL.setOnClickListener {
            shareTo(0)
        }
        qqCircleLL.setOnClickListener {
            shareTo(1)
        }
        volumeSeekBar.setOnSeekBarChangeListener(this)
        brightSeekBar.setOnSeekBarChangeListener(this)
    }

    /**
     * With check true it stores the series locally, marks the provider for refresh when logged in,
     * tells the sync manager, shows a toast and sends three analytics events; with false it
     * removes the local row, and the provider entry when logged in. If info is null it returns
     * before any side effect.
     */
    private fun addOrDeleteCollect(check: Boolean) {
        val curInfo = info ?: return
        if (check) {
            FavoriteDbHelper.addFavorite(curInfo.sid, curInfo.seriesName, curInfo.thumb, curInfo.serialCount, curInfo.description, curInfo.source)
            if (UserSession.isLogin()) {
                FavoriteProvider.getInstance().setNeedRefresh(true)
            }
            FavoriteSyncManager.getInstance().onFavoriteAdded(curInfo.sid)
            ToastUtils2.show(DimenUtils.getString(R.string.series_collected))

            EventTracker.track(context, "series_fav_count", "全屏设置界面")

            // 追剧成功事件统计
            EventBuilder.create("series_fav_click").apply {
                put("source", "剧集全屏播放")
                put("sid", curInfo.sid)
                put("series_name", curInfo.seriesName)
                send()
            }
            TrackIns.track(info, "播放操作相关", "追剧")

        } else {
            FavoriteDbHelper.removeFavorite(curInfo.sid)
            if (UserSession.isLogin()) {
                FavoriteProvider.getInstance().removeFavorite(curInfo.sid)
            }
            ToastUtils2.show(DimenUtils.getString(R.string.series_uncollect))
            EventTracker.track(context, "series_unfav_count", "全屏设置界面")

            TrackIns.track(info, "播放操作相关", "取消追剧")
        }
    }

    /**
     * Public so the host can push its own fill state in; it also stores fillView, so a later click
     * toggles from that value.
     */
    fun updateVideoFillView(fillView: Boolean) {
        screenSizeIV.setImageResource(if (fillView) R.mipmap.video_fill_one_side else R.mipmap.video_fill_view)
        screenSizeTV.text = if (fillView) DimenUtils.getString(R.string.video_fill_one_side) else DimenUtils.getString(R.string.video_fill_view)
        videoFillView = fillView
    }

    private fun updateCollectView() {
        if (collected) {
            collectIV.setImageResource(R.mipmap.landscape_collected_icon)
            collectTV.text = DimenUtils.getString(R.string.collected_series)
        } else {
            collectIV.setImageResource(R.mipmap.landscape_uncollected_icon)
            collectTV.text = DimenUtils.getString(R.string.collection_series)
        }
    }

    /**
     * Needs both a host activity and video info; if either is missing, nothing is shared or
     * tracked.
     */
    private fun shareTo(channel: Int) {
        val curInfo = info
        val curActivity = activity ?: return
        if (curInfo != null) {
            val shareContent = ShareContentBuilder.build(curInfo)
            EventTracker.track(context, "share_series_channel_count", ShareManager.getChannelName(channel))
            EventTracker.track(context, "share_series_referer_count", "player")
            ShareManager.getInstance().share(ShareHelper.create(curActivity), curInfo.sid, shareContent, channel)

            TrackIns.track(info, "其他", "分享")
        }
    }


    override fun show() {
        super.show()
        val volume = ScreenUtils2.getVolume(context)
        // getVolume is treated as a 0..1 fraction and scaled to the 0..100 bar; 0.37 becomes
        // progress 37.
        volumeSeekBar.progress = (volume * 100).toInt()
        // The brightness value is truncated to Int and used directly as progress, with no scaling
        // like the volume bar.
        val brightness = BrightnessUtil.getBrightness(context as Activity)
        brightSeekBar.progress = brightness.toInt()

        // True when the DAO finds a favorite row for the current sid; it is recomputed on every
        // show, so a favorite changed elsewhere appears here.
        collected = MyApplication.getAppRoomDB().getFavoriteSeriesDao().findBySid(info?.sid ?: "") != null
        updateCollectView()
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        when (seekBar.id) {
            R.id.landscape_bright_seek_bar -> {
                // Only user drags at 25 or above emit event 9, so the progress set in show and low
                // values send nothing; for example, dragging to 10 is ignored and dragging to 60
                // sends bright=60.
                if (fromUser && progress >= 25) {
                    val data = Bundle()
                    data.putInt("bright", progress)
                    mCallback?.onEvent(9, data)

                }
            }
            R.id.landscape_volume_seek_bar -> {
                // fromUser isn't checked here, so the progress set in show also emits event 8; for
                // example, progress 37 is sent as volume 0.37f.
                val volumeData = Bundle()
                volumeData.putFloat("volume", progress / 100F)
                mCallback?.onEvent(8, volumeData)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    /**
     * Tracking runs on release, so a drag records one event instead of one per progress step.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {

        when (seekBar.id) {
            R.id.landscape_bright_seek_bar -> {
                TrackIns.track(info, "其他", "亮度")
            }
            R.id.landscape_volume_seek_bar -> {
                TrackIns.track(info, "其他", "音量")
            }
        }
    }
}

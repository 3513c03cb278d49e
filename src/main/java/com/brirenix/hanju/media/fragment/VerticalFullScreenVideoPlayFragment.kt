/*
 * Hosts one short video in a vertical full-screen player and keeps it in step with three play
 * modes: tiny, top (portrait) and full screen. onCreate records the window and status-bar state.
 * onCreateView builds the video view with its seek bar and volume overlay. onActivityCreated turns
 * the arguments into a repository, wraps it in a ShortVideoBridge whose overrides pass playback
 * events to the host callback and to event tracking, and attaches two danmaku layers. The mode
 * callbacks then switch controller rows, danmaku layers, orientation detection and system UI. The
 * host supplies the danmaku provider and the callback through setters, and several handlers do
 * nothing while the callback reports the player as hidden.
 */
package com.brirenix.hanju.media.fragment

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import com.brirenix.hanju.app.PadModeHelper
import com.brirenix.hanju.common.ActivityStateHelper
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.common.DanmakuTouchHelper
import com.brirenix.hanju.common.PlayNetworkHelper
import com.brirenix.hanju.common.VideoPlaySystemUiHelper
import com.brirenix.hanju.common.WindowUtils
import com.brirenix.hanju.media.ThumbnailLoader
import com.brirenix.hanju.media.VideoLifecycle
import com.brirenix.hanju.media.danmaku.DanmakuColorStore
import com.brirenix.hanju.media.danmaku.DanmakuViewProvider
import com.brirenix.hanju.media.danmaku.FullscreenDanmakuController
import com.brirenix.hanju.media.danmaku.SubDanmakuConsole4
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView
import com.brirenix.hanju.media.implement.VideoViewFactory
import com.brirenix.hanju.media.implement.shortVideo.ShortVideoBridge
import com.brirenix.hanju.media.implement.shortVideo.ShortVideoControlConfig
import com.brirenix.hanju.media.implement.shortVideo.ShortVideoEventAdapter
import com.brirenix.hanju.media.implement.shortVideo.ShortVideoRepo
import com.brirenix.hanju.media.implement.shortVideo.VerticalFullScreenVideoView
import com.brirenix.hanju.media.implement.shortVideo.preload.PreloadManager
import com.brirenix.hanju.media.view.VerticalFullScreenVideoSeekBar
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.net.bean.AuthorInfo
import com.brirenix.hanju.tracker.EventTracker
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tools.other.OrientationDetector
import com.brirenix.hanju.tv_library.AppPref
import com.brirenix.hanju.tv_library.common.MultiWindowUtil
import com.brirenix.hanju.tv_library.media.source.WebPlayerSource
import com.brirenix.hanju.tv_library.media.tracker.VideoTinyFragment
import com.brirenix.hanju.tv_library.webview.RalmezaWebView
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.view.VolumeProgressView
import com.brirenix.hanju.module.input.InputDialogHelper
import com.brirenix.hanju.module.input.LandscapeDanmakuInputCallback
import com.brirenix.tv.config.VideoConfig
import com.brirenix.tv.info.VideoInfo
import com.ralmeza.common.base.network.NetworkUtil
import com.ralmeza.common.base.stats.StatsReporter
import com.bsy.hz.R
import org.litepal.LitePalApplication

class VerticalFullScreenVideoPlayFragment : VideoTinyFragment() {
    /**
     * Source page label for tracking; it is replaced in onActivityCreated by the PLAY_SOURCE_PAGE
     * argument, or by this same default when that argument is absent.
     */
    private var mSourcePage: String? = "视频"
    /**
     * Tab cid from the "video_tab_cid" argument, or -1 when absent. Values above zero select the
     * smaller danmaku line count and turn on the per-tab play and watch-duration stats.
     */
    private var mCid: Int = -1
    private var mVideoView: VerticalFullScreenVideoView? = null

    private var mVideoPlaySystemUiHelper: VideoPlaySystemUiHelper? = null
    /**
     * Set from each onVideoSizeChanged as width > height. It gates the full-screen icon,
     * orientation detection and the automatic switch back to portrait.
     */
    private var mSupportFullScreen: Boolean = false
    private var mWindow: Window? = null
    /**
     * Status bar colour captured in onCreate so onTinyPlay can restore it. It stays -1 on API
     * levels below Lollipop, where the colour is not read.
     */
    private var mLastStatusColor: Int = -1
    /**
     * Whether the status bar was transparent at creation. If it was not, onTinyPlay adds
     * FLAG_FULLSCREEN after restoring the colour.
     */
    private var mStatusBarTransparent: Boolean = false

    private var mCallback: VerticalFullScreenVideoCallback? = null
    private var mVolumeProgressView: VolumeProgressView? = null
    private var mVideoItem: HotVideoItem? = null
    private var mVideoBridge: ShortVideoBridge? = null
    private var mDetector: OrientationDetector? = null

    private var mCtrlStyle: String? = null

    //预加载列表
    private var mPreloadList: List<HotVideoItem>? = null

    private var mDanmakuViewProvider: DanmakuViewProvider? = null
    /**
     * The landscape danmaku view. It is also given to DanmakuTouchHelper, both in the bridge's
     * dispatchTouch and in the final bind call.
     */
    private var mFullscreenDanmakuView: HJDanmakuView? = null

    private var mSubDanmakuConsole4: SubDanmakuConsole4? = null

    /**
     * Maximum lines for the portrait danmaku console, read once when the console is built.
     * Example: cid 12 on a phone gives 4 and on a pad 5; with no cid (-1) a phone gets 5 and a pad
     * 6.
     */
    private val danmakuMaxLines: Int get() {
        if (mCid > 0) {
            return if (DisplayUtils.isPad()) 5 else 4
        }
        return if (DisplayUtils.isPad()) 6 else 5
    }


    /**
     * Tracks entry into full screen with the video, author uid and tags read from the play info
     * extras. Nothing is sent while the host callback reports the player as hidden.
     */
    private fun fullScreenSSDEvent() {
        if (!isPlayerVisible) {
            return
        }
        val videoInfo = mVideoBridge?.getPlayInfo()
        val extras = videoInfo?.extras
        val video = extras?.getSerializable("extra_video") as? HotVideoItem
        val author = extras?.getSerializable("extra_author") as? AuthorInfo
        val uid = author?.uid
        val tags = extras?.getSerializable("extra_video_tags") as? ArrayList<String>
        EventTracker.ClickTracker.trackVideoAction(video, uid, tags, "全屏")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The detector is paused right after creation. Only enableOrientationDetector resumes it,
        // so rotation is ignored until a mode callback allows it.
        mDetector = OrientationDetector(this)
        mDetector?.pause()

        // The window must be captured here because onCreateView needs it to build the system UI
        // helper. If there is no activity, mWindow stays null and no helper is created.
        mWindow = activity?.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWindow?.let {
                mLastStatusColor = it.statusBarColor
            }
        }
        mStatusBarTransparent = WindowUtils.isStatusBarTransparent(mWindow)
    }

    /**
     * Tracks a play/pause action. The extras are read at once, but the paused state is read in a
     * runnable posted to the video view. It therefore reflects the state after the current call
     * chain, such as the togglePlayPause in onPlayingChanged, has returned.
     */
    private fun videoOperatePlayStateSSDEvent() {
        val videoInfo = mVideoBridge?.getPlayInfo()
        val extras = videoInfo?.extras
        val video = extras?.getSerializable("extra_video") as? HotVideoItem
        val author = extras?.getSerializable("extra_author") as? AuthorInfo
        val uid = author?.uid
        val tags = extras?.getSerializable("extra_video_tags") as? ArrayList<String>

        mVideoView?.post {
            val currentState = if (mVideoBridge?.isPaused == true) "暂停" else "播放"
            EventTracker.ClickTracker.trackVideoAction(video, uid, tags, currentState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is created before onActivityCreated runs, and later steps rely on it. Those
        // steps include loading thumbnails in createRepoFromBundle and passing the view to the
        // bridge and the danmaku containers.
        mVideoView = VideoViewFactory.createVideoView(this@VerticalFullScreenVideoPlayFragment)

        // Controller style defaults to "vertical_full_screen" when the argument is missing. The
        // same value is later passed to the ShortVideoBridge.
        mCtrlStyle = arguments?.getString("ctrl_style", "vertical_full_screen")
        val controllerConfig = ShortVideoControlConfig.getControllers(mCtrlStyle)
        mVideoView?.configTwinControllers(controllerConfig)

        initSeekBar()
        initVolumeView()

        mWindow?.let {
            mVideoPlaySystemUiHelper = VideoPlaySystemUiHelper(it, mVideoView!!)
        }

        return mVideoView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The repository has to be built first, because the bridge below takes it in its
        // constructor. Building it also fills mVideoItem and mPreloadList from the arguments.
        val videoRepo = createRepoFromBundle()
        videoRepo.setPlayerSource(WebPlayerSource(RalmezaWebView(context)))

        mCid = arguments?.getInt("video_tab_cid") ?: -1
        mSourcePage = arguments?.getString(PLAY_SOURCE_PAGE) ?: "视频"

        // Playback settings passed to the bridge. config_fill_style is reset to the same value 2
        // whenever onTinyPlay or onTopPlay runs.
        val videoConfig = VideoConfig.obtain()
        videoConfig.put("config_fill_style", 2)
        videoConfig.put("config_pause_on_resume", false)
        videoConfig.put("config_net_monitor", 2)
        videoConfig.put("config_video_page_from", 1)
        videoConfig.put("config_video_tab_cid", mCid)

        mVideoBridge = object : ShortVideoBridge(videoRepo, this@VerticalFullScreenVideoPlayFragment.mVideoView, videoConfig, mCtrlStyle) {
            // DanmakuTouchHelper gets the first chance at each touch. The default bridge handling
            // runs only when the helper returns false.
            override fun dispatchTouch(event: MotionEvent?) {
                if (!DanmakuTouchHelper.handleTouch(mVideoBridge, mFullscreenDanmakuView, videoView, event!!)) {
                    super.dispatchTouch(event)
                }
            }

            override fun onReportClick() {
                super.onReportClick()
                val videoInfo = getPlayInfo()
                val extras = videoInfo?.extras
                val video = extras?.getSerializable("extra_video") as? HotVideoItem
                val author = extras?.getSerializable("extra_author") as? AuthorInfo
                val uid = author?.uid
                val tags = extras?.getSerializable("extra_video_tags") as? ArrayList<String>
                EventTracker.ClickTracker.trackVideoAction(video, uid, tags, "举报")
            }

            override fun onSwitchFullScreen(fullScreen: Boolean) {
                super.onSwitchFullScreen(fullScreen)
                // In multi-window mode the base class handles the switch; otherwise the
                // orientation detector toggles portrait and landscape.
                if (MultiWindowUtil.isInMultiWindow(activity)) {
                    // 如果组件走的是多窗口的逻辑，则使用组件中定义的
                    switchWindowInMultiMode()
                } else {
                    mDetector?.toggleOrientation()
                }
            }

            override fun onPlayingChanged(playing: Boolean) {
                super.onPlayingChanged(playing)
                // Shows the mobile-data warning each time playback starts. The callback's pause
                // flag is the inverse of playing and is sent only while in full screen.
                if (playing) {
                    showToastWhenPlayingWithMobile()
                }
                if (isFullScreen) {
                    mCallback?.onManuallyClickPause(!playing)
                }
            }

            override fun onControlsVisibilityChanged(visible: Boolean) {
                // Control visibility changes are dropped entirely while the host reports the
                // player as hidden.
                if (isPlayerVisible) {
                    super.onControlsVisibilityChanged(visible)
                }
            }

            override fun onVideoSizeChanged(videoWidth: Int, videoHeight: Int) {
                super.onVideoSizeChanged(videoWidth, videoHeight)
                // A landscape video, for example 1920x1080, enables full screen; a portrait one
                // such as 720x1280 disables it. If the player is already in full screen, that also
                // triggers a switch back.
                setVideoSupportFullScreen(videoWidth > videoHeight)
                autoSwitchToPortrait()
            }

            override fun prepare() {
                super.prepare()
                mCallback?.onPrepareStart()
            }

            override fun onStart() {
                super.onStart()
                mCallback?.onStartPlay()
                mCallback?.onShowVideoGuideView()

                // The list is read into a local so it can be cleared right after preloading. The
                // stats event "portrait_video_play" is recorded only when there was no preload
                // list and a tab cid is set.
                val list = mPreloadList
                if (list != null) {
                    PreloadManager.preload(list)
                    mPreloadList = null
                } else if (mCid > 0) {
                    StatsReporter.recordEvent(LitePalApplication.getContext(), "portrait_video_play")
                }
            }

            override fun onPlayStateChanged(clickType: Int) {
                super.onPlayStateChanged(clickType)
                // Only click type 1 is tracked here; other types just reach the base handler.
                if (clickType == 1) {
                    videoOperatePlayStateSSDEvent()
                }
            }

            override fun onSpeedChanged(speed: Float, from: String?) {
                super.onSpeedChanged(speed, from)
                mCallback?.onHideVideoInfo(false, isTop)
            }

            override fun onPlayComplete() {
                refreshState()
                // The duration is recorded only for tab videos and only when the watched time is
                // strictly between 0 and 7200 seconds. Example: 90 seconds in tab 12 is sent as
                // 90000 under "video_tab_video_watch_duration_12"; 0 or 7200 and above are
                // skipped. The play end is reported in every case.
                val watchedSeconds = mVideoBridge?.watchedSeconds
                if (mCid > 0) {
                    if (watchedSeconds != null && watchedSeconds > 0 && watchedSeconds < 7200) {
                        StatsReporter.recordDuration(LitePalApplication.getContext(), "video_tab_video_watch_duration_" + mCid, watchedSeconds * 1000)
                    }
                }

                mVideoBridge?.reportPlayEnd()
            }

            override fun onInfoHidden() {
                super.onInfoHidden()
                mCallback?.onHideVideoInfo(true, isTop)
            }

            override fun onShare(shareType: Int) {
                super.onShare(shareType)
                val videoInfo = getPlayInfo()
                val extras = videoInfo?.extras
                val video = extras?.getSerializable("extra_video") as? HotVideoItem
                val author = extras?.getSerializable("extra_author") as? AuthorInfo
                val uid = author?.uid
                val tags = extras?.getSerializable("extra_video_tags") as? ArrayList<String>
                // 数据流水点
                EventTracker.ClickTracker.trackVideoAction(video, uid, tags, "分享")
                EventTracker.ClickTracker.trackVideoShare(shareType, video, uid, tags)
            }

            override fun onPageSource(pageSource: String?) {
                // Ignores the incoming value and always passes the fragment's own source page to
                // the base handler.
                super.onPageSource(mSourcePage)
            }
        }

        mVideoBridge?.addEventAdapter(object : ShortVideoEventAdapter(videoRepo) {
            // Adds tracking of every play-state event, labelled with the current source page, on
            // top of the adapter's default handling.
            override fun onPlayStateEvent(videoInfo: VideoInfo?, playing: Boolean, touchStyle: Int) {
                super.onPlayStateEvent(videoInfo, playing, touchStyle)
                EventTracker.ClickTracker.trackPlayState(videoInfo, playing, touchStyle, mSourcePage)
            }
        })

        mVideoView?.setVideoEventListener(object : VerticalFullScreenVideoView.OnVideoEventListener {
            override fun onLongPress() {
                mCallback?.onLongPress()
            }

            override fun onContinuousTap(event: MotionEvent) {
                mCallback?.onContinuousTap(event)
            }

            // A tap on the view toggles playback only while the player is visible. The callback
            // receives the inverse of isPlaying as its pause flag, and the action is tracked.
            override fun onPlayingChanged(isPlaying: Boolean) {
                if (isPlayerVisible) {
                    mVideoBridge?.togglePlayPause()
                    mCallback?.onManuallyClickPause(!isPlaying)
                    videoOperatePlayStateSSDEvent()
                }
            }

            override fun onSingleTap() {
                updateStyle(2)
            }
        })
        mVideoView?.setPageSource(mSourcePage)

        // Two danmaku layers share one DanmakuContext inside the video view's danmaku container.
        // The full-screen view is enabled by the "danmaku_enable" preference, and the portrait
        // console by the shared mDanmakuOpen flag. Both become controllers of the bridge, and the
        // mode callbacks decide which one is resumed.
        activity?.let {
            val danmakuEnable = AppPref.getBoolean("danmaku_enable", true)

            // 全屏
            mDanmakuViewProvider?.attachDanmakuView(R.id.danmaku_view_id, mVideoView?.danmakuContainer)
            val danmakuContext = DanmakuContext()
            val fullscreenController = FullscreenDanmakuController(it, danmakuContext)

            mFullscreenDanmakuView = mDanmakuViewProvider?.findDanmakuView(R.id.danmaku_view_id)

            fullscreenController.bindView(mFullscreenDanmakuView, danmakuEnable)
            mVideoBridge?.addDanmakuController(fullscreenController)

            // 全屏
            mDanmakuViewProvider?.attachDanmakuView(R.id.vertical_full_screen_danmaku_view_id, mVideoView?.danmakuContainer)
            mSubDanmakuConsole4 = SubDanmakuConsole4(it, danmakuContext, danmakuMaxLines)
            mSubDanmakuConsole4!!.bind(mDanmakuViewProvider?.findDanmakuView(R.id.vertical_full_screen_danmaku_view_id), mDanmakuOpen)
            mVideoBridge?.addDanmakuController(mSubDanmakuConsole4)
        }

        mVideoBridge?.addDialogCenter(DialogFragmentCenter(this))
        // Loading the detail and binding the lifecycle come only after all controllers, listeners
        // and the dialog center are registered on the bridge.
        mVideoBridge?.loadDetail()
        VideoLifecycle.bind(mVideoBridge, this)

        DanmakuTouchHelper.bind(mVideoBridge, mFullscreenDanmakuView, mVideoView)
    }

    private fun createRepoFromBundle(): ShortVideoRepo {
        // Reads the item and the preload list into fields as a side effect. Both can be null when
        // the arguments lack them or hold another type.
        mVideoItem = arguments?.getSerializable("shortVideo") as? HotVideoItem
        mPreloadList = arguments?.getSerializable("preloadList") as? ArrayList<HotVideoItem>
        val skipRefresh = arguments?.getBoolean("skipRefresh", false) ?: false

        val from = arguments?.getString("from")

        val videoItem = mVideoItem
        if (videoItem != null) {
            // For the topic entry point, the topic thumbnail view is also filled from the same
            // item.
            if (videoItem != null && TextUtils.equals(from, "topic_vertical_full_screen_video")) {
                ThumbnailLoader.loadThumb(mVideoItem!!, mVideoView?.mTopicVideoThumbView)
            }

            ThumbnailLoader.loadThumb(videoItem, mVideoView?.getVideoThumbView())
            // When an item was passed, the repository starts from it and honours skipRefresh. Each
            // record update also reports the play duration with the current source page.
            return object : ShortVideoRepo(this@VerticalFullScreenVideoPlayFragment, videoItem, from, skipRefresh, 3) {
                override fun onRecordUpdate(info: VideoInfo?, vid: Long, reassign: Boolean) {
                    super.onRecordUpdate(info, vid, reassign)
                    EventTracker.ClickTracker.reportPlayDuration(info, vid, mSourcePage, reassign)
                }
            }
        } else {
            // With no item, the repository is built from the "gvid" argument, which falls back to
            // an empty string. skipRefresh is not passed in this case.
            val gvid = arguments?.getString("gvid") ?: ""
            return object : ShortVideoRepo(this@VerticalFullScreenVideoPlayFragment, gvid, from, 3) {
                override fun onRecordUpdate(info: VideoInfo?, vid: Long, reassign: Boolean) {
                    super.onRecordUpdate(info, vid, reassign)
                    EventTracker.ClickTracker.reportPlayDuration(info, vid, mSourcePage, reassign)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mVideoPlaySystemUiHelper?.release()
    }

    override fun onTinyPlay() {
        super.onTinyPlay()

        // Tiny mode always pauses orientation detection unless pad mode is on, as
        // enableOrientationDetector shows.
        enableOrientationDetector(false)

        // Style row and callback style use the same code in each mode: 0 for tiny, 1 for full
        // screen, 2 for top.
        mVideoView?.changeStyleRow(0)
        mVideoView?.setFullScreenIVVisible(false)
        // Leaving for the tiny window resets speed to 1.0 and turns fill off on both the view and
        // the bridge config. Neither setting carries over from full screen.
        mVideoView?.onSpeedChanged(1.0f)
        mVideoBridge?.onSpeedChanged(1.0f, "小窗播放")
        mVideoView?.onVideoFillChanged(false)
        mVideoBridge?.getConfig()?.put("config_fill_style", 2)

        mCallback?.onHideVideoInfo(true, false)
        mCallback?.onPlayStyleUpdated(0)

        // Both danmaku layers are suspended in tiny mode.
        mDanmakuViewProvider?.suspendDanmakuView(R.id.danmaku_view_id)
        mDanmakuViewProvider?.suspendDanmakuView(R.id.vertical_full_screen_danmaku_view_id)

        // Restores the colour captured in onCreate. FLAG_FULLSCREEN is added only when the status
        // bar was not transparent at that time.
        mVideoPlaySystemUiHelper?.restoreStatusBar(mLastStatusColor)
        if (!mStatusBarTransparent) {
            WindowUtils.addFlags(mWindow, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun onTopPlay() {
        super.onTopPlay()

        enableOrientationDetector(true)

        mVideoView?.changeStyleRow(2)
        // The full-screen icon appears in portrait only for videos whose width exceeds their
        // height.
        mVideoView?.setFullScreenIVVisible(mSupportFullScreen)
        mVideoView?.onSpeedChanged(1.0f)
        mVideoBridge?.onSpeedChanged(1.0f, "全屏切换到竖屏播放")
        mVideoView?.onVideoFillChanged(false)
        mVideoBridge?.getConfig()?.put("config_fill_style", 2)

        mCallback?.onHideVideoInfo(false, true)
        mCallback?.onPlayStyleUpdated(2)

        // Only the portrait danmaku console runs in top mode.
        mDanmakuViewProvider?.suspendDanmakuView(R.id.danmaku_view_id)
        mDanmakuViewProvider?.resumeDanmakuView(R.id.vertical_full_screen_danmaku_view_id)

        mVideoPlaySystemUiHelper?.enterPortrait()
    }

    override fun onFullScreenPlay() {
        super.onFullScreenPlay()

        enableOrientationDetector(true)

        mVideoView?.changeStyleRow(1)
        mVideoView?.setFullScreenIVVisible(false)

        mCallback?.onHideVideoInfo(true, false)
        mCallback?.onPlayStyleUpdated(1)

        // Only the landscape danmaku view runs in full screen; the portrait console is suspended.
        mDanmakuViewProvider?.resumeDanmakuView(R.id.danmaku_view_id)
        mDanmakuViewProvider?.suspendDanmakuView(R.id.vertical_full_screen_danmaku_view_id)

        mVideoPlaySystemUiHelper?.enterFullScreen()

        fullScreenSSDEvent()
    }

    fun enableOrientationDetector(enable: Boolean) {
        // Pad mode always resumes detection, even when enable is false. Otherwise detection runs
        // only when it is enabled, the video is landscape and the player is not tiny. Example:
        // onTopPlay with a 720x1280 video pauses the detector.
        if ((enable && mSupportFullScreen && !isTiny) || PadModeHelper.isPadMode(context)) {
            mDetector?.resume()
        } else {
            mDetector?.pause()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val newOrientation = newConfig.orientation
        // The tiny listener is told only on a real change of orientation, with true for portrait.
        // The pad click flag is cleared and controllers are hidden on every configuration change.
        if (newOrientation != mOrientation) {
            mOrientation = newOrientation
            mTinyListener?.onOrientationChanged(newOrientation == Configuration.ORIENTATION_PORTRAIT)
        }
        mPadScreenHorizontalClickPlay = false
        mVideoView?.hideNamedControllers()
        mVideoBridge?.onConfigChanged()
        mVideoBridge?.refreshState()
        mVideoView?.hideAllControllers()
    }

    override fun handleBackPressed(): Boolean {
        // In pad mode, after the pad flag was set and no configuration change has cleared it yet,
        // back is left unconsumed (false) without calling the base handler.
        if (PadModeHelper.isPadMode(activity) && mPadScreenHorizontalClickPlay) {
            return false
        } else {
            return super.handleBackPressed()
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        // When the device check blocks, the base handler is skipped completely.
        if (ActivityStateHelper.DeviceCheck.isBlocked()) return
        super.onMultiWindowModeChanged(isInMultiWindowMode)
    }

    override fun handleVolumeKeyDown(keycode: Int): Boolean {
        if (!isPlayerVisible) {
            return false
        }
        // Key presses are consumed only while the player is visible and the volume view exists;
        // otherwise false lets the system handle them.
        return mVolumeProgressView?.handleKeyDown(keycode) ?: false
    }

    override fun handleVolumeKeyUp() {
        // A key release while hidden tears down the volume overlay rather than updating it.
        if (!isPlayerVisible) {
            //销毁
            mVolumeProgressView?.releaseView()
            return
        }
        mVolumeProgressView?.handleKeyUp()
    }

    fun showDanmaku(show: Boolean) {
        // Affects only the portrait danmaku console; the full-screen view is untouched.
        mSubDanmakuConsole4?.visible = show
    }

    private fun initSeekBar() {
        // The layout is inflated without a parent, so its layout params are built here. The bar is
        // pinned to the bottom, with an extra bottom margin on phones only.
        val progressBar = LayoutInflater.from(context)
                .inflate(R.layout.vertical_full_screen_video_seek_bar, null) as? VerticalFullScreenVideoSeekBar
        val param = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                DimenUtils.getDimension(R.dimen.px42_750).toInt())
        param.gravity = Gravity.BOTTOM
        if (!DisplayUtils.isPad()) {
            param.bottomMargin = DimenUtils.getDimension(R.dimen.px99_750).toInt()
        }
        mVideoView?.addView(progressBar, param)
        mVideoView?.setSeekBar(progressBar)
    }

    private fun initVolumeView() {
        // The overlay is created and added only when a context is available; otherwise volume keys
        // are never consumed.
        mVolumeProgressView = context?.let { VolumeProgressView(it) }
        mVolumeProgressView?.bindLifecycleOwner(this)
        if (mVolumeProgressView != null) {
            mVideoView?.addView(mVolumeProgressView)
        }
    }

    fun showTopicThumbViewWhenChangeContainer() {
        mVideoView?.mTopicVideoThumbView?.visibility = View.VISIBLE
    }

    private fun setVideoSupportFullScreen(supportFullScreen: Boolean) {
        mSupportFullScreen = supportFullScreen
        // The icon is also shown only while in top mode.
        mVideoView?.setFullScreenIVVisible(supportFullScreen && isTop)
    }

    private fun autoSwitchToPortrait() {
        // Leaves full screen when the video turns out not to be landscape.
        if (isFullScreen && !mSupportFullScreen) {
            switchOrientation()
        }
    }

    private val isPlayerVisible: Boolean
        get() = mCallback?.onPlayerVisible() ?: false

    override fun switchOrientation() {
        // Named controllers are hidden before the orientation toggles.
        mVideoView?.hideNamedControllers()
        mDetector?.toggleOrientation()
    }

    private fun showToastWhenPlayingWithMobile() {
        if (!NetworkUtil.isMobileNetwork()) {
            return
        }
        PlayNetworkHelper.toaster.showMobileWarning()
    }

    fun setDanmakuViewProvider(provider: DanmakuViewProvider?) {
        mDanmakuViewProvider = provider
    }

    fun setVerticalFullScreenVideoCallback(callback: VerticalFullScreenVideoCallback?) {
        mCallback = callback
    }

    /**
     * Returns null before the bridge is created in onActivityCreated.
     */
    fun getRecordTime(): Long? = mVideoBridge?.watchedSeconds

    fun pausePlay() {
        // Pauses only when the bridge reports that it is not paused; with no bridge nothing
        // happens.
        if (mVideoBridge?.isPaused == false) {
            mVideoBridge?.pause()
        }
    }

    fun continuePlay(): Boolean {
        // Returns true only when a resume was requested, that is, when the bridge exists and is
        // not playing.
        if (mVideoBridge?.isPlaying == false) {
            mVideoBridge?.resumePlay()
            return true
        }
        return false
    }

    interface VerticalFullScreenVideoCallback {
        fun onPlayStyleUpdated(style: Int)

        fun onPlayerVisible(): Boolean

        fun onHideVideoInfo(hideInfo: Boolean, hideTitle: Boolean)

        fun onStartPlay()

        fun onPrepareStart()

        fun onShowVideoGuideView()

        fun onManuallyClickPause(isPause: Boolean)

        fun onContinuousTap(event: MotionEvent?)

        fun onLongPress()
    }

    fun startSendDanmaku(dialogCenter: DialogFragmentCenter?) {
        // Without a dialog center no input dialog is shown.
        dialogCenter ?: return

        InputDialogHelper.show(dialogCenter, object : LandscapeDanmakuInputCallback() {
            override fun onSend(type: Int, content: String?, cancel: Boolean, extras: Bundle?) {
                // Only non-cancelled, non-empty input is sent, using the default danmaku colour.
                if (!cancel && !TextUtils.isEmpty(content)) {
                    mVideoBridge?.sendDanmaku(2, content, 11, DanmakuColorStore.getDefaultColor(), true)
                }
            }

            override fun onInputChanged(type: Int) {
                super.onInputChanged(type)
            }
        }, 4)
    }

    companion object {
        /**
         * Shared by every instance of this fragment. It supplies the initial visibility of the
         * portrait danmaku console when onActivityCreated binds it.
         */
        var mDanmakuOpen = true
        const val PLAY_SOURCE_PAGE = "play_source_page"
    }

}

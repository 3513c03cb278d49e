/*
 * Hosts the short-video player on a series detail screen and links it to the activity-scoped
 * HanjuSeriesViewModel, which holds the current SeriesOperation. onCreate builds the orientation
 * detector and view model, onCreateView builds the video view, and onActivityCreated builds a repo
 * from the arguments and wraps it in a ShortVideoBridge subclass. That subclass overrides
 * completion, play events, full-screen switching and reporting; the net binder, event adapter,
 * danmaku controllers and dialog center are then attached before prepare(). When playback ends,
 * the next video is chosen by play mode and handed back through the view model. Tiny, top and
 * full-screen styles each set gestures, controllers, danmaku views and system UI.
 */
package com.brirenix.hanju.media.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.brirenix.hanju.common.ActivityStateHelper;
import com.brirenix.hanju.common.DanmakuTouchHelper;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.VideoSystemUiHelper;
import com.brirenix.hanju.common.WindowUtils;
import com.brirenix.hanju.setting.DanmakuSettingStore;
import com.brirenix.hanju.media.VideoLifecycle;
import com.brirenix.hanju.media.danmaku.DanmakuController;
import com.brirenix.hanju.media.danmaku.DanmakuViewProvider;
import com.brirenix.hanju.media.danmaku.FullscreenDanmakuController;
import com.brirenix.hanju.media.danmaku.TopDanmakuController;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.media.fragment.OperateDanmakuListener;
import com.brirenix.hanju.media.fragment.VideoPlayListener;
import com.brirenix.hanju.media.implement.VideoViewFactory;
import com.brirenix.hanju.media.implement.shortVideo.ShortVideoBridge;
import com.brirenix.hanju.media.implement.shortVideo.ShortVideoControlConfig;
import com.brirenix.hanju.media.implement.shortVideo.ShortVideoEventAdapter;
import com.brirenix.hanju.media.implement.shortVideo.ShortVideoNetBinder;
import com.brirenix.hanju.media.implement.shortVideo.ShortVideoRepo;
import com.brirenix.hanju.media.implement.shortVideo.ShortVideoView;
import com.brirenix.hanju.media.view.VideoShortNetView;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.AuthorInfo;
import com.brirenix.hanju.model2.data.bean.SeriesOperation;
import com.brirenix.hanju.model2.data.parse.SvrForecast;
import com.brirenix.hanju.model2.data.parse.SvrQxkSegment;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.module.screenshot.ScreenshotReporter;
import com.brirenix.hanju.tracker.EventTracker;
import com.brirenix.hanju.tools.other.OrientationDetector;
import com.brirenix.hanju.tv_library.common.MultiWindowUtil;
import com.brirenix.hanju.tv_library.media.source.WebPlayerSource;
import com.brirenix.hanju.tv_library.media.tracker.VideoTinyFragment;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.info.VideoInfo;
import com.brirenix.tv.bridge.VideoBridge;
import com.bsy.hz.R;

import java.util.ArrayList;

/**
 * 剧集短视频播放Fragment类
 */
public class SeriesShortVideoPlayFragment extends VideoTinyFragment
    implements OperateDanmakuListener, VideoBridge.VideoBridgeCallback {

    private ShortVideoView mVideoView;
    private VideoShortNetView mShortNetView;
    private VideoSystemUiHelper mVideoPlaySystemUiHelper;
    private OrientationDetector mDetector;
    private ShortVideoBridge mVideoBridge;
    private VideoPlayListener mVideoPlayListener;
    private DanmakuViewProvider mDanmakuViewProvider;
    private HJDanmakuView mFullscreenDanmakuView;
    private ShortVideoPlayCallback mShortVideoPlayCallback;
    /**
     * Starts from the "danmakuEnable" argument (default true), then follows DanmakuSettingStore;
     * the player is only told when the value really changes.
     */
    private boolean mDanmakuEnable;

    /**
     * Read from the "ctrl_style" argument (default "series"); it chooses the controller classes
     * and is also passed to the bridge, so both see the same style.
     */
    private String mCtrlStyle;

    private HanjuSeriesViewModel mSeriesViewModel;
    /**
     * Holds the cloned operation for the first video of the next group, from onPlayComplete until
     * the (-1, -1) play event posts it; it is cleared after posting so it is not used twice.
     */
    private SeriesOperation mNextGroupVideoInfo = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mVideoView = VideoViewFactory.create(this);
        mCtrlStyle = getArguments().getString("ctrl_style", "series");
        // Controller classes come as a matrix keyed by the control style; the view creates them
        // itself.
        Class[][] array = ShortVideoControlConfig.getControllers(mCtrlStyle);
        mVideoView.setControllerClasses(array);
        mVideoView.setClipChildren(false);
        ViewGroup.LayoutParams layoutParams =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The net view fills the whole video view as an overlay; it is later handed to
        // ShortVideoNetBinder.
        mShortNetView = new VideoShortNetView(getContext());
        mVideoView.addView(mShortNetView, layoutParams);
        // Needs the activity window, so this must run while attached; onDestroy releases it and
        // assumes onCreateView has run.
        mVideoPlaySystemUiHelper = new VideoSystemUiHelper(getActivity().getWindow(), mVideoView);
        return mVideoView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mVideoPlaySystemUiHelper.release();
    }

    /**
     * A serialized "shortVideo" item takes precedence; only when it is absent does the repo fall
     * back to the "gvid" string, which starts without a thumbnail or the skipRefresh flag.
     */
    private ShortVideoRepo createRepoFromBundle() {
        Bundle extra = getArguments();
        HotVideoItem shortVideo = (HotVideoItem) extra.getSerializable("shortVideo");
        boolean skipRefresh = extra.getBoolean("skipRefresh", false);
        String videoFrom = extra.getString("from");
        if (shortVideo != null) {
            // Shows the item's thumbnail before playback starts.
            mVideoView.setVideoThumb(shortVideo.getThumb());
            // Both subclasses add a play-duration report under the series detail label after the
            // base record handling has run.
            return new ShortVideoRepo(this, shortVideo, videoFrom, skipRefresh, 2) {
                @Override
                public void onRecordUpdate(VideoInfo videoInfo, long duration, boolean userInitiated) {
                    super.onRecordUpdate(videoInfo, duration, userInitiated);
                    EventTracker.ClickTracker.reportPlayDuration(videoInfo, duration, "剧集详情", userInitiated);
                }
            };
        } else {
            String gvid = extra.getString("gvid");
            return new ShortVideoRepo(this, gvid, videoFrom, 2) {
                @Override
                public void onRecordUpdate(VideoInfo videoInfo, long duration, boolean userInitiated) {
                    super.onRecordUpdate(videoInfo, duration, userInitiated);
                    EventTracker.ClickTracker.reportPlayDuration(videoInfo, duration, "剧集详情", userInitiated);
                }
            };
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDanmakuEnable = getArguments().getBoolean("danmakuEnable", true);
        ShortVideoRepo repo = createRepoFromBundle();
        // Playback goes through a web player source backed by a new web view for this fragment's
        // context.
        repo.setPlayerSource(new WebPlayerSource(new RalmezaWebView(getContext())));
        VideoConfig videoConfig = VideoConfig.getInstance();
        // Writes into the object from VideoConfig.getInstance() before the bridge and net binder
        // get it, so those values apply to the bridge built here.
        videoConfig.putBoolean("config_pause_on_resume", false);
        videoConfig.putInt("config_net_monitor", 0);
        mVideoBridge =
            new ShortVideoBridge(repo, mVideoView, videoConfig, mCtrlStyle) {
                @Override
                public void onPlayEvent(int type, int mid, boolean handled) {
                    // (-1, -1) is the signal raised by onPlayComplete below. It does anything only
                    // while the view model holds a current operation: it posts the stored next
                    // group, or else shows the last-episode toast. Every other event goes to the
                    // base bridge.
                    if (type == -1 && mid == -1) {
                        if (mSeriesViewModel.getSeriesOperationLiveData().getValue() != null) {
                            if (mNextGroupVideoInfo != null) {
                                mSeriesViewModel
                                    .getSeriesOperationLiveData().postValue(mNextGroupVideoInfo);
                                mNextGroupVideoInfo = null;
                            } else {
                                ToastUtils2.show("已经是最后一集了");
                            }
                        }
                    } else {
                        super.onPlayEvent(type, mid, handled);
                    }
                }

                @Override
                public void dispatchTouch(MotionEvent event) {
                    // The danmaku touch helper sees each touch first; the player handles it only
                    // when the helper does not consume it.
                    if (!DanmakuTouchHelper.INSTANCE.handleTouch(mVideoBridge,
                        mFullscreenDanmakuView, videoView, event)) {
                        super.dispatchTouch(event);
                    }
                }

                @Override
                public void onPlayComplete() {
                    // Refreshes state before the next video is picked, and also in the null case
                    // where nothing else happens.
                    refreshState();
                    SeriesOperation currentData = mSeriesViewModel.getSeriesOperationLiveData().getValue();
                    // With no current operation the method returns without calling
                    // super.onPlayComplete, so the base completion handling is skipped.
                    if (currentData != null) {
                        // Works on a clone, so setting position and data below does not change the
                        // object the LiveData holds.
                        SeriesOperation hostData = currentData.clone();
                        // In mode 4 the next group is only requested (its result is ignored) and
                        // the base completion runs; the view model drives what follows.
                        if (hostData.getPlayMode() == 4) {
                            mSeriesViewModel.getNextGroupPlayVideo(hostData);
                            super.onPlayComplete();
                        } else {
                            // Other modes first try the next item in the same list. For example,
                            // mode 3 at position 2 looks up forecast 3, and a hit is sent as
                            // operation 5 with position 3.
                            HotVideoItem video = getNextAutoPlayVideo(hostData);
                            if (video != null) {
                                mSeriesViewModel.notifyOperationChange(5, hostData.getPlayMode(),
                                    hostData.getPosition() + 1, video);
                            } else {
                                // When the list has no next item, the first video of the next
                                // group is stored at position 0 and the (-1, -1) event posts it.
                                // With no next group either, the base completion runs.
                                HotVideoItem nextGroupVideo = mSeriesViewModel.getNextGroupPlayVideo(hostData);
                                if (nextGroupVideo != null) {
                                    mNextGroupVideoInfo = hostData;
                                    mNextGroupVideoInfo.setPosition(0);
                                    mNextGroupVideoInfo.setData(nextGroupVideo);
                                    onPlayEvent(-1, -1, false);
                                } else {
                                    super.onPlayComplete();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onSwitchFullScreen(boolean fullscreen) {
                    // In multi-window the window is switched instead of going full screen.
                    if (MultiWindowUtil.isInMultiWindow(getActivity())) {
                        switchWindowInMultiMode();
                        return;
                    }
                    // On a foldable in screen state 1 the style is changed directly (1 for full
                    // screen, 2 for top), the same styles onConfigurationChanged picks for
                    // landscape and portrait, and the base switching is bypassed.
                    if (ActivityStateHelper.DeviceCheck.isFoldable(getActivity()) && ActivityStateHelper.DeviceCheck.getScreenState(getActivity()) == 1) {
                        if (fullscreen) {
                            updateStyle(1);
                        } else {
                            updateStyle(2);
                        }
                    } else {
                        super.onSwitchFullScreen(fullscreen);
                    }

                }

                @Override
                protected void onOperate(int operateStyle) {
                    super.onOperate(operateStyle);
                    // Author, video and tags come from the play info extras; the uid is passed as
                    // null when no author is attached.
                    AuthorInfo authorInfo = (AuthorInfo) getPlayInfo().extras.getSerializable("extra_author");
                    HotVideoItem hotVideoItem = (HotVideoItem) getPlayInfo().extras.getSerializable("extra_video");
                    ArrayList tags = (ArrayList) getPlayInfo().extras.getSerializable("extra_video_tags");
                    EventTracker.ClickTracker.reportOperate(hotVideoItem, tags, authorInfo != null ? Integer.valueOf(authorInfo.getUid()) : null, operateStyle);
                }

                @Override
                public void onError(int errType, int extra) {
                    super.onError(errType, extra);
                    // Errors and pauses both report paused=true to the listener; onRestart and
                    // onStart report false.
                    if (mVideoPlayListener != null) {
                        mVideoPlayListener.onVideoPause(true);
                    }
                }

                @Override
                public void onPause() {
                    super.onPause();
                    if (mVideoPlayListener != null) {
                        mVideoPlayListener.onVideoPause(true);
                    }
                }

                @Override
                public void onRestart() {
                    super.onRestart();
                    if (mVideoPlayListener != null) {
                        mVideoPlayListener.onVideoPause(false);
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (mVideoPlayListener != null) {
                        mVideoPlayListener.onVideoPause(false);
                    }
                }

                @Override
                protected void onReportClick() {
                    super.onReportClick();
                    HotVideoItem hotVideoItem = (HotVideoItem) getPlayInfo().extras.getSerializable("extra_video");
                    ArrayList tags = (ArrayList) getPlayInfo().extras.getSerializable("extra_video_tags");
                    EventTracker.ClickTracker.trackVideoAction(hotVideoItem, tags, "举报");
                }

                @Override
                public void onStateRequest(int status) {
                    super.onStateRequest(status);
                    // Only status 1 while in full screen produces a play/pause report.
                    if (status == 1 && isFullScreen()) {
                        final HotVideoItem hotVideoItem = (HotVideoItem) getPlayInfo().extras.getSerializable("extra_video");
                        final ArrayList tags = (ArrayList) getPlayInfo().extras.getSerializable("extra_video_tags");
                        // The report is posted so that isPlaying() is read after
                        // super.onStateRequest has changed the state; the label then shows the new
                        // state.
                        videoView.post(() -> {
                            EventTracker.ClickTracker.trackVideoAction(hotVideoItem, tags, isPlaying() ? "暂停" : "播放");
                        });
                    }
                }
            };
        // The fragment itself receives the bridge callbacks, such as onControlStatusBar.
        mVideoBridge.setVideoBridgeCallback(this);
        mVideoBridge.setNetBinder(new ShortVideoNetBinder(mShortNetView, videoConfig, mVideoView));
        // Adds a report of each video switch, with the user-initiated flag and source, after the
        // base adapter has handled it.
        mVideoBridge.addEventAdapter(new ShortVideoEventAdapter(repo) {
            @Override
            public void onPlayEvent(VideoInfo videoInfo, boolean userInitiated, int videoFrom) {
                super.onPlayEvent(videoInfo, userInitiated, videoFrom);
                EventTracker.ClickTracker.reportVideoSwitch(videoInfo, userInitiated, videoFrom, "剧集详情");
            }
        });

        // Danmaku is set up only if setDanmakuViewProvider was called before this point; otherwise
        // mFullscreenDanmakuView stays null and is passed as null to the touch helper below.
        if (mDanmakuViewProvider != null) {
            mDanmakuViewProvider.attachDanmakuView(
                R.id.danmaku_view_id, mVideoView.getDanmakuContainer());
            mDanmakuViewProvider.attachDanmakuView(
                R.id.series_top_danmaku_view_id, mVideoView.getDanmakuContainer());
            // The full-screen and top controllers share one DanmakuContext, and each binds its own
            // view in the same container with the current enable flag.
            DanmakuContext danmakuContext = new DanmakuContext();
            DanmakuController fullscreenController =
                new FullscreenDanmakuController(getActivity(), danmakuContext);
            mFullscreenDanmakuView =
                mDanmakuViewProvider.findDanmakuView(R.id.danmaku_view_id);
            fullscreenController.bindView(mFullscreenDanmakuView, mDanmakuEnable);
            mVideoBridge.addDanmakuController(fullscreenController);

            DanmakuController topController =
                new TopDanmakuController(getActivity(), danmakuContext);
            topController.bindView(
                mDanmakuViewProvider.findDanmakuView(R.id.series_top_danmaku_view_id),
                mDanmakuEnable);
            mVideoBridge.addDanmakuController(topController);
        }

        mVideoBridge.addDialogCenter(new DialogFragmentCenter(this));
        mVideoBridge.setCallback(new ShortVideoBridge.ShortVideoBridgeCallback() {
            @Override
            public void onSwitchWindow() {
                // Same multi-window rule as onSwitchFullScreen; otherwise the orientation detector
                // flips orientation, which drives the style change.
                if (MultiWindowUtil.isInMultiWindow(getActivity())) {
                    switchWindowInMultiMode();
                } else {
                    mDetector.toggleOrientation();
                }
            }

            @Override
            public void onExtendDetailClick() {
            }

            @Override
            public void onFocusTinyRequested() {
                if (isTiny() && mShortVideoPlayCallback != null) {
                    mShortVideoPlayCallback.onFocusTiny(true);
                }
            }

            @Override
            public void onControlVisibilityChanged(boolean show) {
                // Gestures are off in tiny, on in full screen, and in top style on only while the
                // controls are hidden; the orientation detector is resumed afterwards in every
                // case.
                if (isTiny()) {
                    mVideoView.setVolumeBrightnessEnabled(false);
                } else if (isFullScreen()) {
                    mVideoView.setVolumeBrightnessEnabled(true);
                } else if (isTop()) {
                    mVideoView.setVolumeBrightnessEnabled(!show);
                }
                mDetector.resume();
            }

            @Override
            public void onQxkSegment(SvrQxkSegment segment) {
                // A segment is sent as operation 6 in mode 4, with its fragment number as the
                // position.
                mSeriesViewModel
                    .notifyOperationChange(6, 4,
                        segment.getFragNo(), segment);
            }
        });
        // prepare() runs only after the repo, callbacks, binder, adapters and controllers are
        // attached.
        mVideoBridge.prepare();
        VideoLifecycle.bind(mVideoBridge, this);
        DanmakuTouchHelper.INSTANCE.bind(mVideoBridge, mFullscreenDanmakuView, mVideoView);
        // Observed with the view lifecycle owner. A value equal to the current flag sends nothing;
        // a change sends command 1002 with setting 10 and value 1 or 0.
        DanmakuSettingStore.INSTANCE.getLiveData().observe(getViewLifecycleOwner(), settings -> {
            boolean danmakuEnable = settings.isDanmakuEnabled();
            if (mDanmakuEnable != danmakuEnable) {
                mDanmakuEnable = danmakuEnable;
                Bundle extra = new Bundle();
                extra.putInt("setting", 10);
                extra.putInt("value", mDanmakuEnable ? 1 : 0);
                if (mVideoBridge != null) {
                    mVideoBridge.sendCommand(1002, extra);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so onActivityCreated's callbacks and enableOrientationDetector find it.
        mDetector = new OrientationDetector(this);
        // Scoped to the activity, so other fragments of the same activity that get
        // HanjuSeriesViewModel this way share its state.
        mSeriesViewModel = new ViewModelProvider(getActivity()).get(HanjuSeriesViewModel.class);
    }

    @Override
    public void onMultiWindowModeChanged(boolean multiWindow) {
        // When multi-window changes are ignored for this device, the base handling is skipped
        // entirely.
        if (ActivityStateHelper.DeviceCheck.isMultiWindowIgnored()) {
            return;
        }
        super.onMultiWindowModeChanged(multiWindow);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a foldable in screen state 1 orientation is not tied to play style, so the tiny
        // listener is not told about rotations.
        if (ActivityStateHelper.DeviceCheck.isFoldable(getActivity()) && ActivityStateHelper.DeviceCheck.getScreenState(getActivity()) == 1) {
            mBindOrientationAndPlayStyle = false;
        } else {
            mBindOrientationAndPlayStyle = true;
        }
        // A real rotation is stored and, when binding is on, reported as portrait or not. An
        // unchanged orientation re-applies a style: with screen state 0 it is picked from
        // orientation (portrait gives 2, otherwise 1), and otherwise the current style is applied
        // again.
        if (newConfig.orientation != mOrientation) {
            mOrientation = newConfig.orientation;
            if (mTinyListener != null && mBindOrientationAndPlayStyle) {
                mTinyListener.onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
            }
        } else {
            if (ActivityStateHelper.DeviceCheck.getScreenState(getActivity()) == 0) {
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    updateStyle(2);
                } else {
                    updateStyle(1);
                }
            } else {
                updateStyle(mCurrentStyle);
            }
        }
        // After any configuration change, controllers are hidden, the bridge re-syncs if it
        // exists, and the patch is dismissed.
        mVideoView.hideNamedControllers();

        if (mVideoBridge != null) {
            mVideoBridge.onConfigChanged();
            mVideoBridge.refreshState();
        }

        mVideoView.onPatchDismissed();
    }

    @Override
    protected void switchOrientation() {
        // Uses the same order as after a configuration change: hide controllers, rotate, dismiss
        // the patch.
        mVideoView.hideNamedControllers();
        mDetector.toggleOrientation();
        mVideoView.onPatchDismissed();
    }

    @Override
    protected void onTinyPlay() {
        super.onTinyPlay();
        mVideoView.setVolumeBrightnessEnabled(false);
        // Tiny style uses controller set 0 with gestures off and restores normal system UI.
        mVideoView.applyStateControllers(0);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        if (mVideoBridge != null && mShortVideoPlayCallback != null) {
            // Tells the callback whether the bridge is really in tiny style, not just that tiny
            // play began.
            mShortVideoPlayCallback.onFocusTiny(mVideoBridge.isTinyStyle());
        }
    }

    @Override
    protected void onTopPlay() {
        super.onTopPlay();
        // When the bridge exists this is overridden below: gestures are on only if the bridge is
        // not in its full-screen state.
        mVideoView.setVolumeBrightnessEnabled(true);
        mVideoView.applyStateControllers(2);
        if (mVideoBridge != null) {
            boolean isFullScreen = mVideoBridge.isFullScreenState();
            mVideoView.setVolumeBrightnessEnabled(!isFullScreen);
            mVideoBridge.refreshState();
        }

        if (mVideoPlayListener != null) {
            mVideoPlayListener.onPlayStyleChanged(false);
        }
        // Top style suspends the full-screen danmaku view and resumes the top one;
        // onFullScreenPlay does the reverse.
        if (mDanmakuViewProvider != null) {
            mDanmakuViewProvider.suspendDanmakuView(R.id.danmaku_view_id);
            mDanmakuViewProvider.resumeDanmakuView(R.id.series_top_danmaku_view_id);
        }
        mVideoPlaySystemUiHelper.onTop();
        Activity activity = getActivity();
        if (activity != null) {
            // Top style leaves window full screen; onFullScreenPlay turns it on.
            WindowUtils.setFullScreen(activity.getWindow(), false);
        }
    }

    @Override
    protected void onFullScreenPlay() {
        super.onFullScreenPlay();

        mVideoView.setVolumeBrightnessEnabled(true);
        mVideoView.applyStateControllers(1);

        if (mVideoPlayListener != null) {
            mVideoPlayListener.onPlayStyleChanged(true);
        }
        if (mDanmakuViewProvider != null) {
            mDanmakuViewProvider.resumeDanmakuView(R.id.danmaku_view_id);
            mDanmakuViewProvider.suspendDanmakuView(R.id.series_top_danmaku_view_id);
        }
        mVideoPlaySystemUiHelper.onFullScreen();
        Activity activity = getActivity();
        if (activity != null) {
            WindowUtils.setFullScreen(activity.getWindow(), true);
        }

        // Reports the full-screen action after the UI has been switched.
        fullScreenSSDEvent();
    }

    private void fullScreenSSDEvent() {
        VideoBridge bridge = mVideoBridge;
        // Does nothing while the bridge has not yet been built.
        if (bridge == null) {
            return;
        }
        Bundle bundle = bridge.getPlayInfo().extras;
        final HotVideoItem hotVideoItem = (HotVideoItem) bundle.getSerializable("extra_video");
        final ArrayList tags = (ArrayList) bundle.getSerializable("extra_video_tags");
        EventTracker.ClickTracker.trackVideoAction(hotVideoItem, tags, "全屏");
    }

    public void setVideoPlayListener(
        VideoPlayListener videoPlayListener) {
        mVideoPlayListener = videoPlayListener;
    }

    /**
     * Must be called before onActivityCreated, because that is the only place danmaku views and
     * controllers are attached.
     */
    public void setDanmakuViewProvider(DanmakuViewProvider provider) {
        mDanmakuViewProvider = provider;
    }

    public void setShortVideoPlayCallback(
        ShortVideoPlayCallback shortVideoPlayCallback) {
        mShortVideoPlayCallback = shortVideoPlayCallback;
    }

    @Override
    public boolean unbindWhenStyleIsTiny() {
        // False before the bridge exists.
        return mVideoBridge != null && mVideoBridge.isTinyStyle();
    }

    /**
     * Looks up the item after the current position: mode 5 uses tidbits, mode 3 forecasts and mode
     * 2 series forecasts. Any other mode, including 4, gives null, which makes onPlayComplete fall
     * back to the next group.
     */
    private HotVideoItem getNextAutoPlayVideo(SeriesOperation currentOpInfo) {
        switch (currentOpInfo.getPlayMode()) {
            case 5:
                return mSeriesViewModel.getTidbit(currentOpInfo.getPosition() + 1);
            case 3:
                SvrForecast preview =
                    mSeriesViewModel.getForecast(currentOpInfo.getPosition() + 1);
                return preview != null ? preview.getVideo() : null;
            case 2:
                preview =
                    mSeriesViewModel.getSeriesForecast(currentOpInfo.getPosition() + 1);
                return preview != null ? preview.getVideo() : null;
        }
        return null;
    }

    public void adjustScreenShotData(ScreenShotData screenShotData) {
        // Passes the bridge as it is, which is null before onActivityCreated.
        ScreenshotReporter.report(mVideoBridge, screenShotData);
    }

    public void continuePlay() {
        if (mVideoBridge != null) {
            mVideoBridge.resumePlay();
        }
    }

    @Override
    public void startSendDanmaku() {
        if (mVideoBridge != null) {
            // Command 1012 with an empty bundle starts danmaku sending; the event is tracked with
            // the current play info.
            mVideoBridge.sendCommand(1012,
                new Bundle());
            EventTracker.ClickTracker.trackDanmakuSend(mVideoBridge.getPlayInfo());
        }
    }

    public void enableOrientationDetector(boolean enable) {
        // Guards calls made before onCreate has built the detector.
        if (mDetector != null) {
            if (enable) {
                mDetector.resume();
            } else {
                mDetector.pause();
            }
        }
    }

    public void showStatusBarWhenAppBarCollapsed() {
        if (mVideoView != null && mVideoPlaySystemUiHelper != null) {
            // Controllers are hidden first; the status bar is then shown only if the style is 2,
            // as onControlStatusBar checks.
            mVideoView.hideAllControllers();
            onControlStatusBar(true);
        }
    }

    @Override
    public void onControlStatusBar(boolean show) {
        // The status bar is changed only in style 2; other styles ignore the request.
        if (mCurrentStyle == 2) {
            mVideoPlaySystemUiHelper.showStatusBar(show);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // On a foldable in screen state 1, back in style 1 returns to style 2 and consumes the
        // press instead of leaving.
        if (ActivityStateHelper.DeviceCheck.isFoldable(getActivity()) && ActivityStateHelper.DeviceCheck.getScreenState(getActivity()) == 1 && mCurrentStyle == 1) {
            updateStyle(2);
            return true;
        }
        return super.handleBackPressed();
    }

    /**
     * onFocusTiny gets true when tiny focus is requested from the controls, and the bridge's tiny
     * state when tiny play starts.
     */
    public interface ShortVideoPlayCallback {
        void onFocusTiny(boolean focus);
    }
}

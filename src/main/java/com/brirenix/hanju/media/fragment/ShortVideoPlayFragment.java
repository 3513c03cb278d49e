/*
 * Hosts the short-video player in a fragment and switches it between tiny, top and full-screen
 * modes. onCreate sets up the orientation detector and saves the status-bar color. onCreateView
 * builds the video view and reads the control style, and onActivityCreated then uses both to build
 * the repository and the bridge. That bridge is wired with tracking overrides, danmaku
 * controllers, dialogs and callbacks before its first detail load. Each mode hook then sets
 * gesture support, the controller set, which danmaku view runs and the system bars. The
 * size-layout and danmaku-provider setters feed state that later hooks read, and the provider
 * takes effect only if it is set before onActivityCreated.
 */
package com.brirenix.hanju.media.fragment;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.brirenix.hanju.common.ActivityStateHelper;
import com.brirenix.hanju.common.DanmakuTouchHelper;
import com.brirenix.hanju.common.DeviceCheck;
import com.brirenix.hanju.common.VideoSystemUiHelper;
import com.brirenix.hanju.common.WindowUtils;
import com.brirenix.hanju.config.ConfigSwitch;
import com.brirenix.hanju.media.danmaku.setting.DanmakuSettings;
import com.brirenix.hanju.media.VideoLifecycle;
import com.brirenix.hanju.media.danmaku.DanmakuViewProvider;
import com.brirenix.hanju.media.danmaku.FloatDanmakuController;
import com.brirenix.hanju.media.danmaku.FullscreenDanmakuController;
import com.brirenix.hanju.media.danmaku.DanmakuController;
import com.brirenix.hanju.media.danmaku.TopFloatDanmakuController;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.media.fragment.ShortVideoControlListener;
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
import com.brirenix.hanju.model2.data.parse.SvrQxkSegment;
import com.brirenix.hanju.model2.data.parse.SvrThumbInfo;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.module.screenshot.ScreenshotReporter;
import com.brirenix.hanju.tracker.EventTracker;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.tools.other.OrientationDetector;
import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.tv_library.common.MultiWindowUtil;
import com.brirenix.hanju.tv_library.media.source.WebPlayerSource;
import com.brirenix.hanju.tv_library.media.tracker.VideoTinyFragment;
import com.brirenix.hanju.tv_library.media.tracker.VideoTrackContainer;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.view.ChangeTopSizeLayout;
import com.brirenix.hanju.youngmode.manager.YoungModeManager;
import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.info.VideoInfo;
import com.ralmeza.common.base.stat.StatHelper;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class ShortVideoPlayFragment extends VideoTinyFragment implements ShortVideoControlListener,
        VideoBridge.VideoBridgeCallback, ChangeTopSizeLayout.PlayerSizeChangeCallback,
        VideoTrackContainer.PlayerSizeChangeCallback {
    /**
     * Argument key whose value onCreateView copies into mSourcePage.
     */
    public static final String PLAY_SOURCE_PAGE = "play_source_page";
    private OrientationDetector mDetector;
    private String mCtrlStyle;
    private Window mWindow;

    private VideoShortNetView mShortNetView;
    private ChangeTopSizeLayout mChangeTopSizeLayout;

    private ShortVideoBridge mVideoBridge;
    private ShortVideoView mVideoView;

    /**
     * Stays -1 until onCreate reads the window's status-bar color on API 21 or higher. onTinyPlay
     * passes this value back to the system UI helper, so on older devices it passes -1.
     */
    private int mLastStatusColor = -1;
    /**
     * Fallback used when the "tiny_play_from" argument is absent. The tiny and top hooks compare
     * it with "home_short_video_tiny" to decide the window flags and system UI visibility.
     */
    private String mTinyPlayFrom = "unknow_short_video_tiny";
    /**
     * Seeded in onActivityCreated and then kept in sync by the DanmakuSettings observer. That
     * observer only sends a command to the bridge when the new value differs from this field.
     */
    private boolean mDanmakuEnable;
    /**
     * The danmaku_view_id view. It stays null when no provider was set, and it is also handed to
     * DanmakuTouchHelper, both for touch handling and at bind time.
     */
    private HJDanmakuView mFullscreenDanmakuView;
    /**
     * Must be set before onActivityCreated, because the danmaku controllers are created only
     * there. Setting it later only affects the suspend and resume calls in the mode hooks.
     */
    private DanmakuViewProvider mDanmakuViewProvider;
    /**
     * Read when each tracking event fires, not when the repo is built. A later change made by
     * onShortTopPlay therefore shows up in the duration and play-event reports.
     */
    private String mSourcePage;

    private VideoSystemUiHelper mVideoPlaySystemUiHelper;

    private ShortVideoPlayCallback mShortVideoPlayCallback;

    /**
     * Needs non-null arguments. It also needs mVideoView and mCtrlStyle, which onCreateView sets,
     * because the item path sets the thumbnail immediately. With a "shortVideo" item the repo
     * honours "skipRefresh". Otherwise it is built from the "gvid" string, which may be null, and
     * skipRefresh is not used. Both variants report play duration after the base record update.
     */
    private ShortVideoRepo createRepoFromBundle() {
        Bundle args = getArguments();
        HotVideoItem hotVideoItem = (HotVideoItem)args.getSerializable("shortVideo");
        boolean skipRefresh = args.getBoolean("skipRefresh", false);
        String from = args.getString("from");

        ShortVideoRepo repo;
        if (hotVideoItem != null) {
            setVideoThumb(hotVideoItem);

            repo = new ShortVideoRepo(this, hotVideoItem, from, skipRefresh, 2) {
                @Override
                public void onRecordUpdate(VideoInfo currentInfo, long remoteUpdateTime, boolean success) {
                    super.onRecordUpdate(currentInfo, remoteUpdateTime, success);
                    EventTracker.ClickTracker.reportPlayDuration(currentInfo, remoteUpdateTime, mSourcePage, success);
                }
            };
            return repo;
        }
        String gvid = args.getString("gvid");
        repo = new ShortVideoRepo(this, gvid, from, 2) {
            @Override
            public void onRecordUpdate(VideoInfo currentInfo, long remoteUpdateTime, boolean success) {
                super.onRecordUpdate(currentInfo, remoteUpdateTime, success);
                EventTracker.ClickTracker.reportPlayDuration(currentInfo, remoteUpdateTime, mSourcePage, success);
            }
        };
        return repo;

    }

    /**
     * Reads the current item and tags from the bridge's play-info extras and tracks one
     * full-screen action. It does nothing before the bridge exists and is called last in
     * onFullScreenPlay.
     */
    private void fullScreenSSDEvent(){
        if (mVideoBridge != null){
            Bundle extras = mVideoBridge.getPlayInfo().extras;
            HotVideoItem hotVideoItem = (HotVideoItem)extras.getSerializable("extra_video");
            ArrayList tags = (ArrayList)extras.getSerializable("extra_video_tags");
            EventTracker.ClickTracker.trackVideoAction(hotVideoItem, tags,  "全屏");
        }
    }

    /**
     * Only the "author" style prefers the thumb-info URL. For example, style "short" always uses
     * itemVideo.getThumb(), while "author" with a null thumbInfo or a null inner thumb also falls
     * back to getThumb().
     */
    private void setVideoThumb(HotVideoItem itemVideo) {
        if (!TextUtils.equals(mCtrlStyle, "author")) {
            mVideoView.setVideoThumb(itemVideo.getThumb());
            return;
        }
        SvrThumbInfo thumbInfo = itemVideo.getThumbInfo();
        if (thumbInfo != null && thumbInfo.getThumb() != null) {
            mVideoView.setVideoThumb(thumbInfo.getThumb().getUrl());
        } else {
            mVideoView.setVideoThumb(itemVideo.getThumb());
        }
    }

    /**
     * Passes the current bridge, which is still null if this is called before onActivityCreated.
     */
    public void adjustScreenShotData(ScreenShotData data) {
        ScreenshotReporter.report(mVideoBridge, data);
    }

    @Override
    public void changeParagraph(int position) {
        ShortVideoBridge videoBridge = mVideoBridge;
        if (videoBridge != null) {
            videoBridge.selectParagraph(position);
        }
    }

    @Override
    public void changeVideo(HotVideoItem nextVideo) {
        ShortVideoBridge videoBridge = mVideoBridge;
        if (videoBridge != null) {
            videoBridge.loadVideo(nextVideo);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // In pad mode after a horizontal click-to-play, returns false so the player does not
        // consume back. onConfigurationChanged clears that flag.
        if (ActivityStateHelper.isPadMode(getActivity()) && mPadScreenHorizontalClickPlay) {
            return false;
        }
        return super.handleBackPressed();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Danmaku starts enabled only when the stored "danmaku_enable" preference is true and
        // YoungModeManager does not report young mode; later changes arrive through the
        // DanmakuSettings observer at the end of this method.
        mDanmakuEnable = AppPref.getBoolean("danmaku_enable", true)
                && !YoungModeManager.isYoungMode();

        // Relies on onCreateView having run, since the repo may set the thumbnail on mVideoView
        // using mCtrlStyle.
        ShortVideoRepo repo = createRepoFromBundle();

        // Each activity creation gives the repo a fresh web-view-backed player source built on the
        // fragment's context.
        WebPlayerSource playerSource = new WebPlayerSource(new RalmezaWebView(getContext()));
        repo.setPlayerSource(playerSource);

        // -1 when the host did not pass a tab id.
        int videoTabCid = getArguments().getInt("video_tab_cid", -1);
        VideoConfig config = VideoConfig.getInstance();
        // The same config object is handed to the bridge and the net binder, so these entries and
        // the later countdown entry are visible to both.
        config.put("config_pause_on_resume", false);
        config.put("config_net_monitor", 0);
        config.put("config_video_tab_cid", videoTabCid);
        // The anonymous subclass layers tracking, callbacks and top-size-layout handling on top of
        // the base bridge behaviour. Each override still calls super.
        mVideoBridge = new ShortVideoBridge(repo, mVideoView, config, mCtrlStyle) {
            @Override
            public void onPlayStateChanged(int newState) {
                super.onPlayStateChanged(newState);
                // State 1 is tracked only in full screen. The extras are read now, but the
                // tracking call is posted to the handler, so isPlaying() is evaluated only when
                // the runnable runs.
                if (newState == 1) {
                    if (ShortVideoPlayFragment.this.isFullScreen()) {
                        Bundle extras = getPlayInfo().extras;
                        HotVideoItem hotVideoItem = (HotVideoItem)extras.getSerializable("extra_video");
                        ArrayList tags = (ArrayList)extras.getSerializable("extra_video_tags");
                        handler.post(() -> {
                            EventTracker.ClickTracker.trackVideoAction(hotVideoItem, tags, isPlaying() ? "暂停" : "播放");
                        });
                    }
                }
            }

            @Override
            public void dispatchTouch(MotionEvent ev) {
                // Touches go first to DanmakuTouchHelper, and only events it does not consume
                // reach the base dispatch.
                if (DanmakuTouchHelper.INSTANCE.handleTouch(mVideoBridge, mFullscreenDanmakuView, handler, ev)) {
                    // do nothing
                } else {
                    super.dispatchTouch(ev);
                }
            }

            @Override
            protected void onShortTopPlay() {
                super.onShortTopPlay();
                // Changes the label that later duration and play-event reports read from
                // mSourcePage.
                mSourcePage = "短视频顶部播放";
            }

            @Override
            public void onPlayComplete() {
                // The state is refreshed and the host notified before the top layout is shrunk,
                // while still in top mode, and locked small.
                refreshState();
                if (mShortVideoPlayCallback != null) {
                    mShortVideoPlayCallback.onPlayComplete();
                }
                if (mChangeTopSizeLayout != null) {
                    if (ShortVideoPlayFragment.this.isTop()) {
                        mChangeTopSizeLayout.collapse();
                    }
                    mChangeTopSizeLayout.setAlwaysSmall(true);
                }
                // tranDone is false only when a segment list exists and "extra_tran_done" is
                // false. For example, a null list gives true, and a list with the flag unset gives
                // false, which suppresses the stat event.
                boolean tranDone = true;
                if (getPlayInfo().extras.getStringArray("extra_qxk_segment_list") != null
                        && !getPlayInfo().extras.getBoolean("extra_tran_done")) {
                    tranDone = false;
                }
                if (!ShortVideoPlayFragment.this.isTiny() && tranDone) {
                    StatHelper.onEvent(getPageContext(), "short_video_complete_play_show");
                }
                // Base completion handling runs last, after all the fragment-side updates above.
                super.onPlayComplete();

            }

            @Override
            protected void reportPlayProgress(int progress) {
                super.reportPlayProgress(progress);
                // The author uid is passed as an Integer only when an author is present in the
                // extras; otherwise null is passed.
                AuthorInfo author = (AuthorInfo)getPlayInfo().extras.getSerializable("extra_author");
                HotVideoItem video = (HotVideoItem)getPlayInfo().extras.getSerializable("extra_video");
                ArrayList tags = (ArrayList)getPlayInfo().extras.getSerializable("extra_video_tags");

                EventTracker.ClickTracker.trackPlayProgress(video, tags,
                        author != null ? Integer.valueOf(author.getUid()) : null, Integer.valueOf(progress));
            }

            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight) {
                // The host sees the new video size before the base class handles it.
                if (mShortVideoPlayCallback != null) {
                    mShortVideoPlayCallback.onVideoSizeChanged(videoWidth, videoHeight);
                }
                super.onVideoSizeChanged(videoWidth, videoHeight);
            }

            @Override
            protected void onReportClick() {
                super.onReportClick();
                HotVideoItem video = (HotVideoItem)getPlayInfo().extras.getSerializable("extra_video");
                ArrayList tags = (ArrayList)getPlayInfo().extras.getSerializable("extra_video_tags");
                EventTracker.ClickTracker.trackVideoAction(video, tags, "举报");
            }
        };
        // Control visibility drives the system bars through onControlStatusBar, which only acts
        // when mCurrentStyle is 2.
        mVideoBridge.setVideoBridgeCallback((show) -> {
            ShortVideoPlayFragment.this.onControlStatusBar(show);
        });
        // The net binder shares the config and the video view with the bridge.
        ShortVideoNetBinder netBinder = new ShortVideoNetBinder(mShortNetView, config, mVideoView);
        mVideoBridge.setNetBinder(netBinder);
        // Each play event is tracked with the mSourcePage value current at that moment.
        ShortVideoEventAdapter videoEventAdapter = new ShortVideoEventAdapter(repo) {
            @Override
            public void onPlayEvent(VideoInfo currentInfo, boolean newStart, int pageSrc) {
                super.onPlayEvent(currentInfo, newStart, pageSrc);

                EventTracker.ClickTracker.trackVideoAction(currentInfo, newStart, Integer.valueOf(pageSrc), mSourcePage);
            }
        };
        mVideoBridge.addEventAdapter(videoEventAdapter);

        // All three controllers share one DanmakuContext. The full-screen one is bound with the
        // user setting. The float and top-float controllers are bound enabled, but only when their
        // views exist in the provider.
        if (mDanmakuViewProvider != null) {
            mDanmakuViewProvider.attachDanmakuView(R.id.danmaku_view_id, mVideoView.getDanmakuContainer());
            DanmakuContext danmakuContext = new DanmakuContext();

            DanmakuController danmakuCtrl = new FullscreenDanmakuController(getActivity(), danmakuContext);
            // The view is looked up after the attach call, so it is the one placed in the video
            // view's danmaku container.
            mFullscreenDanmakuView = mDanmakuViewProvider.findDanmakuView(R.id.danmaku_view_id);
            danmakuCtrl.bindView(mFullscreenDanmakuView, mDanmakuEnable);
            mVideoBridge.addDanmakuController(danmakuCtrl);

            HJDanmakuView floatDanmakuView = mDanmakuViewProvider.findDanmakuView(R.id.float_danmaku_view_id);
            if (floatDanmakuView != null) {
                DanmakuController ctrl = new FloatDanmakuController(getActivity(), danmakuContext);
                ctrl.bindView(floatDanmakuView, true);
                mVideoBridge.addDanmakuController(ctrl);
            }

            HJDanmakuView topFloatDanmakuView = mDanmakuViewProvider.findDanmakuView(R.id.top_float_danmaku_view_id);
            if (topFloatDanmakuView != null) {
                DanmakuController topCtrl = new TopFloatDanmakuController(getActivity(), danmakuContext);
                topCtrl.bindView(topFloatDanmakuView, true);
                mVideoBridge.addDanmakuController(topCtrl);
            }
        }

        DialogFragmentCenter dialogFragmentCenter = new DialogFragmentCenter(this);
        mVideoBridge.addDialogCenter(dialogFragmentCenter);

        mVideoBridge.setCallback(new ShortVideoBridge.ShortVideoBridgeCallback() {
            @Override
            public void onSwitchWindow() {
                // When leaving full screen, multi-window mode gets its own switch. Otherwise the
                // detector is paused, and onControlVisibilityChanged resumes it later.
                mVideoView.onFullScreenChanged(false);
                if (MultiWindowUtil.isInMultiWindow(getActivity())) {
                    switchWindowInMultiMode();
                } else {
                    mDetector.pause();
                }
            }

            @Override
            public void onExtendDetailClick() {
                if (mShortVideoPlayCallback != null) {
                    mShortVideoPlayCallback.onExtendDetail(mVideoBridge.getCurrentVideo());
                }
            }

            @Override
            public void onFocusTinyRequested() {
                // Forwarded to the host only while in tiny mode.
                if (isTiny() && mShortVideoPlayCallback != null) {
                    mShortVideoPlayCallback.onFocusTiny(true);
                }
            }

            @Override
            public void onQxkSegment(SvrQxkSegment newSegment) {

            }

            @Override
            public void onControlVisibilityChanged(boolean show) {
                // Outside full screen, shown controls expand the top layout and allow it to grow,
                // and hidden controls collapse it and lock it small.
                if (mChangeTopSizeLayout != null && !isFullScreen()) {
                    if (show) {
                        mChangeTopSizeLayout.expand();
                        mChangeTopSizeLayout.setAlwaysSmall(false);
                    } else {
                        mChangeTopSizeLayout.collapse();
                        mChangeTopSizeLayout.setAlwaysSmall(true);
                    }
                }

                // Gestures are off in tiny, on in full screen, and in top only while controls are
                // hidden. In any other mode the gesture setting is left as it was.
                if (isTiny()) {
                    mVideoView.setVolumeBrightnessEnabled(false);
                } else if (isFullScreen()) {
                    mVideoView.setVolumeBrightnessEnabled(true);
                } else if (isTop()) {
                    mVideoView.setVolumeBrightnessEnabled(!show);
                }

                mDetector.resume();
            }
        });

        // The detail is loaded only after all adapters, controllers and callbacks are attached, so
        // the first load's events reach them.
        mVideoBridge.loadDetail();
        VideoLifecycle.bind(mVideoBridge, this);

        DanmakuTouchHelper.INSTANCE.bind(mVideoBridge, mFullscreenDanmakuView, mVideoView);

        // This optional named view behaves like the top controller's back button and also records
        // the click.
        if (mVideoView.getNamedView("back_top") != null){
            mVideoView.getNamedView("back_top").setOnClickListener((view) -> {
                handleBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }

        // The observer is scoped to the view lifecycle and acts only on a change. For example, if
        // enabled becomes false while the field is true, the field becomes false and command 1002
        // is sent with setting 10 and value 0.
        DanmakuSettings.Companion.getDanmakuEnableLiveData().observe(getViewLifecycleOwner(), enabled -> {
            if (mDanmakuEnable != enabled) {
                mDanmakuEnable = enabled;
                Bundle b = new Bundle();
                b.putInt("setting", 10);
                b.putInt("value", mDanmakuEnable ? 1 : 0);
                if (mVideoBridge != null) {
                    mVideoBridge.sendCommand(1002, b);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int screenOrientation = newConfig.orientation;
        // The tiny listener hears about orientation only when it actually changes, with true
        // meaning portrait.
        if (screenOrientation != mOrientation) {
            mOrientation = screenOrientation;
            if (mTinyListener != null) {
                mTinyListener.onOrientationChanged(screenOrientation == Configuration.ORIENTATION_PORTRAIT);
            }
        }

        // Every configuration change clears the pad back flag, resets the layout, shows the bars
        // and makes the bridge refresh.
        mPadScreenHorizontalClickPlay = false;
        mVideoView.resetLayout();
        onControlStatusBar(true);
        if (mVideoBridge != null) {
            mVideoBridge.onConfigChanged();
            mVideoBridge.refreshState();
        }
        mVideoView.onPatchDismissed();
    }

    @Override
    public void onControlStatusBar(boolean show) {
        // Only style 2 lets the helper show or hide the bars; other styles ignore the request.
        if (mCurrentStyle == 2) {
            mVideoPlaySystemUiHelper.setBarsVisible(show);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The detector must exist before the bridge callbacks and switchOrientation call pause or
        // resume on it.
        mDetector = new OrientationDetector(this);

        mWindow = getActivity().getWindow();
        // getStatusBarColor only exists from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mLastStatusColor = mWindow.getStatusBarColor();
        }
        // In pad mode, orientation tracking starts immediately instead of waiting for a
        // control-visibility change.
        if (ActivityStateHelper.isPadMode(getActivity())) {
            mDetector.resume();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Young mode gets the simple view variant; otherwise the full view is built.
        boolean youngMode = YoungModeManager.isYoungMode();
        if (youngMode) {
            mVideoView = VideoViewFactory.createSimpleView(this);
        } else {
            mVideoView = VideoViewFactory.createFullView(this);
        }

        Bundle arguments = getArguments();
        // "short" is the default style. The style must be read here because onActivityCreated uses
        // it for the thumbnail, the bridge and danmaku mode.
        mCtrlStyle = arguments.getString("ctrl_style", "short");
        mTinyPlayFrom = arguments.getString("tiny_play_from", "unknow_short_video_tiny");
        mSourcePage = arguments.getString(PLAY_SOURCE_PAGE);

        Class[][] controllerClasses = ShortVideoControlConfig.getControllers(mCtrlStyle);
        // Only the "author" style shows the outside seek bar in tiny mode.
        mVideoView.setShowOutsideSeekBarForTiny(mCtrlStyle.equals("author"));
        mVideoView.setControllerClasses(controllerClasses);
        mVideoView.setClipChildren(false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mShortNetView = new VideoShortNetView(getContext());
        mVideoView.addView(mShortNetView, params);

        // The seek bar is inflated without a parent and given a height of px22. Its negative
        // bottom margin of px10, with zero padding, lets it hang partly past the bottom edge.
        SeekBar seekBar = (SeekBar)getLayoutInflater().inflate(R.layout.video_short_outside_seek_bar_layout, null);
        int height = (int)DimenUtils.getDimension(R.dimen.px22_750);
        FrameLayout.LayoutParams seekBarParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        seekBarParams.bottomMargin = -((int)DimenUtils.getDimension(R.dimen.px10_750));
        seekBar.setPadding(0, 0, 0, 0);
        seekBarParams.gravity = Gravity.BOTTOM;
        mVideoView.addView(seekBar, seekBarParams);
        mVideoView.setOutsideSeekBar(seekBar);

        // Back from the top controller goes through handleBackPressed, so the pad-mode rule
        // applies, and the click is recorded.
        mVideoView.getTopController().setBackClickListener((view) -> {
            handleBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // The mode hooks, onControlStatusBar and onDestroy all use this helper, so they rely on
        // onCreateView having run.
        mVideoPlaySystemUiHelper = new VideoSystemUiHelper(getActivity().getWindow(), mVideoView);
        return mVideoView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released after the base destroy handling has run.
        mVideoPlaySystemUiHelper.release();
    }

    @Override
    protected void onFullScreenPlay() {
        super.onFullScreenPlay();
        // In full screen, gestures are enabled, controller set 1 is applied and the top layout is
        // kept small.
        mVideoView.setVolumeBrightnessEnabled(true);
        mVideoView.applyStateControllers(1);
        if (mChangeTopSizeLayout != null) {
            mChangeTopSizeLayout.setAlwaysSmall(true);
        }

        WindowUtils.setWindowFlags(getActivity().getWindow(),
                0, 0);
        // Only the full-screen danmaku view runs; both float views are suspended.
        if (mDanmakuViewProvider != null) {
            mDanmakuViewProvider.resumeDanmakuView(R.id.danmaku_view_id);
            mDanmakuViewProvider.suspendDanmakuView(R.id.float_danmaku_view_id);
            mDanmakuViewProvider.suspendDanmakuView(R.id.top_float_danmaku_view_id);
        }

        mVideoPlaySystemUiHelper.enterFullscreen();

        // Tracking runs after the system UI has switched to full screen.
        fullScreenSSDEvent();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // On restricted devices the base multi-window handling is skipped entirely.
        if (DeviceCheck.instance.isRestricted()) {
            return;
        }
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public void onPlayerSizeChange() {
        // Called by both the ChangeTopSizeLayout and VideoTrackContainer callbacks, so the player
        // state is refreshed whenever the container size changes.
        if (mVideoBridge != null) {
            mVideoBridge.refreshState();
        }
    }

    @Override
    protected void onTinyPlay() {
        super.onTinyPlay();

        // Tiny mode disables gestures, applies controller set 0, and disables autoplay when the
        // bridge exists.
        mVideoView.setVolumeBrightnessEnabled(false);
        mVideoView.applyStateControllers(0);
        // System UI visibility is reset except when launched from the home tiny entry. That entry
        // instead gets FLAG_FULLSCREEN below when ConfigSwitch is enabled, and onTopPlay clears it
        // again under the same condition.
        if (!TextUtils.equals("home_short_video_tiny", mTinyPlayFrom)) {
            mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

        if (mVideoBridge != null) {
            mVideoBridge.setAutoPlayEnabled(false);
            mVideoView.onVideoFillChanged(false);
        }

        if (mVideoBridge != null && mShortVideoPlayCallback != null) {
            // The host is told whether the bridge is currently in tiny style, not simply that tiny
            // mode started.
            mShortVideoPlayCallback.onFocusTiny(mVideoBridge.isTinyStyle());
        }

        if (mDanmakuViewProvider != null) {
            mDanmakuViewProvider.suspendDanmakuView(R.id.danmaku_view_id);
            mDanmakuViewProvider.suspendDanmakuView(R.id.float_danmaku_view_id);
            // In tiny mode only the top-float danmaku view runs.
            mDanmakuViewProvider.resumeDanmakuView(R.id.top_float_danmaku_view_id);
        }
        mVideoPlaySystemUiHelper.setBarsVisible(true);
        // Restores the color saved in onCreate after full screen may have changed it.
        mVideoPlaySystemUiHelper.setStatusBarColor(mLastStatusColor);
        if (TextUtils.equals("home_short_video_tiny", mTinyPlayFrom) && ConfigSwitch.isEnabled()) {
            WindowUtils.addFlags(mWindow, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onTopPlay() {
        super.onTopPlay();

        mVideoView.setVolumeBrightnessEnabled(true);
        // Top mode applies controller set 2, and gestures follow whether the bridge is top
        // playing.
        mVideoView.applyStateControllers(2);
        if (mVideoBridge != null) {
            mVideoBridge.setAutoPlayEnabled(false);
            mVideoView.onVideoFillChanged(false);

            boolean topPlaying = mVideoBridge.isTopPlaying();
            mVideoView.setVolumeBrightnessEnabled(!topPlaying);
            if (mChangeTopSizeLayout != null) {
                // The layout may grow only while top playing and not on a small screen. For
                // example, topPlaying true with isSmallScreen false gives alwaysSmall false and
                // gestures disabled.
                mChangeTopSizeLayout.setAlwaysSmall(!topPlaying || mVideoBridge.isSmallScreen());
            }
            mVideoBridge.onTopStart();
        }

        if (mDanmakuViewProvider != null) {
            mDanmakuViewProvider.suspendDanmakuView(R.id.danmaku_view_id);
            // In top mode only the float danmaku view runs.
            mDanmakuViewProvider.resumeDanmakuView(R.id.float_danmaku_view_id);
            mDanmakuViewProvider.suspendDanmakuView(R.id.top_float_danmaku_view_id);
        }
        mVideoPlaySystemUiHelper.exitFullscreen();
        if (TextUtils.equals("home_short_video_tiny", mTinyPlayFrom) && ConfigSwitch.isEnabled()) {
            WindowUtils.clearFlags(mWindow, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void reloadDetail() {
        if (mVideoBridge != null) {
            mVideoBridge.loadDetail();
        }
    }

    public void setChangeTopSizeLayout(ChangeTopSizeLayout layout) {
        // The fragment registers itself for size changes. Passing null stores null without
        // unregistering it from the old layout.
        mChangeTopSizeLayout = layout;
        if (mChangeTopSizeLayout != null) {
            mChangeTopSizeLayout.setPlayerSizeChangeCallback(this);
        }
    }

    public void setDanmakuViewProvider(DanmakuViewProvider danmakuViewProvider) {
        mDanmakuViewProvider = danmakuViewProvider;
    }

    public void setShortVideoPlayCallback(ShortVideoPlayCallback shortVideoPlayCallback) {
        mShortVideoPlayCallback = shortVideoPlayCallback;
    }

    @Override
    public void setVideoCompleteStyle(boolean countdown) {
        if (mVideoBridge != null) {
            mVideoBridge.getConfig().put("extend_config_count_down", countdown);
        }
    }

    public void showSpeedPlayAndShare() {
        if (mVideoBridge != null) {
            // Command 1010 is sent with an empty bundle, and only once the bridge exists.
            mVideoBridge.sendCommand(1010, new Bundle());
        }
    }

    @Override
    public void startSendDanmaku() {
        if (mVideoBridge != null) {
            // Mode 3 is used only for the "flow" style while in tiny mode, and mode 1 otherwise.
            // For example, "flow" in full screen gives 1.
            boolean isFloatStyle = "flow".equals(mCtrlStyle);
            mVideoBridge.setDanmakuMode(isFloatStyle && this.isTiny() ? 3 : 1);
            EventTracker.ClickTracker.trackDanmakuSend(mVideoBridge.getPlayInfo());
        }
    }

    @Override
    protected void switchOrientation() {
        // An orientation switch pauses the detector until onControlVisibilityChanged resumes it.
        mVideoView.resetLayout();
        mDetector.pause();
        mVideoView.onPatchDismissed();
    }

    @Override
    public boolean unbindWhenStyleIsTiny() {
        // Returns false before the bridge exists.
        return mVideoBridge != null && mVideoBridge.isTinyStyle();
    }

    /**
     * Host hooks: onExtendDetail fires on the extend-detail click, onFocusTiny on tiny play or a
     * focus request while tiny, and onVideoSizeChanged and onPlayComplete before the bridge's own
     * handling.
     */
    public interface ShortVideoPlayCallback {

        void onExtendDetail(HotVideoItem video);

        void onFocusTiny(boolean isTiny);

        void onVideoSizeChanged(int width, int height);

        void onPlayComplete();
    }
}

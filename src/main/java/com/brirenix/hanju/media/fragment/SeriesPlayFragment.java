/*
 * Hosts the video player for a single series: it builds the player view, wires a VideoBridge to a
 * VideoSourceLoader and a stack of overlay consoles, and switches between a top (embedded) and a
 * full-screen play style. initVideoBridge runs from onActivityCreated, after onCreateView has
 * produced mVideoView, so the bridge, consoles and danmaku controllers all render into that view.
 * Rotation, foldable screen state, multi-window and the full-screen lock feed into updateStyle,
 * which calls back into onTopPlay or onFullScreenPlay to reconfigure the view, consoles, danmaku
 * views and window flags. Playback events are forwarded to the shared HanjuSeriesViewModel and to
 * an optional VideoPlayListener.
 */
package com.brirenix.hanju.media.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.brirenix.hanju.common.ActivityStateHelper;
import com.brirenix.hanju.common.DanmakuTouchHelper;
import com.brirenix.hanju.common.VideoSystemUiHelper;
import com.brirenix.hanju.common.WindowUtils;
import com.brirenix.hanju.dlna.DlnaManager;
import com.brirenix.hanju.media.VideoLifecycle;
import com.brirenix.hanju.media.adpatch.AdPatchConsole;
import com.brirenix.hanju.media.advert.ProductAdvertConsole;
import com.brirenix.hanju.media.danmaku.DanmakuController;
import com.brirenix.hanju.media.danmaku.DanmakuViewProvider;
import com.brirenix.hanju.media.danmaku.FullscreenDanmakuController;
import com.brirenix.hanju.media.danmaku.TopDanmakuController;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.media.danmuad.DanmuAdConsole;
import com.brirenix.hanju.media.fragment.OperateDanmakuListener;
import com.brirenix.hanju.media.fragment.VideoPlayListener;
import com.brirenix.hanju.media.implement.KVideoView;
import com.brirenix.hanju.media.implement.VideoViewFactory;
import com.brirenix.hanju.media.implement.bridge.AdvInterceptor;
import com.brirenix.hanju.media.implement.bridge.PlayerInfoProvider;
import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.hanju.media.implement.bridge.VideoSourceLoader;
import com.brirenix.hanju.media.notice.NoticeConsole;
import com.brirenix.hanju.media.patch.PatchConsole;
import com.brirenix.hanju.media.subtitle.SubtitleConsole;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.bean.JumpTarget;
import com.brirenix.hanju.model2.data.bean.SeriesOperation;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.tracker.EventTracker;
import com.brirenix.hanju.setting.DanmakuSettingStore;
import com.brirenix.hanju.tools.other.OrientationDetector;
import com.brirenix.hanju.tv_library.common.MultiWindowUtil;
import com.brirenix.hanju.tv_library.media.source.WebPlayerSource;
import com.brirenix.hanju.tv_library.media.bridge.WebSourceAdapter;
import com.brirenix.hanju.tv_library.media.tracker.VideoTinyFragment;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;
import com.brirenix.hanju.ui.activity.DlnaSearchActivity;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.youngmode.manager.YoungModeManager;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.info.VideoInfo;
import com.brirenix.tv.player.BaseVideoBridge;
import com.bsy.hz.R;

/**
 * Detail fragment for only one series
 */
public class SeriesPlayFragment extends VideoTinyFragment implements
        OperateDanmakuListener, BaseVideoBridge.VideoBridgeCallback {
    /**
     * Request code for the device search screen; onActivityResult acts only when it comes back
     * together with SEARCH_DEVICE_RESULT_CODE.
     */
    private static final int SEARCH_DEVICE_CODE = 100;
    private static final int SEARCH_DEVICE_RESULT_CODE = 123;


    /**
     * Created in initVideoBridge, so it is null until onActivityCreated; the public forwarding
     * methods check for null for that reason.
     */
    private VideoBridge mVideoBridge;
    /**
     * Created in onCreate, before any view exists; paused and resumed according to the full-screen
     * lock.
     */
    private OrientationDetector mDetector;
    private KVideoView mVideoView;
    private DanmuAdConsole mDanmuAdConsole;
    private NoticeConsole mNoticeConsole;
    private ProductAdvertConsole mProductAdvertConsole;
    private AdvInterceptor mAdvInterceptor;
    /**
     * Set only when a DanmakuViewProvider was supplied; otherwise it stays null but is still
     * handed to DanmakuTouchHelper.
     */
    private HJDanmakuView mFullscreenDanmakuView;

    private VideoSystemUiHelper mVideoPlaySystemUiHelper;
    private VideoPlayListener mVideoPlayListener;

    /**
     * Must be set through setDanmakuViewProvider before onActivityCreated, since initVideoBridge
     * reads it once and adds no danmaku views when it is null.
     */
    private DanmakuViewProvider mDanmakuViewProvider;
    /**
     * Starts from the "danmakuEnable" argument (default true) and then follows the setting store,
     * so that only real changes are sent to the bridge.
     */
    private boolean mDanmakuEnable;

    /**
     * Written only by the bridge's onFullscreenLockChanged; while true, back presses are consumed
     * and the orientation detector cannot be resumed.
     */
    private boolean mIsFullscreenLock;

    private HanjuSeriesViewModel mSeriesViewModel;

    /**
     * Style 2 shows or hides the status bar as asked, style 1 can only hide it, and any other
     * style leaves it alone; for example show=true in style 1 does nothing.
     */
    @Override
    public void onControlStatusBar(boolean show) {
        if (mCurrentStyle == 2) {
            mVideoPlaySystemUiHelper.showStatusBar(show);
        } else if (mCurrentStyle == 1) {
            if (!show) {
                mVideoPlaySystemUiHelper.showStatusBar(false);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDetector = new OrientationDetector(this);
        // The ViewModel is scoped to the activity, so any other owner in the same activity that
        // asks for HanjuSeriesViewModel gets this same instance.
        mSeriesViewModel = new ViewModelProvider(getActivity()).get(HanjuSeriesViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The young-mode check is made once per view creation; the returned video view is the
        // fragment's whole root view.
        mVideoView = YoungModeManager.isYoungMode() ?
                VideoViewFactory.createYoungModeVideoView(this) :
                VideoViewFactory.createVideoView(this);
        // Needs the activity window, so it is made here rather than in onCreate; it is released in
        // onDestroy.
        mVideoPlaySystemUiHelper = new VideoSystemUiHelper(getActivity().getWindow(), mVideoView);
        return mVideoView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run after onCreateView, because it configures mVideoView and takes the overlay
        // views out of it.
        initVideoBridge();
        // danmaku
        DanmakuSettingStore.INSTANCE.getLiveData().observe(getViewLifecycleOwner(), setting -> {
            boolean enabled = setting.isDanmakuEnabled();
            // An emission equal to the current flag sends nothing; for example, argument true and
            // stored setting true send no event, and a later change to false sends event 1002 with
            // setting 10 and value 0.
            if (mDanmakuEnable != enabled) {
                mDanmakuEnable = enabled;
                Bundle bdl = new Bundle();
                bdl.putInt("setting", 10);
                bdl.putInt("value", mDanmakuEnable ? 1 : 0);
                if (mVideoBridge != null) {
                    mVideoBridge.sendEvent(1002, bdl);
                }
            }
        });
    }

    @Override
    public boolean handleBackPressed() {
        if (mIsFullscreenLock) {
            // consume back key in fullscreen lock
            return true;
        }
        // On a foldable in screen state 1, back from style 1 switches to style 2 instead of
        // leaving the screen.
        if (ActivityStateHelper.DeviceCheck.isFoldable(getActivity())
                && ActivityStateHelper.DeviceCheck.getScreenState(getActivity()) == 1) {
            if (mCurrentStyle == 1) {
                updateStyle(2);
                return true;
            }
        }
        return super.handleBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputed on every change: in foldable screen state 1, rotation is not tied to play
        // style, so the tiny listener is bypassed below.
        if (ActivityStateHelper.DeviceCheck.isFoldable(getActivity())
                && ActivityStateHelper.DeviceCheck.getScreenState(getActivity()) == 1) {
            mBindOrientationAndPlayStyle = false;
        } else {
            mBindOrientationAndPlayStyle = true;
        }
        // Orientation unchanged: in screen state 0 the style follows the orientation (portrait
        // gives 2, landscape gives 1); otherwise the current style is applied again.
        if (newConfig.orientation == mOrientation) {
            if (ActivityStateHelper.DeviceCheck.getScreenState(getActivity()) == 0) {
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    updateStyle(2);
                } else {
                    updateStyle(1);
                }
            } else {
                updateStyle(mCurrentStyle);
            }
        } else {
            // Orientation changed: it is stored first, then either the tiny listener decides
            // (portrait counts as tiny) or, when there is no listener or binding is off, the
            // current style is applied again.
            mOrientation = newConfig.orientation;
            if (mTinyListener != null && mBindOrientationAndPlayStyle) {
                boolean tiny = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
                mTinyListener.onOrientationChanged(tiny);
            } else {
                updateStyle(mCurrentStyle);
            }
        }
        // After any configuration change, controllers are hidden and the status bar is requested,
        // so its visibility then follows the rules of onControlStatusBar for the new style.
        mVideoView.hideNamedControllers();
        onControlStatusBar(true);
        if (mVideoBridge != null) {
            mVideoBridge.refreshLayout();
            mVideoBridge.dismissPanels();
        }
        mVideoView.onPatchDismissed();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // When multi-window changes are ignored, super is skipped entirely, so the base class
        // never sees the mode switch.
        if (ActivityStateHelper.DeviceCheck.isMultiWindowIgnored()) {
            return;
        }
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    protected void switchOrientation() {
        // Controllers are hidden before the base class switches orientation, and the patch is
        // dismissed only after the detector has toggled.
        mVideoView.hideNamedControllers();
        super.switchOrientation();
        mDetector.toggleOrientation();
        mVideoView.onPatchDismissed();
    }

    private void initVideoBridge() {
        // Arguments are required: without them the first getString throws a NullPointerException.
        Bundle bundle = getArguments();
        final String sid = bundle.getString("sid");
        final int pos = bundle.getInt("pos");
        String refer = bundle.getString("refer");
        String source = bundle.getString("source");
        // A missing block id becomes -1 and a missing danmaku flag becomes true.
        int mediaBlockId = bundle.getInt("media_block_id", -1);
        mDanmakuEnable = bundle.getBoolean("danmakuEnable", true);

        String videoThumb = bundle.getString("videoThumb");
        // An empty or missing thumbnail leaves the view's default in place.
        if (!TextUtils.isEmpty(videoThumb)) {
            mVideoView.setVideoThumb(videoThumb);
        }

        VideoSourceLoader sourceLoader = new VideoSourceLoader(getActivity(), this.getContext(), sid,
                pos, refer, source, mediaBlockId, new DialogFragmentCenter(this),
                1);
        sourceLoader.setWebPlayerSource(new WebPlayerSource(new RalmezaWebView(this.getContext())));

        VideoConfig conf = VideoConfig.obtain();
        conf.put("config_pause_on_resume", true);
        conf.put("config_net_monitor", 2);
        // The anonymous bridge subclass overrides playback callbacks and routes them to the view
        // model, the orientation detector and the play listener.
        mVideoBridge = new VideoBridge<VideoSourceLoader>(sourceLoader, mVideoView, conf, 1) {

            @Override
            public void onPlayIndexChanged(int pre, int cur, boolean dataChanged) {
                super.onPlayIndexChanged(pre, cur, dataChanged);
                // Only a move from a valid index to -1 (playing moved off the list) triggers this;
                // the jump target of the previous index goes to the view model as operation 6, and
                // a null target stops here.
                if (pre != -1 && cur == -1) {
                    // fetch data
                    JumpTarget jumpTarget = videoSource.getJumpTarget(pre);
                    if (jumpTarget == null) {
                        return;
                    }
                    mSeriesViewModel.notifyOperationChange(6,
                            1, pre, jumpTarget);
                }
            }

            @Override
            public void onPlayComplete() {
                dismissPanels();
                VideoInfo currentInfo = videoSource.getCurrentInfo();
                // A clone of the current operation, or a fresh one when none exists, is set to
                // play mode 1 and used to look up the next group video.
                SeriesOperation operation = mSeriesViewModel.getSeriesOperationLiveData().getValue();
                if (operation == null) {
                    operation = new SeriesOperation();
                } else {
                    operation = operation.clone();
                }
                operation.setPlayMode(1);
                HotVideoItem nextVideoItem =  mSeriesViewModel.getNextGroupPlayVideo(operation);
                // Only when the current item has no next index (-1) and a next group video exists
                // is operation 5 sent with index 0; in every other case the bridge's default
                // completion runs.
                if (currentInfo.nextIndex == -1 && nextVideoItem != null) {
                    mSeriesViewModel.notifyOperationChange(5,
                            operation.getPlayMode(), 0, nextVideoItem);
                } else {
                    super.onPlayComplete();
                }
            }

            @Override
            public void onDlnaClick() {
                super.onDlnaClick();
                jumpToDlnaSearch();
            }

            @Override
            public void onSwitchFullScreen(boolean isFullScreen) {
                // Multi-window, foldable screen state 1 and the normal case each switch
                // differently, and super is called after whichever branch ran.
                if (MultiWindowUtil.isInMultiWindow(getActivity())) {
                    switchWindowInMultiMode();
                } else if (ActivityStateHelper.DeviceCheck.isFoldable(getActivity())
                        && ActivityStateHelper.DeviceCheck.getScreenState(getActivity()) == 1) {
                    if (isFullScreen) {
                        updateStyle(1);
                    } else {
                        updateStyle(2);
                    }
                } else {
                    // switch orientation manually
                    mDetector.toggleOrientation();
                }
                super.onSwitchFullScreen(isFullScreen);
            }

            @Override
            public void onError(int errorCode, int videoId) {
                super.onError(errorCode, videoId);
                if (null != mVideoPlayListener) {
                    mVideoPlayListener.onVideoPause(true);
                }
            }

            @Override
            public void onFullscreenLockChanged(boolean locked) {
                // The flag is written before the call, so unlocking passes the lock guard in
                // enableOrientationDetector, while locking always pauses the detector.
                mIsFullscreenLock = locked;
                enableOrientationDetector(!locked);
            }

            @Override
            public void onStart() {
                super.onStart();
                // The detector is resumed only when the screen is unlocked, so a locked
                // full-screen stays in its orientation after restart.
                if (!mIsFullscreenLock) {
                    mDetector.resume();
                }
                if (null != mVideoPlayListener) {
                    mVideoPlayListener.onVideoPause(false);
                }
            }

            @Override
            public void onVideoTouch(MotionEvent event) {
                // Let the danmaku touch helper consume the event first
                boolean consumed = DanmakuTouchHelper.INSTANCE.handleTouch(mVideoBridge, mFullscreenDanmakuView,
                        videoLinker, event);
                if (consumed && SeriesPlayFragment.this.isFullScreen()) {
                    EventTracker.ClickTracker.trackClick(getPlayInfo(), "倍速切换", "长按2.0倍速");
                }
                if (!consumed) {
                    super.onVideoTouch(event);
                }
            }

            @Override
            public void onPause() {
                super.onPause();
                if (null != mVideoPlayListener) {
                    mVideoPlayListener.onVideoPause(true);
                }
            }

            @Override
            public void onRestart() {
                super.onRestart();
                if (null != mVideoPlayListener) {
                    mVideoPlayListener.onVideoPause(false);
                }
            }

            @Override
            public void onRetryClick() {
                // Retry reuses the series id and position captured from the arguments, not the
                // current play position.
                videoLinker.retry(sid, pos);
            }
        };


        // The fragment itself receives the bridge callbacks, including onControlStatusBar.
        mVideoBridge.setVideoBridgeCallback(this);

        PlayerInfoProvider playerInfoProvider = new PlayerInfoProvider(sourceLoader);
        mVideoBridge.setPlayerInfoProvider(playerInfoProvider);

        mVideoBridge.setSeriesId(sid);

        //Add danmaku
        if (mDanmakuViewProvider != null) {
            mDanmakuViewProvider.attachDanmakuView(R.id.danmaku_view_id,
                    mVideoView.getDanmakuContainer());
            mDanmakuViewProvider.attachDanmakuView(R.id.series_top_danmaku_view_id,
                    mVideoView.getDanmakuContainer());

            DanmakuContext danmakuContext = new DanmakuContext();
            DanmakuController fullscreenController = new FullscreenDanmakuController(getActivity(), danmakuContext);
            mFullscreenDanmakuView = mDanmakuViewProvider.findDanmakuView(R.id.danmaku_view_id);
            fullscreenController.bindView(mFullscreenDanmakuView, mDanmakuEnable);
            mVideoBridge.addDanmakuController(fullscreenController);

            DanmakuController topController = new TopDanmakuController(getActivity(), danmakuContext);
            HJDanmakuView view = mDanmakuViewProvider.findDanmakuView(R.id.series_top_danmaku_view_id);
            topController.bindView(view, mDanmakuEnable);
            mVideoBridge.addDanmakuController(topController);
        }

        // All components are added before prepare(); anything added after prepare() is outside
        // this setup path.
        WebSourceAdapter videoSourceAdapter = new WebSourceAdapter(new RalmezaWebView(this.getContext()));
        mVideoBridge.addComponent(videoSourceAdapter);


        mVideoBridge.addComponent(new PatchConsole(mVideoView.getPatchView()));
        mVideoBridge.addComponent(new AdPatchConsole(mVideoView.getAdPatchView()));

        // The three overlay consoles start in render style 0, the style onTopPlay also uses, and
        // are kept in fields so the play-style methods can switch them.
        mDanmuAdConsole = new DanmuAdConsole(mVideoView.getDanmuAdView());
        mDanmuAdConsole.setRenderStyle(0);
        mVideoBridge.addComponent(mDanmuAdConsole);

        mProductAdvertConsole = new ProductAdvertConsole(mVideoView.getProductAdvertView());
        mProductAdvertConsole.setRenderStyle(0);
        mVideoBridge.addComponent(mProductAdvertConsole);

        mNoticeConsole = new NoticeConsole(mVideoView.getNoticeView());
        mNoticeConsole.setRenderStyle(0);
        mVideoBridge.addComponent(mNoticeConsole);

        // Add subtitle
        mVideoBridge.addComponent(new SubtitleConsole(mVideoView.getSubtitleView()));

        mVideoBridge.addComponent(new DialogFragmentCenter(getActivity()));

        // The interceptor is kept so that onTopPlay and onFullScreenPlay can tell it whether top
        // play is active.
        mAdvInterceptor = new AdvInterceptor(mVideoView, sid, pos);
        mVideoBridge.addComponent(mAdvInterceptor);
        mVideoBridge.prepare();

        // Auto start is turned off only after prepare(), and VideoLifecycle then ties the bridge
        // to this fragment's lifecycle.
        mVideoBridge.setAutoStart(false);
        VideoLifecycle.bind(mVideoBridge, this);

        // Binds touch handling with the full-screen danmaku view, which is null when no provider
        // was set.
        DanmakuTouchHelper.INSTANCE.bind(mVideoBridge, mFullscreenDanmakuView, mVideoView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mVideoPlaySystemUiHelper.release();
    }

    @Override
    public void onStop() {
        super.onStop();

        // On every stop the bridge is handed to DlnaManager, so a cast session can still reach it
        // while the fragment is stopped.
        DlnaManager.keepVideoBridge(getContext(), mVideoBridge);
    }

    public void continuePlay() {
        // Silently ignored before initVideoBridge has run.
        if (mVideoBridge != null) {
            mVideoBridge.continuePlay();
        }
    }

    public void changeBySeriesNo(int seriesNo) {
        if (mVideoBridge != null) {
            mVideoBridge.switchSeriesNo(seriesNo);
        }
    }

    @Override
    public void startSendDanmaku() {
        if (mVideoBridge != null) {
            // Event 1018 carries an empty bundle; tracking uses the bridge's current play info.
            mVideoBridge.sendEvent(1018, new Bundle());
            EventTracker.ClickTracker.trackDanmakuSend(mVideoBridge.getPlayInfo());
        }
    }

    public void setDanmakuViewProvider(DanmakuViewProvider danmakuViewProvider) {
        this.mDanmakuViewProvider = danmakuViewProvider;
    }

    public VideoBridge getVideoBridge() {
        return mVideoBridge;
    }

    public void setVideoPlayListener(VideoPlayListener videoPlayListener) {
        this.mVideoPlayListener = videoPlayListener;
    }

    /**
     * Both checks guard against a call before onCreateView.
     */
    public void showStatusBarWhenAppBarCollapsed() {
        if (mVideoView != null && mVideoPlaySystemUiHelper != null) {
            mVideoView.hideAllControllers();
            onControlStatusBar(true);

        }
    }

    public void enableOrientationDetector(boolean enable) {
        // Enabling is refused while locked, but disabling always goes through.
        if (mIsFullscreenLock && enable) {
            // fullscreen lock, enable should be false
            return;
        }
        if (mDetector != null) {
            if (enable) {
                mDetector.resume();
            } else {
                mDetector.pause();
            }
        }
    }

    @Override
    protected void onTopPlay() {
        super.onTopPlay();
        mVideoView.setControllerEnabled(true);
        mVideoView.setDisplayMode(0);

        if (mNoticeConsole != null) {
            mNoticeConsole.changeRenderStyle(0);
        }

        if (mDanmuAdConsole != null) {
            mDanmuAdConsole.changeRenderStyle(0);
        }

        if (mProductAdvertConsole != null) {
            mProductAdvertConsole.changeRenderStyle(0);
        }

        if (mVideoBridge != null) {
            mVideoBridge.setFullScreen(false);
            mVideoBridge.setGestureEnabled(false);
            mVideoView.onVideoFillChanged(false);
        }

        if (mDanmakuViewProvider != null) {
            mDanmakuViewProvider.suspendDanmakuView(R.id.danmaku_view_id);
            mDanmakuViewProvider.resumeDanmakuView(R.id.series_top_danmaku_view_id);
        }
        if (mVideoPlayListener != null) {
            mVideoPlayListener.onPlayStyleChanged(false);
        }
        if (mAdvInterceptor != null) {
            mAdvInterceptor.setTopPlay(true);
        }
        // The system UI helper and the window flag are both reset; the flag is skipped when the
        // fragment is detached.
        mVideoPlaySystemUiHelper.exitFullScreen();
        Activity activity = getActivity();
        if (activity != null) {
            WindowUtils.setFullScreenFlag(activity.getWindow(), false);
        }
    }

    @Override
    protected void onFullScreenPlay() {
        super.onFullScreenPlay();
        mVideoView.setControllerEnabled(true);
        // Display mode 1 and render style 1 for the consoles, with the full-screen danmaku view
        // resumed and the top one suspended.
        mVideoView.setDisplayMode(1);

        if (mNoticeConsole != null) {
            mNoticeConsole.changeRenderStyle(1);
        }

        if (mDanmuAdConsole != null) {
            mDanmuAdConsole.changeRenderStyle(1);
        }

        if (mProductAdvertConsole != null) {
            mProductAdvertConsole.changeRenderStyle(1);
        }

        if (mVideoBridge != null) {
            mVideoBridge.setFullScreen(true);
        }

        if (mDanmakuViewProvider != null) {
            mDanmakuViewProvider.resumeDanmakuView(R.id.danmaku_view_id);
            mDanmakuViewProvider.suspendDanmakuView(R.id.series_top_danmaku_view_id);
        }
        if (mVideoPlayListener != null) {
            mVideoPlayListener.onPlayStyleChanged(true);
        }
        if (mAdvInterceptor != null) {
            mAdvInterceptor.setTopPlay(false);
        }
        mVideoPlaySystemUiHelper.enterFullScreen();
        Activity activity = getActivity();
        if (activity != null) {
            WindowUtils.setFullScreenFlag(activity.getWindow(), true);
        }
        if (null != mVideoBridge) {
            // Each entry into full screen is tracked once the bridge exists.
            EventTracker.ClickTracker.trackClick(mVideoBridge.getPlayInfo(), "其他", "全屏");
        }
    }

    @Override
    protected void onFlexPlay(boolean isLandscape) {
        super.onFlexPlay(isLandscape);
        if (mVideoBridge != null) {
            // The landscape flag is passed straight to the bridge after the base class handles
            // flex play.
            mVideoBridge.setFlexPlay(isLandscape);
        }
    }

    private void jumpToDlnaSearch() {
        Intent intent = new Intent(getActivity(), DlnaSearchActivity.class);
        // Series extras are added only when play info exists; the series index is sent as a
        // String.
        if (null != mVideoBridge && null != mVideoBridge.getPlayInfo()) {
            intent.putExtra("seriesName", mVideoBridge.getPlayInfo().seriesName);
            intent.putExtra("seriesId", mVideoBridge.getPlayInfo().seriesId);
            intent.putExtra("seriesNum",
                    String.valueOf(mVideoBridge.getPlayInfo().seriesIndex));
        }
        startActivityForResult(intent, SEARCH_DEVICE_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the custom result code must match before the chosen device
        // name is passed to the bridge for casting.
        if (requestCode == SEARCH_DEVICE_CODE && resultCode == SEARCH_DEVICE_RESULT_CODE) {
            String deviceName = data.getStringExtra("deviceName");
            mVideoBridge.castToDevice(deviceName);
        }
    }
}

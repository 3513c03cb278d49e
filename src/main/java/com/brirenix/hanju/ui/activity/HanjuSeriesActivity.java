package com.brirenix.hanju.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.window.WindowManager;

import com.brirenix.hanju.app.BaseHJAppCompatActivity;
import com.brirenix.hanju.app.BaseHJCollapsingToolbarActivity;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.DisplayUtils;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.TopicStateHelper;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.common.ThemeConfig;
import com.brirenix.hanju.common.ActivityStateHelper;
import com.brirenix.hanju.config.ConfigSwitch;
import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.media.danmaku.DanmakuViewProvider;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.media.fragment.SeriesPlayFragment;
import com.brirenix.hanju.media.fragment.SeriesShortVideoPlayFragment;
import com.brirenix.hanju.media.fragment.StatusBarUtils;
import com.brirenix.hanju.media.fragment.VideoPlayListener;
import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.data.bean.SeriesInfo;
import com.brirenix.hanju.model2.data.bean.SeriesOperation;
import com.brirenix.hanju.model2.data.bean.helper.PlayParamsHelper;
import com.brirenix.hanju.model2.data.bean.ClickSource;
import com.brirenix.hanju.model2.data.bean.JumpTarget;
import com.brirenix.hanju.model2.data.parse.SvrBucket;
import com.brirenix.hanju.model2.data.parse.SvrQxkSegment;
import com.brirenix.hanju.model2.data.parse.SvrSeriesProgram;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.model2.lifecycle.VideoJumpViewModel;
import com.brirenix.hanju.module.screenshot.ScreenshotReportData;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.module.screenshot.ScreenshotReporter;
import com.brirenix.hanju.report.event.EventBuilder;
import com.brirenix.hanju.setting.DanmakuSettingStore;
import com.brirenix.hanju.tools.link.DeepLinkConfig;
import com.brirenix.hanju.tools.other.CollapsingPlayScrollingBehavior;
import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.tv_library.common.MultiWindowUtil;
import com.brirenix.hanju.tv_library.dialogs.LoadingDialog;
import com.brirenix.hanju.tv_library.util.SeriesIdValidator;
import com.brirenix.hanju.tv_library.media.tracker.VideoFixer;
import com.brirenix.hanju.ui.callback.DeviceStateChangeCallback;
import com.brirenix.hanju.ui.callback.LayoutStateChangeCallback;
import com.brirenix.hanju.ui.fragments.SeriesDetailFragment;
import com.brirenix.hanju.ui.fragments.SeriesDialogFragment;
import com.brirenix.hanju.ui.fragments.SeriesTopPreviewFragment;
import com.brirenix.hanju.ui.fragments.TopicFragment;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.base.utils.ScreenUtils2;
import com.ralmeza.common.base.stat.EventTracker;
import com.ralmeza.common.network.response.NetworkResponse;
import com.ralmeza.common.network.response.ResponseStatus;
import com.ralmeza.common.share.ShareHelper;
import com.bsy.hz.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.concurrent.Executor;

public class HanjuSeriesActivity extends BaseHJCollapsingToolbarActivity implements VideoPlayListener {

    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private TextView mSeriesText;

    /**
     * Episode player, non-null only while it is the one shown in video_play_container; starting a
     * short video or calling cancelPlay sets it back to null, so each null check below means "no
     * episode is playing".
     */
    private SeriesPlayFragment mSeriesPlayFragment;
    /**
     * Short-video player, set by playShortVideo or play mode 4 and cleared when an episode player
     * or the preview replaces it.
     */
    private SeriesShortVideoPlayFragment mShortVideoPlayFragment;
    /**
     * Preview shown in the video container at start and restored by cancelPlay, so this instance
     * is reused for the whole life of the activity.
     */
    private SeriesTopPreviewFragment mSeriesTopPreviewFragment;

    /**
     * Shows the player fragments in the video container, gets the last chance at a back press in
     * backPressed, and is released by cancelPlay; handleVideoJump builds a new one before each new
     * episode player.
     */
    private VideoFixer mVideoFixer;
    private HanjuSeriesViewModel mSeriesViewModel;
    private VideoJumpViewModel mJumpViewModel;
    private Dialog mProgressDialog;
    /**
     * 弹幕控制器
     */
    private DanmakuViewProvider mDanmakuProvider;


    private SeriesDetailFragment mDetailFragment;
    private TopicFragment mTopicFragment;
    /**
     * Series id in use; the server's sid replaces it in handleDetailResult, and
     * updateDetailWhenChangeSeries replaces it when the user moves to another series.
     */
    private String mSid;
    private String mSearchRefer;
    private String mSearchWord;
    private String mSource;
    private SeriesView2 mSeriesView;
    /**
     * -1 when the intent has no block id; postSensorSeriesDetailShowEvent reports it only when it
     * is above 0.
     */
    private int mMediaBlockId;
    /**
     * Episode to open, -1 from the extras path when none is given; it stays at the field default 0
     * on the deep-link path, which returns before it is read.
     */
    private int mInitSeriesNo;
    /**
     * Season position passed to loadDetail, -1 unless a season switch (operation 4) sets it.
     */
    private int mSeriesForecastPos = -1;
    private String mRefer;
    /**
     * Set by every user play request and by direct play; handleVideoJump shows error toasts, runs
     * mflag jumps and starts other activities only while it is true.
     */
    private boolean mManualPlayClick = false;
    private boolean mDanmakuEnable = false;
    /**
     * Page index handed to SeriesDetailFragment; value 2 also starts the app bar collapsed in
     * onCreate.
     */
    private int mInitOpenPage;
    /**
     * When true, the first successful detail result requests a jump target on its own, and a
     * non-zero-mode jump intent is not started as an activity.
     */
    private boolean mDirectPlayFlag;
    /**
     * Last state reported to onAppbarChange; resetAllContainer reads it so a collapsed bar stays
     * collapsed when the layout is rebuilt.
     */
    private CollapsingState mState = CollapsingState.EXPANDED;

    private FrameLayout mDetailFrameLayout;
    private FrameLayout mNewTopicFrameLayout;
    private FrameLayout mDialogFrameLayout;
    private FrameLayout mSecondCommentFrameLayout;
    /**
     * Width seen at the previous configuration change, so onConfigurationChanged resizes the app
     * bar only when the width really changed.
     */
    private int mScreenWidth;
    /**
     * Set by series operation 2, which first leaves full screen through backPressed; the pending
     * series switch runs once the screen is back in portrait.
     */
    private boolean mFullScreenRecommendSeriesClick = false;

    private DialogFragmentCenter mDialogFragmentCenter;
    private LoginScopeCoroutines mLoginScopeCoroutines;
    /**
     * Result of the forum check in handleDetailResult, and the only switch between the split and
     * single-column layouts in resetAllContainer.
     */
    private boolean mShowTopic = false;

    /**
     * Marks the next detail result as the answer to a retry, so a failed retry shows no toast;
     * handleDetailResult clears it on every result.
     */
    private boolean mRetryRequest = false;
    /**
     * True once the show event has been sent from the intent's series name, so handleDetailResult
     * does not send it again.
     */
    private boolean mHasPostSeriesDetailShow;

    private DeviceStateChangeCallback mDeviceCallback;
    private LayoutStateChangeCallback mLayoutCallback;
    private WindowManager mWindowManager;
    /**
     * The two fold flags are kept apart because each window callback reports only one;
     * updatePlayMode joins them.
     */
    private boolean mIsHalfOpen;
    private boolean mIsHorizontalFold;
    private Handler mHandler;
    private Executor mExecutor;
    private Bundle mDialogBundle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before the content view is set, and the window tweaks
        // are applied before super.onCreate lets the base class build on this window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ConfigSwitch.apply(this, getWindow().getDecorView());
        StatusBarUtils.applyTranslucent(getWindow());
        mScreenWidth = ScreenUtils2.getScreenWidth();
        super.onCreate(savedInstanceState);
        mDialogFragmentCenter = new DialogFragmentCenter(this);

        // The screen is fixed to portrait; full-screen playback is left to the player fragments
        // and their orientation detectors.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_hanju_series);
        setCollapsingAttribute();
        initIntentParams();
        // Without a series id the activity finishes and nothing else is built: views, fragments
        // and view models stay null, and every later callback that touches them depends on this
        // early return never being reached after a valid id.
        if (TextUtils.isEmpty(mSid)) {
            ToastUtils2.show("无效的剧集");
            finish();
            return;
        }
        // 初始化各种视图
        initViews();
        initFragment();
        initViewModel();
        // Page 2 opens with the app bar collapsed, so the detail content is seen first.
        if (mInitOpenPage ==2){
            mAppBarLayout.setExpanded(false);
        }

        // LiveData delivers results only once the activity is started, so this object is in place
        // before handleVideoJump can pass it to VideoJumpHelper.
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
        initWindowManager();
    }

    private void initWindowManager() {
        // The executor posts each window callback to a Handler created on the thread running
        // onCreate, so posture changes reach updatePlayMode on that thread.
        mWindowManager = new WindowManager(this, null);
        mHandler = new Handler();
        mExecutor = command -> mHandler.post(command);
        mDeviceCallback = new DeviceStateChangeCallback();
        mDeviceCallback.setStateChangeListener(isHalfOpen -> updatePlayMode(isHalfOpen, mIsHorizontalFold));
        mLayoutCallback = new LayoutStateChangeCallback(this);
        mLayoutCallback.setLayoutChangeListener(isHorizontalFold -> updatePlayMode(mIsHalfOpen, isHorizontalFold));
        mWindowManager.registerDeviceStateChangeCallback(mExecutor, mDeviceCallback);
        // Only the starting posture is read here; mIsHorizontalFold stays false until the layout
        // callback reports, so no split play mode is requested before that.
        mIsHalfOpen = (mWindowManager.getDeviceState().getPosture() == 2);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout callback is registered once the window is attached and removed on detach; the
        // null checks cover an onCreate that finished early without calling initWindowManager.
        if (mWindowManager != null && mExecutor != null && mLayoutCallback != null) {
            mWindowManager.registerLayoutChangeCallback(mExecutor, mLayoutCallback);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWindowManager != null && mLayoutCallback != null) {
            mWindowManager.unregisterLayoutChangeCallback(mLayoutCallback);
        }
    }

    /**
     * Each window callback passes its new flag and the stored other one; the player gets true only
     * when both hold, e.g. half-open true with horizontal fold false gives revertPlayMode(false).
     */
    private void updatePlayMode(boolean isHalfOpen, boolean isHorizontalFold) {
        this.mIsHalfOpen = isHalfOpen;
        this.mIsHorizontalFold = isHorizontalFold;
        if (mSeriesPlayFragment != null) {
            mSeriesPlayFragment.revertPlayMode(mIsHalfOpen && mIsHorizontalFold);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // On leaving multi-window in portrait while the screen state reads 0, the app bar is
        // refitted before the containers are reset.
        if (!isInMultiWindowMode && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && ActivityStateHelper.DeviceCheck.getScreenState(this) == 0) {
            DisplayUtils.fitMultiWindowAppBar(mAppBarLayout, this);
        }
        // When the device check asks to skip, the margin and container sizes stay as they are.
        if (ActivityStateHelper.DeviceCheck.shouldSkipLayoutReset()){
            return;
        }
        appBarMarginStatusBar(0);
        resetAllContainer();
    }

    private void initIntentParams() {
        // The "seriesId" extra wins and "sid" is only a fallback; refer and source get the
        // defaults "others" and "其它" when empty.
        Intent intent = getIntent();
        mSid = intent.getStringExtra("seriesId");
        if (TextUtils.isEmpty(mSid)) {
            mSid = intent.getStringExtra("sid");
        }
        mRefer = intent.getStringExtra("refer");
        if (TextUtils.isEmpty(mRefer)) {
            mRefer = "others";
        }
        mSource = intent.getStringExtra("source");
        if (TextUtils.isEmpty(mSource)) {
            mSource = "其它";
        }
        mMediaBlockId = intent.getIntExtra("media_block_id", -1);

        // Deep-link path: only sid and refer are taken from a Uri whose scheme matches HANJU_URI,
        // and the method returns before the search, episode, page and direct-play extras and the
        // open-count event, so those keep their field defaults.
        if (TextUtils.isEmpty(mSid)) {
            // 没有获取到seriesId,可能是深度链接跳转页面
            Uri uri = getIntent().getData();
            if (uri != null) {
                if (DeepLinkConfig.HANJU_URI.getScheme().equals(uri.getScheme())) {
                    //处理Hanju逻辑
                    mSid = uri.getQueryParameter("sid");
                    mRefer = uri.getQueryParameter("refer");
                }
            }
            return;
        }
        mSearchRefer = intent.getStringExtra("search_refer");
        mSearchWord = intent.getStringExtra("search_word");
        mInitSeriesNo = intent.getIntExtra("seriesNo", -1);
        mInitOpenPage = intent.getIntExtra("page", 0);
        mDirectPlayFlag = intent.getBooleanExtra("directPlay", false);
        // The open-count event is sent only on the extras path, tagged with the source resolved
        // above.
        EventTracker.track(this, "series_detail_open_count", mSource);
        String seriesName = intent.getStringExtra("series_name");
        // With a name already in the intent the show event goes out now; otherwise
        // handleDetailResult sends it once the server gives the name.
        if (!TextUtils.isEmpty(seriesName)) {
            postSensorSeriesDetailShowEvent(seriesName);
            mHasPostSeriesDetailShow = true;
        }
    }

    // 初始化几个主要的视图
    private void initViews() {

        StatusBarUtils.fitsSystemWindows((CoordinatorLayout) findViewById(R.id.hanju_series_coordinator_layout));
        // 显示视频信息部分的几个控件
        mAppBarLayout = (AppBarLayout) findViewById(R.id.hanju_series_appbar);
        mDetailFrameLayout = (FrameLayout) findViewById(R.id.series_detail_container);
        mNewTopicFrameLayout = (FrameLayout) findViewById(R.id.new_topic_frame_layout);
        mDialogFrameLayout = (FrameLayout) findViewById(R.id.series_dialog_container);
        mSecondCommentFrameLayout = (FrameLayout) findViewById(R.id.series_secondary_topic_post_container);

        // 调整显示窗口的大小和位置
        if (MultiWindowUtil.isInMultiWindow(this)) {
            appBarMarginStatusBar(0);
            DisplayUtils.fitMultiWindowAppBar(mAppBarLayout, this);
        } else {
            adjustAppbarLayoutWithRate();
        }
        // 当窗口显示部分被收起时出现的控件
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.hanju_series_collapsing_toolbar);
        mSeriesText = (TextView) findViewById(R.id.series_title_text);
        // Continue-play first expands the bar and resumes whichever player exists, episode player
        // first; with neither, it asks for a jump target, whose answer arrives in handleVideoJump.
        findViewById(R.id.hanju_series_continue_play_ll).setOnClickListener(v -> {
            mAppBarLayout.setExpanded(true, true);
            if (mSeriesPlayFragment != null) {
                mSeriesPlayFragment.continuePlay();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (mShortVideoPlayFragment != null) {
                mShortVideoPlayFragment.continuePlay();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            mJumpViewModel.loadJumpTarget(mSid, new ClickSource(mRefer, mSearchRefer, mSearchWord),
                    mSource, mMediaBlockId, false);
            // Marks the request as the user's so errors are shown and mflag jumps run, and clears
            // direct play so a non-zero-mode answer can start its activity.
            mManualPlayClick = true;
            mDirectPlayFlag = false;
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Toolbar中的返回按钮
        findViewById(R.id.toolbar_back_rl).setOnClickListener(v -> {
            if (!backPressed()){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // 弹幕控制器
        mDanmakuProvider = new DanmakuViewProvider(this);
        HJDanmakuView danmakuView1 = new HJDanmakuView(this);
        danmakuView1.setDataSource("full_screen");

        mDanmakuProvider.bindDanmakuView(R.id.danmaku_view_id, danmakuView1);
        HJDanmakuView danmakuView2 = new HJDanmakuView(this);
        danmakuView2.setDataSource("portrait_screen");

        mDanmakuProvider.bindDanmakuView(R.id.series_top_danmaku_view_id, danmakuView2);

        mProgressDialog = new LoadingDialog.LoadingDialogBuilder(this).build();
        mProgressDialog.setCanceledOnTouchOutside(false);

        enableAppBarCollapsing(true);

        // 获取当前是否启用了弹幕功能
        mDanmakuEnable = AppPref.getBoolean("hanju_new_series_danmaku_enable", true);
        DanmakuSettingStore.INSTANCE.setEnable(mDanmakuEnable,true);
    }

    private void initFragment() {
        mVideoFixer = new VideoFixer(this);
        mDetailFragment = SeriesDetailFragment.Companion.newInstance(mInitOpenPage);
        // The detail fragment calls back to move the app bar or to repeat the detail load with the
        // current sid, click source, episode and season position.
        mDetailFragment.setSeriesCallback(new SeriesDetailFragment.DetailBehaviourCallback() {
            @Override
            public void expandAppbar() {
                mAppBarLayout.setExpanded(true, true);
            }

            @Override
            public void collapseAppbar() {
                mAppBarLayout.setExpanded(false, true);

            }

            @Override
            public void retryLoad() {
                mSeriesViewModel.loadDetail(mSid, new ClickSource(mRefer, mSearchRefer, mSearchWord),mInitSeriesNo, mSeriesForecastPos);
                // The flag is read and cleared by the next handleDetailResult, which then skips
                // the error toast.
                mRetryRequest = true;
            }
        });
        mSeriesTopPreviewFragment = new SeriesTopPreviewFragment();
        mSeriesTopPreviewFragment.setPlayListener(new SeriesTopPreviewFragment.PlayListener() {
            @Override
            public void onPreviewClick() {
                mJumpViewModel.loadJumpTarget(mSid, new ClickSource(mRefer, mSearchRefer, mSearchWord),
                        mSource, mMediaBlockId, false);
                mManualPlayClick = true;
                mDirectPlayFlag = false;
            }

            @Override
            public void onOrientationChanged() {
                // After the preview reports a rotation the translucent status bar is applied again
                // and all containers are resized.
                StatusBarUtils.applyTranslucent(HanjuSeriesActivity.this.getWindow());
                resetAllContainer();
            }

            @Override
            public void onBackPressed() {
                if (!backPressed()){
                    return;
                }
                finish();
            }
        });
        // The topic fragment is always added, but resetAllContainer decides whether its container
        // is visible.
        mTopicFragment = TopicFragment.newInstance(mSid, "hanju_new_series", "剧集详情");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.new_topic_frame_layout, mTopicFragment)
                .commitAllowingStateLoss();
        mTopicFragment.setCanRefresh(true);

        // The preview goes into the video container first; play requests later replace it with a
        // player.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.video_play_container, mSeriesTopPreviewFragment)
                .commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.series_detail_container, mDetailFragment)
                .commitAllowingStateLoss();
    }

    private void initViewModel() {
        // Both view models are scoped to this activity; the observers below are the single path by
        // which load results reach the screen.
        mSeriesViewModel =
                new ViewModelProvider(this).get(HanjuSeriesViewModel.class);
        mJumpViewModel =
                new ViewModelProvider(this).get(VideoJumpViewModel.class);
        mSeriesViewModel.getSeriesInfoLiveData()
                .observe(this, this::handleDetailResult);
        mSeriesViewModel.getSeriesOperationLiveData()
                .observe(this, this::handleSeriesOperation);
        mSeriesViewModel.getSeriesDialog().observe(this, this::handleDialogPop);
        mSeriesViewModel.getSeriesDialogBundle().observe(this, bundle -> mDialogBundle = bundle);

        mJumpViewModel.getJumpIntent()
                .observe(this, this::handleVideoJump);
        // First detail load; its result comes back through handleDetailResult.
        mSeriesViewModel.loadDetail(mSid,new ClickSource(mRefer, mSearchRefer, mSearchWord),mInitSeriesNo,mSeriesForecastPos);
    }

    /**
     * Each dialog slides in from the bottom and replaces any dialog already in the container; the
     * view model keeps it as the last shown dialog.
     */
    private void handleDialogPop(SeriesDialogFragment fragment) {
        int enterAnim = R.anim.dialog_fragment_bottom_enter;
        int exitAnim = R.anim.dialog_fragment_bottom_exit;
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(enterAnim, exitAnim)
                .replace(R.id.series_dialog_container, fragment)
                .commitAllowingStateLoss();
        fragment.setIsShow(true);
        mSeriesViewModel.setLastSeriesDialog(fragment);
    }

    private void handleDetailResult(SeriesInfo seriesInfo) {
        // The retry flag is copied and cleared before any return, so it affects exactly one
        // result, including a null or failed one.
        boolean retryLoadTag = mRetryRequest;
        mRetryRequest = false;
        // Null is what updateDetailWhenChangeSeries posts to clear the old series, so it is
        // skipped without a toast.
        if (seriesInfo == null){
            return;
        }
        // A missing detail or a non-zero rescode shows the error toast, unless this result answers
        // a retry.
        if (seriesInfo.getDetail() == null ||
                seriesInfo.getDetail().getRescode() != 0) {
            if (!retryLoadTag) {
                showErrorToast();
            }
            return;
        }
        // The rest of the method reads from a clone and goes on only when its state is 1.
        SeriesInfo data = seriesInfo.clone();
        SeriesDetail detailWrapper = data.getDetail();
        if (detailWrapper == null
                || data.getState() != 1) {
            return;
        }
        mSeriesView = detailWrapper.getSeries();

        // The sid from the server replaces the one used for the request and is what later jump
        // requests and screenshot data use.
        if (mSeriesView != null && mSeriesView.getSid() != null) {
            mSid = mSeriesView.getSid();
        }
        // A running episode player is handed the new series view through its bridge.
        if (null != mSeriesPlayFragment
            && null != mSeriesPlayFragment.getVideoBridge()){
            mSeriesPlayFragment.getVideoBridge().setSeriesView(mSeriesView);
        }

        // Topics are shown only when the forum flag is 1 and the sid is not one found through a
        // site's search (SeriesIdValidator.isThirdPart); this flag decides the split layout in
        // resetAllContainer.
        mShowTopic = detailWrapper.getForum() == 1
                && !SeriesIdValidator.isThirdPart(mSid);
        TopicStateHelper.INSTANCE.setShowTopic(mShowTopic);
        // In multi-window the containers are left as onConfigurationChanged set them.
        if (!MultiWindowUtil.isInMultiWindow(this)) {
            resetAllContainer();
        }

        if (mSeriesView != null && mSeriesTopPreviewFragment != null) {
            String seriesThumbImg = ImageUrlHelper.INSTANCE
                    .getSizedImageUrl(mSeriesView.getImage(), 2);
            mSeriesTopPreviewFragment.setSeriesThumbIV(seriesThumbImg);
            mSeriesText.setText(mSeriesView.getName());


            // Direct play asks for the intent's episode with the last argument true and marks it
            // as a user click, so mflag jumps and error toasts are handled.
            if (mDirectPlayFlag) {
                mManualPlayClick = true;
                mJumpViewModel.loadJumpTarget(mSid, mInitSeriesNo,
                        new ClickSource(mRefer, mSearchRefer, mSearchWord),
                        mSource, mMediaBlockId, true);
            }
        }

        // Sends the show event with the server's name when the intent gave none.
        if (!mHasPostSeriesDetailShow && mSeriesView != null) {
            postSensorSeriesDetailShowEvent(mSeriesView.getName());
        }
    }

    private void postSensorSeriesDetailShowEvent(String seriesName) {
        EventBuilder builder = EventBuilder.create("series_detail_show");
        builder.put("source", mSource);
        builder.put("sid", mSid);
        builder.put("series_name", seriesName);
        // A block id of 0 or below is reported as an empty string, e.g. -1 gives "".
        builder.put("media_block_id", mMediaBlockId > 0 ? String.valueOf(mMediaBlockId) : "");
        builder.send();
    }

    /**
     * 排播列表处理计划切换
     *
     * @param playMode playMode
     * @param data     data
     */
    private void handlePlayChange(int playMode, Object data) {
        // The bar is expanded and pinned before a player starts; collapsing comes back through
        // cancelPlay, an mflag jump or onVideoPause(true).
        mAppBarLayout.setExpanded(true, true);
        enableAppBarCollapsing(false);
        switch (playMode) {
            // Mode 1 plays an episode: the serial number comes from the JumpTarget, or -1 without
            // one, and the answer comes back through handleVideoJump.
            case 1: {
                mManualPlayClick = true;
                JumpTarget target = (JumpTarget) data;
                mJumpViewModel.loadJumpTarget(mSid, target != null
                        ? target.getSerialNo()
                                : -1,
                        new ClickSource(mRefer, mSearchRefer, mSearchWord),
                        mSource, mMediaBlockId, false);
                break;
            }
            // Modes 2, 3 and 5 share playShortVideo, which tags the event "tidbit" for 5 and
            // "forecast" for 2 and 3.
            case 2:
            case 3: {
                playShortVideo(playMode, (HotVideoItem) data);
                break;
            }
            case 4: {
                // Mode 4 plays a segment by its gvid; a null segment changes nothing and leaves
                // the bar pinned.
                SvrQxkSegment qxk = (SvrQxkSegment) data;
                if (qxk != null) {
                    mShortVideoPlayFragment = new SeriesShortVideoPlayFragment();
                    mShortVideoPlayFragment.setDanmakuViewProvider(mDanmakuProvider);
                    mShortVideoPlayFragment.setVideoPlayListener(this);
                    // The detail fragment's danmaku actions are routed to the new player.
                    mDetailFragment.setMOperateDanmakuListener(mShortVideoPlayFragment);

                    Bundle bundle = new Bundle();
                    bundle.putString("gvid", qxk.getGvid());
                    bundle.putString("from", "series_detail_top");
                    bundle.putString("ctrl_style", "series");
                    bundle.putBoolean("danmakuEnable", mDanmakuEnable);

                    mShortVideoPlayFragment.setArguments(bundle);
                    mVideoFixer.show(R.id.video_play_container, mShortVideoPlayFragment);
                    mSeriesPlayFragment = null;
                }
                break;
            }
            case 5: {
                playShortVideo(playMode, (HotVideoItem) data);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Consumes the flag set by series operation 2 and switches to the series held in the current
     * operation value; with no series in it the sid passed is empty.
     */
    private void handleFullScreenRecommendSeriesClick() {
        if (mFullScreenRecommendSeriesClick) {
            mFullScreenRecommendSeriesClick = false;
            SeriesOperation value = mSeriesViewModel.getSeriesOperationLiveData().getValue();
            if (value != null) {
                SeriesOperation clonedOp = value.clone();
                SeriesView2 seriesView = (SeriesView2) clonedOp.getData();
                updateDetailWhenChangeSeries(seriesView != null ?
                        seriesView.getSid() : "",
                        -1,-1,
                        "recommend_movie");
            }
        }
    }

    private void handleVideoJump(NetworkResponse<Intent> resp) {
        // Failures are silent unless the status is ERROR, the message is non-empty and the user
        // asked to play.
        if (resp == null
                || resp.status != ResponseStatus.SUCCESS
                || resp.data == null) {
            if (resp != null
                    && resp.status == ResponseStatus.ERROR
                    && !TextUtils.isEmpty(resp.message)
                    && mManualPlayClick) {
                ToastUtils2.show(resp.message);
            }
            return;
        }

        // A mode 0 intent with mflag above 0 creates no player: VideoJumpHelper handles it only
        // for a user click, and collapsing is allowed again.
        if (resp.data.getIntExtra("mode", 0) ==0){
            int mflag = resp.data.getIntExtra("mflag", 0);
            if (mflag > 0) {
                if (mManualPlayClick) {
                    VideoJumpHelper.handleJump(this, this.mLoginScopeCoroutines,
                            resp.data, this.mDialogFragmentCenter, mJumpViewModel, "剧集详情");
                }
                enableAppBarCollapsing(true);
                return;
            }
        }

        // Mode 0 plays in place: a running episode player just moves to "seriesNo" (1 when
        // absent), otherwise a new player is built for that episode.
        if (resp.data.getIntExtra("mode", 0) == 0) {
            if (mSeriesPlayFragment != null) {
                mSeriesPlayFragment.changeBySeriesNo(resp.data.getIntExtra("seriesNo",1));
                return;
            }
            enableAppBarCollapsing(false);
            mSeriesPlayFragment = new SeriesPlayFragment();
            mSeriesPlayFragment.setDanmakuViewProvider(mDanmakuProvider);
            mSeriesPlayFragment.setVideoPlayListener(this);
            mDetailFragment.setMOperateDanmakuListener(mSeriesPlayFragment);

            Bundle bundle = new Bundle();
            bundle.putString("sid", mSid);
            bundle.putInt("pos", resp.data.getIntExtra("seriesNo", 1));
            bundle.putString("refer", mRefer);
            bundle.putString("source", mSource);
            bundle.putInt("media_block_id", mMediaBlockId);
            bundle.putBoolean("danmakuEnable", mDanmakuEnable);
            // 传入背景图的地址,用于加载时的背景显示
            if (mSeriesView != null) {
                String thumbImg = ImageUrlHelper.INSTANCE
                        .getSizedImageUrl(mSeriesView.getImage(), 2);
                bundle.putString("videoThumb", thumbImg);
            }
            mSeriesPlayFragment.setArguments(bundle);

            // A new VideoFixer shows the player, and the short-video reference is cleared since it
            // was replaced.
            mVideoFixer = new VideoFixer(this);
            mVideoFixer.show(R.id.video_play_container, mSeriesPlayFragment);

            mShortVideoPlayFragment = null;
        } else {
            // Other modes are started as separate activities, only for user clicks outside direct
            // play.
            if (mManualPlayClick && !mDirectPlayFlag) {
                startActivity(resp.data);
            }
        }
    }

    private void handleSeriesOperation(SeriesOperation g) {
        if (g == null) {
            return;
        }
        // Actions 1 and 3 read the operation data as a series view or jump target; 5 and 6 move
        // the play position in the detail, and only 5 also starts playback.
        SeriesOperation clonedOp = g.clone();
        switch (clonedOp.getAction()) {
            case 1: {
                SeriesView2 seriesView = (SeriesView2) clonedOp.getData();
                updateDetailWhenChangeSeries(seriesView.getSid(),-1,-1,"recommend_movie");
                break;
            }
            case 2: {
                // Operation 2 first leaves full screen through backPressed; the switch itself runs
                // later in handleFullScreenRecommendSeriesClick.
                mFullScreenRecommendSeriesClick = true;
                backPressed();
                break;
            }
            case 3: {
                mSource = "剧集详情_关联选集";
                JumpTarget jump = (JumpTarget) clonedOp.getData();
                // Order matters: updateDetailWhenChangeSeries ends with cancelPlay, so playback
                // must start after it or the new player would be torn down.
                updateDetailWhenChangeSeries(jump.getSid(),jump.getSerialNo(),-1,"detail");
                handlePlayChange(clonedOp.getPlayMode(), jump);
                EventTracker.track(this, "series_detail_open_count", mSource);
                break;
            }
            case 4: {
                mSource = "剧集详情_关联选集";
                // A season switch loads the view model's selected bucket with the operation
                // position as season position, and does nothing when no bucket is selected.
                int seasonPos = clonedOp.getPosition();
                SvrBucket bucket = mSeriesViewModel.getSelectBucket();
                if (bucket != null) {
                    updateDetailWhenChangeSeries(bucket.getSid(),-1,seasonPos,"detail");
                    handlePlayChange(clonedOp.getPlayMode(), clonedOp.getData());
                }
                break;
            }
            case 5: {
                mSeriesViewModel.notifyDetailChangePlayPos(clonedOp.getPlayMode(), clonedOp.getPosition());
                handlePlayChange(clonedOp.getPlayMode(), clonedOp.getData());
                break;
            }
            case 6:
                mSeriesViewModel.notifyDetailChangePlayPos(clonedOp.getPlayMode(), clonedOp.getPosition());
                break;
            default:
                break;
        }
    }

    private void updateDetailWhenChangeSeries(String sid, int seriesNo, int seriesForecastPos, String refer) {
        // Posting null clears the old series from the LiveData; the null checks in
        // handleDetailResult, handleSeriesOperation and handleFullScreenRecommendSeriesClick let
        // these pass without effect.
        mSeriesViewModel.getDynamicVideo().postValue(null);
        mSeriesViewModel.getSeriesInfoLiveData().postValue(null);
        mSeriesViewModel.getSeriesOperationLiveData().postValue(null);
        mAppBarLayout.setExpanded(true, false);
        // The per-series context is reset: no episode or search data, no block id, no direct play,
        // first page, and the show event allowed again.
        mSid = sid;
        mInitSeriesNo = seriesNo;
        mSeriesForecastPos = seriesForecastPos;
        mDirectPlayFlag = false;
        mRefer = refer;
        mSearchRefer = "";
        mSearchWord = "";
        mMediaBlockId = -1;
        mHasPostSeriesDetailShow = false;
        mInitOpenPage = 0;
        if (mSeriesTopPreviewFragment != null) {
            mSeriesTopPreviewFragment.setSeriesThumbIV(null);
        }
        // New detail and topic fragments replace the old ones, so no state from the previous
        // series stays in them.
        mDetailFragment = SeriesDetailFragment.Companion.newInstance(mInitOpenPage);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.series_detail_container, mDetailFragment)
                .commitAllowingStateLoss();
        mTopicFragment = TopicFragment.newInstance(mSid, "hanju_new_series", "剧集详情");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.new_topic_frame_layout, mTopicFragment)
                .commitAllowingStateLoss();
        mTopicFragment.setCanRefresh(true);
        mSeriesViewModel.loadDetail(mSid, new ClickSource(mRefer, mSearchRefer, mSearchWord), mInitSeriesNo,
                mSeriesForecastPos);
        // Playback of the old series stops last, putting the preview back in the video container.
        cancelPlay();
    }


    @Override
    protected void onAppbarChange(CollapsingState state) {
        mState = state;
        // Collapsed shows the toolbar and changes the status bar colour, except on a foldable
        // whose screen state reads 1; any other state hides the toolbar.
        if (state == CollapsingState.COLLAPSED) {
            findViewById(R.id.hanju_series_toolbar).setVisibility(View.VISIBLE);
            if (!ActivityStateHelper.DeviceCheck.isFoldable(this)
                    || ActivityStateHelper.DeviceCheck.getScreenState(this) != 1) {
                StatusBarUtils.setStatusBarColor(getWindow(),R.color.bg_color_ff5593_dark_2e2d2d);
            }
        } else {
            findViewById(R.id.hanju_series_toolbar).setVisibility(View.GONE);
            StatusBarUtils.setStatusBarColor(getWindow(),R.color.bg_color_000000_dark_2e2d2d);
        }
        // Player orientation detectors and the detail fragment's refresh are enabled only while
        // the bar is fully expanded.
        if (mShortVideoPlayFragment != null) {
            mShortVideoPlayFragment.enableOrientationDetector(state == CollapsingState.EXPANDED);
        }
        if (mSeriesPlayFragment != null) {
            mSeriesPlayFragment.enableOrientationDetector(state == CollapsingState.EXPANDED);
        }
        if (mDetailFragment != null) {
            mDetailFragment.setMCanRefresh(state == CollapsingState.EXPANDED);
        }
        if (state == CollapsingState.INTERMEDIATE) {
            showStatusBar();
        }
    }

    private void enableAppBarCollapsing(boolean enable) {
        AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) mCollapsingToolbarLayout.getLayoutParams();
        // Enabled means scroll, exit-until-collapsed and snap; 0 pins the app bar so it cannot
        // collapse under a running player.
        params.setScrollFlags(enable
                ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
                : 0);
        mCollapsingToolbarLayout.setLayoutParams(params);
    }

    private void playShortVideo(int playMode, HotVideoItem shortVideo) {
        EventTracker.track(this, "series_top_play_short_video_play_4800",
                playMode == 5 ? "tidbit" : "forecast");
        mShortVideoPlayFragment = new SeriesShortVideoPlayFragment();
        mShortVideoPlayFragment.setDanmakuViewProvider(mDanmakuProvider);
        mShortVideoPlayFragment.setVideoPlayListener(this);
        mDetailFragment.setMOperateDanmakuListener(mShortVideoPlayFragment);
        Bundle bundle = new Bundle();
        // Unlike mode 4, which passes only a gvid, the short video here is passed whole and
        // skipRefresh is set.
        bundle.putSerializable("shortVideo", shortVideo);
        // 所有需要加载到Fragment中的参数统一加入 bundle
        bundle.putString("from", "series_detail_top");
        bundle.putBoolean("skipRefresh", true);
        bundle.putString("ctrl_style", "series");
        bundle.putBoolean("danmakuEnable", mDanmakuEnable);

        mShortVideoPlayFragment.setArguments(bundle);
        mVideoFixer.show(R.id.video_play_container, mShortVideoPlayFragment);
        mSeriesPlayFragment = null;
    }

    public void cancelPlay() {
        // Releases the player host, frees the bar to collapse and puts the preview back; both
        // player references become null.
        if (mVideoFixer != null) {
            mVideoFixer.release();
        }
        enableAppBarCollapsing(true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.video_play_container, mSeriesTopPreviewFragment)
                .commitAllowingStateLoss();
        mSeriesPlayFragment = null;
        mShortVideoPlayFragment = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    private void showStatusBar() {
        if (mSeriesPlayFragment != null) {
            mSeriesPlayFragment.showStatusBarWhenAppBarCollapsed();
        }
        if (mShortVideoPlayFragment != null) {
            mShortVideoPlayFragment.showStatusBarWhenAppBarCollapsed();
        }
    }

    @Override
    public void onBackPressed() {
        if (!backPressed()){
            return;
        }
        super.onBackPressed();
    }

    /**
     * Returns false when the detail fragment, topic fragment or player host used the press,
     * checked in that order; callers close the screen only on true.
     */
    public boolean backPressed() {
        if (mDetailFragment != null
                && mDetailFragment.handleBackPressed()) {
            return false;
        }
        if (mTopicFragment != null
                && mTopicFragment.handleBackPressed()) {
            return false;
        }
        return mVideoFixer == null
                || !mVideoFixer.handleBackPressed();
    }

    /**
     * 调整appbar视图的大小
     */
    private void adjustAppbarLayoutWithRate() {
        ViewGroup.LayoutParams layoutParams = mAppBarLayout.getLayoutParams();
        layoutParams.width = ScreenUtils2.getScreenWidth();
        // 16:9 from the screen width, truncated to an int, e.g. 1080 wide gives 607 high.
        layoutParams.height = (int) (layoutParams.width * 9.0f / 16);
        mAppBarLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected int getToolbarResId() {
        return R.id.hanju_series_toolbar;
    }

    @Override
    protected int getAppbarResId() {
        return R.id.hanju_series_appbar;
    }

    @Override
    protected int getCoordinatorLayoutId() {
        return R.id.hanju_series_coordinator_layout;
    }

    @Override
    protected int getImmerseLayoutResId() {
        return R.id.immerse_top_fl;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In multi-window the topic column is hidden and the detail container fills the parent.
        if (MultiWindowUtil.isInMultiWindow(this)) {
            appBarMarginStatusBar(0);
            mNewTopicFrameLayout.setVisibility(View.GONE);
            DisplayUtils.fitMultiWindowAppBar(mAppBarLayout, this);

            ViewGroup.LayoutParams layoutParams = mDetailFrameLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mDetailFrameLayout.setLayoutParams(layoutParams);

        } else {
            // On non-foldable devices the 16:9 size is applied again only when the width changed
            // and the new orientation is portrait.
            if (!ActivityStateHelper.DeviceCheck.isFoldable(this)) {
                if (ScreenUtils2.getScreenWidth() != mScreenWidth) {
                    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        adjustAppbarLayoutWithRate();
                    }
                }
            }
        }
        mScreenWidth = ScreenUtils2.getScreenWidth();
        // Back in portrait, any pending switch from full-screen recommendation runs.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            handleFullScreenRecommendSeriesClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared danmaku setting is set back to true when the screen closes, and the device
        // callback registered in initWindowManager is removed.
        DanmakuSettingStore.INSTANCE.setEnable(true, false);
        if (mWindowManager != null && mDeviceCallback != null) {
            mWindowManager.unregisterDeviceStateChangeCallback(mDeviceCallback);
        }
        try {
            ViewModelStore viewModelStore = getViewModelStore();
            // After a theme change the view models are cleared, so their onCleared runs and no
            // held data carries over; errors while clearing are ignored.
            if (ThemeConfig.INSTANCE.isThemeChanged()) {
                viewModelStore.clear();
                ThemeConfig.INSTANCE.setThemeChanged(false);
            }
        } catch (Exception exception) {
            // ViewModel 清空异常 无需统一处理
        }
    }

    public CollapsingState getState() {
        return mState;
    }

    public void setAppbarLayoutCanScroll(boolean canScroll) {
        CoordinatorLayout.LayoutParams appBarLayoutParams =
                (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();

        // The cast expects the app bar's behavior to be a CollapsingPlayScrollingBehavior; a
        // missing behavior is skipped.
        CollapsingPlayScrollingBehavior appBarScrollingBehavior =
                (CollapsingPlayScrollingBehavior) appBarLayoutParams.getBehavior();

        if (appBarScrollingBehavior != null) {
            appBarScrollingBehavior.setCanScroll(canScroll);
        }
    }

    @Override
    public void onPlayStyleChanged(boolean isPlayModeChanged) {
        // True means the player took the whole view: the app bar fills the parent and topics are
        // hidden; false rebuilds the usual layout.
        if (isPlayModeChanged) {
            appBarMarginStatusBar(0);
            mNewTopicFrameLayout.setVisibility(View.GONE);

            ViewGroup.LayoutParams layoutParams = mAppBarLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mAppBarLayout.setLayoutParams(layoutParams);

        } else {
            resetAllContainer();
            // With screen state 1 the pending recommendation switch runs here, since that path may
            // not pass through portrait onConfigurationChanged.
            if (ActivityStateHelper.DeviceCheck.getScreenState(this) == 1) {
                handleFullScreenRecommendSeriesClick();
            }
        }
    }

    private void resetAllContainer() {
        // Keeps the bar collapsed when it was collapsed and otherwise expands it, without
        // animation.
        mAppBarLayout.setExpanded(mState != CollapsingState.COLLAPSED, false);
        // Split layout: app bar, detail, dialog and secondary comments take 60% of the window
        // width and topics the rest, e.g. a 2200 window gives a 1320 by 742 app bar and an 880
        // wide topic column.
        if (mShowTopic && ActivityStateHelper.DeviceCheck.isFoldable(this)
                && ActivityStateHelper.DeviceCheck.getScreenState(this) == 1) {
            appBarMarginStatusBar(BaseHJAppCompatActivity.getStatusBarHeight(this));
            ViewGroup.LayoutParams layoutParams = mAppBarLayout.getLayoutParams();
            layoutParams.width = (int) (DisplayUtils.getWindowWidth(this) * 0.6f);
            layoutParams.height = (int) (layoutParams.width * 9.0f / 16);
            mAppBarLayout.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams detailLayoutParams = mDetailFrameLayout.getLayoutParams();
            detailLayoutParams.width = layoutParams.width;
            detailLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mDetailFrameLayout.setLayoutParams(detailLayoutParams);

            RelativeLayout.LayoutParams newTopicLayoutParams =
                    (RelativeLayout.LayoutParams) mNewTopicFrameLayout.getLayoutParams();
            newTopicLayoutParams.width = DisplayUtils.getWindowWidth(this) - layoutParams.width;
            newTopicLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            newTopicLayoutParams.topMargin = BaseHJAppCompatActivity.getStatusBarHeight(this);
            mNewTopicFrameLayout.setLayoutParams(newTopicLayoutParams);

            mNewTopicFrameLayout.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams dialogFrameLayoutParams = mDialogFrameLayout.getLayoutParams();
            dialogFrameLayoutParams.width = layoutParams.width;
            dialogFrameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            ViewGroup.LayoutParams secondaryCommentsFrameLayoutParams = mSecondCommentFrameLayout.getLayoutParams();
            secondaryCommentsFrameLayoutParams.width = layoutParams.width;
            secondaryCommentsFrameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mSecondCommentFrameLayout.setLayoutParams(secondaryCommentsFrameLayoutParams);
        } else {
            // Single column: topics hidden, app bar at 16:9, the other containers filling the
            // parent.
            mNewTopicFrameLayout.setVisibility(View.GONE);
            adjustAppbarLayoutWithRate();

            ViewGroup.LayoutParams detailLayoutParams = mDetailFrameLayout.getLayoutParams();
            detailLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            detailLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mDetailFrameLayout.setLayoutParams(detailLayoutParams);

            ViewGroup.LayoutParams dialogFrameLayoutParams = mDialogFrameLayout.getLayoutParams();
            dialogFrameLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogFrameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mDialogFrameLayout.setLayoutParams(dialogFrameLayoutParams);

            ViewGroup.LayoutParams secondaryCommentsFrameLayoutParams = mSecondCommentFrameLayout.getLayoutParams();
            secondaryCommentsFrameLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            secondaryCommentsFrameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mSecondCommentFrameLayout.setLayoutParams(secondaryCommentsFrameLayoutParams);
            appBarMarginStatusBar(0);
        }

        // The later checks win over both branches: screen state 1 on a foldable sets the
        // status-bar margin, and multi-window then sets it back to 0.
        if (ActivityStateHelper.DeviceCheck.isFoldable(this) && ActivityStateHelper.DeviceCheck.getScreenState(this) == 1) {
            appBarMarginStatusBar(BaseHJAppCompatActivity.getStatusBarHeight(this));
        }
        if (MultiWindowUtil.isInMultiWindow(this)) {
            appBarMarginStatusBar(0);
        }
    }

    private void appBarMarginStatusBar(int height) {
        // The cast expects the app bar to sit in a CoordinatorLayout; only the top margin changes.
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        layoutParams.topMargin = height;
        mAppBarLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onVideoPause(boolean isVideoPause) {
        // Collapsing is allowed only while the video is paused.
        enableAppBarCollapsing(isVideoPause);
    }

    private void showErrorToast(){
        ToastUtils2.show("没有获取到资源");
    }

    @Override
    public ScreenShotData createScreenShotData() {
        ScreenShotData screenShotData = new ScreenShotData("HanjuSeriesActivity");
        // Series fields are filled only when both a sid and a loaded series view exist; favourite
        // is 1 when the favourites table has this sid, otherwise 0.
        if (!TextUtils.isEmpty(mSid) && mSeriesView != null) {
            screenShotData.setSid(mSid);
            screenShotData.setSeriesName(mSeriesView.getName());
            screenShotData.setSeriesNo(Integer.valueOf(PlayParamsHelper.getEpisodeIndex(mSid)));
            screenShotData.setFavorite(Integer.valueOf(MyApplication.getAppRoomDB().getFavoriteSeriesDao().findBySid(mSid) != null ? 1 : 0));
        }
        VideoBridge videoBridge = null;
        if (mSeriesPlayFragment != null) {
            videoBridge = mSeriesPlayFragment.getVideoBridge();

        }
        if (videoBridge != null) {
            // The player position is in milliseconds and is reported in whole seconds, e.g. 125400
            // gives 125.
            screenShotData.setPlayTime(Long.valueOf(videoBridge.getCurrentPosition() / 1000L));
        }
        ScreenshotReportData reportData = new ScreenshotReportData();
        SvrSeriesProgram program = mSeriesViewModel.getSeriesProgram().getValue();
        if (program != null) {
            // Live is 1 only when the program list is non-empty; with no program value it is not
            // set.
            reportData.setLive(program.getPrograms() == null || program.getPrograms()
                    .isEmpty() ? 0 : 1);

        }
        SeriesInfo seriesInfo = mSeriesViewModel.getSeriesInfoLiveData().getValue();
        if (seriesInfo != null && seriesInfo.getDetail() != null) {
            reportData.setForum(seriesInfo.getDetail().getForum());

        }
        // Carp and danmaku state come from the episode player's bridge; without one carp is 0.
        reportData.setCarp(videoBridge != null ? videoBridge.getCarp() : 0);

        if (videoBridge != null) {
            reportData.setDanmu(ScreenshotReporter.formatDanmu(videoBridge.getDanmakuState()));
        }
        screenShotData.setReport(ScreenshotReporter.toJson(reportData));
        // Screenshots are disabled while the detail fragment's current tab is the forum.
        screenShotData.setEnabled(mDetailFragment == null || !mDetailFragment.isCurrentForumTab());
        return screenShotData;
    }

}

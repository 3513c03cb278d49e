/*
 * Shows a series detail screen with a player area above a collapsing app bar. It takes the series
 * id and tracking values from intent extras or a deep link, then asks HanjuSeriesViewModel for the
 * detail. A successful result may ask VideoJumpViewModel for a jump intent, and that intent either
 * drives an in-page SeriesPlayFragment or starts another activity. Series operations with action 5
 * switch the player area to a short-video or episode player, while cancelPlay restores the preview
 * fragment. App bar collapsing is locked while a player is running and unlocked on pause or
 * cancel, and foldable posture callbacks adjust the episode player's mode.
 */
package com.brirenix.hanju.youngmode;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.window.DeviceState;
import androidx.window.WindowManager;

import com.brirenix.hanju.report.event.EventBuilder;
import com.brirenix.hanju.app.BaseHJCollapsingToolbarActivity;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.DeviceCheck;
import com.brirenix.hanju.common.DisplayUtils;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.common.ThemeConfig;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.media.fragment.SeriesPlayFragment;
import com.brirenix.hanju.media.fragment.SeriesShortVideoPlayFragment;
import com.brirenix.hanju.media.fragment.StatusBarUtils;
import com.brirenix.hanju.media.fragment.VideoPlayListener;
import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.bean.ClickSource;
import com.brirenix.hanju.model2.data.bean.JumpTarget;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.data.bean.SeriesInfo;
import com.brirenix.hanju.model2.data.bean.SeriesOperation;
import com.brirenix.hanju.model2.data.bean.helper.PlayParamsHelper;
import com.brirenix.hanju.model2.data.parse.SvrSeriesProgram;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.model2.lifecycle.VideoJumpViewModel;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.module.screenshot.ScreenshotReportData;
import com.brirenix.hanju.module.screenshot.ScreenshotReporter;
import com.brirenix.hanju.setting.DanmakuSettingStore;
import com.brirenix.hanju.tools.link.DeepLinkConfig;
import com.brirenix.hanju.tools.other.CollapsingPlayScrollingBehavior;
import com.brirenix.hanju.tv_library.common.MultiWindowUtil;
import com.brirenix.hanju.tv_library.media.tracker.VideoFixer;
import com.brirenix.hanju.ui.callback.DeviceStateChangeCallback;
import com.brirenix.hanju.ui.callback.LayoutStateChangeCallback;
import com.brirenix.hanju.ui.fragments.SeriesTopPreviewFragment;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.base.stat.EventTracker;
import com.ralmeza.common.network.response.NetworkResponse;
import com.ralmeza.common.network.response.ResponseStatus;
import com.ralmeza.common.share.ShareHelper;
import com.bsy.hz.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.concurrent.Executor;

/**
 * Implements VideoPlayListener so the players can report full-screen changes, which resize the app
 * bar, and pauses, which toggle whether the app bar may collapse.
 */
public class YoungModeSeriesActivity extends BaseHJCollapsingToolbarActivity implements VideoPlayListener {

    /**
     * Handed to VideoJumpHelper.handleJump when a jump result carries a positive mflag.
     */
    private DialogFragmentCenter mDialogFragmentCenter;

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
    protected int getToolbarResId() {
        return R.id.hanju_series_toolbar;
    }

    /**
     * Read from the "directPlay" extra. While true, each successful detail result asks for a jump
     * target at mInitSeriesNo, and jump intents with a non-zero mode are not started as
     * activities. A manual preview or continue click clears it.
     */
    private boolean mDirectPlayFlag;
    private String mSid;
    private String mRefer;
    private String mSource;
    private String mSearchRefer;
    private String mSearchWord;
    /**
     * Is -1 when the "seriesNo" extra is absent, but stays 0 on the deep-link path, where the
     * extra is never read.
     */
    private int mInitSeriesNo;
    /**
     * A value of 2 makes onCreate start with the app bar collapsed.
     */
    private int mInitOpenPage;
    /**
     * Never reassigned in this class, so loadDetail always receives -1 here.
     */
    private int mSeriesForecastPos = -1;
    /**
     * Set when the "series_name" extra already posted series_detail_show, so handleDetailResult
     * does not post it again.
     */
    private boolean mHasPostSeriesDetailShow;
    /**
     * Gates every side effect of a jump result (handleJump, startActivity, the error toast), so
     * results are only acted on after a click, a series operation or direct play.
     */
    private boolean mManualPlayClick = false;

    private VideoFixer mVideoFixer;
    private VideoJumpViewModel mJumpViewModel;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private AppBarLayout mAppBarLayout;
    private YoungModeSeriesInfoFragment mSeriesInfoFragment;
    private SeriesTopPreviewFragment mSeriesTopPreviewFragment;
    private SeriesPlayFragment mSeriesPlayFragment;
    private SeriesShortVideoPlayFragment mShortVideoPlayFragment;

    /**
     * Last state passed to onAppbarChange, exposed through getState.
     */
    private CollapsingState mState = CollapsingState.EXPANDED;

    private HanjuSeriesViewModel mSeriesViewModel;
    private SeriesView2 mSeriesView;
    private LinearLayout mLoadingSkeletonLL;
    private RelativeLayout mLoadErrorRL;
    private TextView mRetryBtnTV;
    private TextView mSeriesText;
    /**
     * Set by the retry click so that a failed retry only shows the error layout, without a second
     * toast.
     */
    private boolean mRetryRequest = false;

    private WindowManager mWindowManager;
    private Handler mHandler;
    private Executor mExecutor;
    private DeviceStateChangeCallback mDeviceCallback;
    private LayoutStateChangeCallback mLayoutCallback;
    /**
     * Both fold flags are cached so that each callback can combine its new value with the other
     * callback's last value in updatePlayMode.
     */
    private boolean mIsHorizontalFold;
    private boolean mIsHalfOpen;

    // Login scope
    private LoginScopeCoroutines mLoginScopeCoroutines;
    /**
     * Is -1 when the extra is absent. postSensorSeriesDetailShowEvent sends it as an empty string
     * unless it is positive.
     */
    private int mMediaBlockId;
    /**
     * Width seen at the last configuration, compared in onConfigurationChanged to detect a width
     * change.
     */
    private int mScreenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content is set, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtils.applyTranslucent(getWindow());
        mScreenWidth = DisplayUtils.getScreenWidth(this);
        super.onCreate(savedInstanceState);

        mDialogFragmentCenter = new DialogFragmentCenter(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_young_mode_series);
        setCollapsingAttribute();
        initIntentParams();
        // With no series id from the extras or the deep link, a toast is shown, the activity
        // finishes and setup stops here. No views, fragments, view models or window callbacks are
        // created, so later code must tolerate those fields being null.
        if (TextUtils.isEmpty(mSid)) {
            ToastUtils2.show("无效的剧集");
            finish();
            return;
        }
        initViews();
        initFragment();
        initViewModel();
        initListener();

        // Collapsing here relies on initViews having set mAppBarLayout.
        if (mInitOpenPage == 2) {
            mAppBarLayout.setExpanded(false);
        }

        // Login scope.
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
        // Registers the device-state callback. The layout callback is only registered later, in
        // onAttachedToWindow, which checks that these fields exist.
        initWindowManager();
    }

    /**
     * Writes the top margin straight into the CoordinatorLayout params. Multi-window paths zero it
     * first, so that DisplayUtils.setAppBarTopMargin starts from 0.
     */
    private void appBarMarginStatusBar(int marginTop) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        params.topMargin = marginTop;
        mAppBarLayout.setLayoutParams(params);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The activity may have finished in onCreate before any view was bound, so nothing below
        // can run.
        if (mAppBarLayout == null) {
            return;
        }
        if (MultiWindowUtil.isInMultiWindow(this)) {
            appBarMarginStatusBar(0);
            DisplayUtils.setAppBarTopMargin(mAppBarLayout, this);
        } else {
            // Outside multi-window, the margin is recomputed only on a phone whose width changed
            // while in portrait. For example, going from 1080 to 1800 px wide in portrait
            // recomputes it, while a rotation to landscape does not.
            if (!DeviceCheck.INSTANCE.isPad(this) &&
                    DisplayUtils.getScreenWidth(this) != mScreenWidth &&
                    newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                DisplayUtils.setAppBarTopMargin(mAppBarLayout, this);
            }
        }

        // Stored after the check, so the next change is compared against the current width rather
        // than the one from onCreate.
        mScreenWidth = DisplayUtils.getScreenWidth(this);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, @NonNull Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // On leaving multi-window in portrait, the margin is reapplied because the multi-window
        // path zeroed it.
        if (!isInMultiWindowMode && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            DisplayUtils.setAppBarTopMargin(mAppBarLayout, this);
        }
    }

    /**
     * The three flags let the collapsing toolbar scroll away, stop at its collapsed height and
     * snap. Flags of 0 pin the bar expanded, which keeps a running player on screen.
     */
    private void enableAppBarCollapsing(boolean enable) {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mCollapsingToolbarLayout.getLayoutParams();
        params.setScrollFlags(enable ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP : 0);
        mCollapsingToolbarLayout.setLayoutParams(params);
    }

    private void initViews() {
        mLoadingSkeletonLL = findViewById(R.id.series_detail_skeleton_ll);
        mLoadErrorRL = findViewById(R.id.series_detail_error_rl);
        mRetryBtnTV = findViewById(R.id.retry_btn_tv);

        CoordinatorLayout coordinator = findViewById(R.id.hanju_series_coordinator_layout);
        StatusBarUtils.fitsSystemWindows(coordinator);

        mAppBarLayout = findViewById(R.id.hanju_series_appbar);

        // Chooses the same margin handling as onConfigurationChanged, based on whether the
        // activity starts in multi-window.
        if (MultiWindowUtil.isInMultiWindow(this)) {
            appBarMarginStatusBar(0);
            DisplayUtils.setAppBarTopMargin(mAppBarLayout, this);
        } else {
            DisplayUtils.resetAppBarTopMargin(mAppBarLayout, this);
        }

        mCollapsingToolbarLayout = findViewById(R.id.hanju_series_collapsing_toolbar);
        mSeriesText = findViewById(R.id.series_title_text);
        // Collapsing starts enabled because only the preview fragment occupies the player area at
        // this point.
        enableAppBarCollapsing(true);
    }

    /**
     * Prefers the "seriesId" extra and falls back to "sid". The refer and source values receive
     * defaults when their extras are empty.
     */
    private void initIntentParams() {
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

        // A deep link is consulted only when neither extra gave an id, and only if its scheme
        // matches DeepLinkConfig.uri. On that path the search fields, seriesNo, page and
        // directPlay keep their field defaults (null, 0, 0, false), and refer is replaced by the
        // query value.
        if (TextUtils.isEmpty(mSid)) {
            Intent appIntent = getIntent();
            Uri uri = appIntent.getData();
            if (uri != null && DeepLinkConfig.uri.getScheme().equals(uri.getScheme())) {
                mSid = uri.getQueryParameter("sid");
                mRefer = uri.getQueryParameter("refer");
            }
        } else {
            mSearchRefer = intent.getStringExtra("search_refer");
            mSearchWord = intent.getStringExtra("search_word");
            mInitSeriesNo = intent.getIntExtra("seriesNo", -1);
            mInitOpenPage = intent.getIntExtra("page", 0);
            mDirectPlayFlag = intent.getBooleanExtra("directPlay", false);

            // The open counter and the early show event fire only on the extras path.
            EventTracker.track(this, "series_detail_open_count", mSource);
            String seriesName = intent.getStringExtra("series_name");
            if (!TextUtils.isEmpty(seriesName)) {
                postSensorSeriesDetailShowEvent(seriesName);
                mHasPostSeriesDetailShow = true;
            }
        }
    }

    /**
     * Creates the first VideoFixer. handleVideoJump replaces it whenever a new episode player is
     * built.
     */
    private void initFragment() {
        mVideoFixer = new VideoFixer(this);
        mSeriesInfoFragment = YoungModeSeriesInfoFragment.getInstance(mSid);
        mSeriesTopPreviewFragment = new SeriesTopPreviewFragment();
        // A preview click requests a jump target without an episode number and marks the request
        // as manual. It clears direct play so that a non-zero-mode result can start an activity.
        mSeriesTopPreviewFragment.setPlayListener(new SeriesTopPreviewFragment.PlayListener() {
            @Override
            public void onPreviewClick() {
                mJumpViewModel.loadJumpTarget(mSid, new ClickSource(mRefer, mSearchRefer, mSearchWord), mSource, mMediaBlockId, false);
                mManualPlayClick = true;
                mDirectPlayFlag = false;
            }

            @Override
            public void onOrientationChanged() {
                StatusBarUtils.applyTranslucent(getWindow());
            }

            @Override
            public void onBackPressed() {
                // when you don't fire onBackPressed, return directly, else finish.
                if (!backPressed()) {
                    return;
                }
                finish();
            }
        });
        // Both containers are filled with commitAllowingStateLoss, so the replacement goes ahead
        // even if state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.video_play_container, mSeriesTopPreviewFragment).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.series_detail_container, mSeriesInfoFragment).commitAllowingStateLoss();
    }

    /**
     * Both view models are scoped to this activity. Observers are attached before loadDetail so
     * that its result reaches handleDetailResult.
     */
    private void initViewModel() {
        mSeriesViewModel = new ViewModelProvider(this).get(HanjuSeriesViewModel.class);
        mJumpViewModel = new ViewModelProvider(this).get(VideoJumpViewModel.class);

        mSeriesViewModel.getSeriesInfoLiveData()
                .observe(this, this::handleDetailResult);
        mSeriesViewModel.getSeriesOperationLiveData().observe(this, this::handleSeriesOperation);
        mJumpViewModel.getJumpIntent().observe(this, this::handleVideoJump);

        mSeriesViewModel.loadDetail(mSid, new ClickSource(mRefer, mSearchRefer, mSearchWord), mInitSeriesNo, mSeriesForecastPos);
    }

    /**
     * Retry swaps the error layout for the skeleton and reloads with the same arguments as the
     * first load.
     */
    private void initListener() {
        mRetryBtnTV.setOnClickListener(v -> {
            mLoadingSkeletonLL.setVisibility(View.VISIBLE);
            mLoadErrorRL.setVisibility(View.GONE);
            mSeriesViewModel.loadDetail(mSid, new ClickSource(mRefer, mSearchRefer, mSearchWord), mInitSeriesNo, mSeriesForecastPos);
            mRetryRequest = true;
        });

        // Continue play expands the bar and resumes whichever player exists. With no player, it
        // falls back to the same jump request as a preview click.
        findViewById(R.id.hanju_series_continue_play_ll).setOnClickListener(v -> {
            mAppBarLayout.setExpanded(true, true);
            if (mSeriesPlayFragment != null) {
                mSeriesPlayFragment.continuePlay();
            } else if (mShortVideoPlayFragment != null) {
                mShortVideoPlayFragment.continuePlay();
            } else {
                mJumpViewModel.loadJumpTarget(mSid, new ClickSource(mRefer, mSearchRefer, mSearchWord), mSource, mMediaBlockId, false);
                mManualPlayClick = true;
                mDirectPlayFlag = false;
            }
        });

        // The toolbar back button follows the same rule as the system back key: it finishes only
        // when backPressed returns true.
        findViewById(R.id.toolbar_back_rl).setOnClickListener(v -> {
            if (!backPressed()) return;
            finish();
        });
    }

    private void handleDetailResult(SeriesInfo state) {
        // The retry flag is read and cleared before the null check, so even a null result consumes
        // it.
        boolean isRetryRequest = mRetryRequest;
        mRetryRequest = false;
        if (state == null) {
            return;
        }
        SeriesDetail detailResult = state.getDetail();
        // A rescode of 0 counts as success. Anything else, including a missing detail, shows the
        // error layout.
        if (detailResult != null && detailResult.getRescode() == 0) {
            mLoadErrorRL.setVisibility(View.GONE);
            mLoadingSkeletonLL.setVisibility(View.GONE);
            SeriesInfo seriesInfoDetail = state.clone();

            SeriesDetail data = seriesInfoDetail.getDetail();
            if (data != null) {
                // Only state 1 updates the views. Other states leave the skeleton and the error
                // layout hidden and change nothing else.
                if (seriesInfoDetail.getState() == 1) {
                    mSeriesView = data.getSeries();
                    // The sid returned by the server replaces the requested one, and later jump
                    // requests and player arguments use it.
                    if (mSeriesView != null && mSeriesView.getSid() != null) {
                        mSid = mSeriesView.getSid();
                    }
                    if (mSeriesView != null && mSeriesTopPreviewFragment != null) {
                        String previewImage = ImageUrlHelper.INSTANCE.getThumbUrl(mSeriesView.getImage(), 2);
                        mSeriesTopPreviewFragment.setSeriesThumbIV(previewImage);
                        mSeriesText.setText(mSeriesView.getName());

                        // mDirectPlayFlag is not cleared here, so each successful result issues
                        // this request again until a manual click clears the flag. The final
                        // argument is true only on this path.
                        if (mDirectPlayFlag) {
                            mManualPlayClick = true;
                            mJumpViewModel.loadJumpTarget(mSid, mInitSeriesNo, new ClickSource(mRefer, mSearchRefer, mSearchWord), mSource, mMediaBlockId, true);
                        }
                    }
                    if (!mHasPostSeriesDetailShow && mSeriesView != null) {
                        postSensorSeriesDetailShowEvent(mSeriesView.getName());
                    }

                }
            }
        } else {
            mLoadErrorRL.setVisibility(View.VISIBLE);
            mLoadingSkeletonLL.setVisibility(View.GONE);
            // The toast is shown on the first failure only. A failed retry shows just the error
            // layout.
            if (!isRetryRequest) {
                // Show request error.
                showErrorToast();
            }
        }
    }

    /**
     * Action 5 updates the play position and starts playback. Action 6 only updates the position,
     * and other actions are ignored.
     */
    private void handleSeriesOperation(SeriesOperation operation) {
        if (operation == null) {
            return;
        }
        SeriesOperation result = operation.clone();
        int type = result.getAction();
        switch (type) {
            case 5:
                mSeriesViewModel.notifyDetailChangePlayPos(result.getPlayMode(), result.getPosition());
                handlePlayChange(result.getPlayMode(), result.getData());
                break;
            case 6:
                mSeriesViewModel.notifyDetailChangePlayPos(result.getPlayMode(), result.getPosition());
                break;
            default:
                break;
        }
    }

    /**
     * The bar is expanded and locked before any player starts. Modes 2, 3 and 5 play a
     * HotVideoItem as a short video. Mode 1 requests a jump target for the JumpTarget's serial
     * number, or for -1 when it is null.
     */
    private void handlePlayChange(int mode, Object playItem) {
        mAppBarLayout.setExpanded(true, true);
        enableAppBarCollapsing(false);
        switch (mode) {
            case 2:
            case 3:
                playShortVideo(mode, (HotVideoItem) playItem);
                break;
            case 1:
                mManualPlayClick = true;
                JumpTarget jumpTarget = (JumpTarget) playItem;
                mJumpViewModel.loadJumpTarget(mSid, jumpTarget == null ? -1 : jumpTarget.getSerialNo(), new ClickSource(mRefer, mSearchRefer, mSearchWord), mSource, mMediaBlockId, false);
                break;
            case 5:
                playShortVideo(mode, (HotVideoItem) playItem);
                break;
            default:
                break;
        }
    }

    /**
     * Mode 5 is tracked as "tidbit" and modes 2 and 3 as "forecast".
     */
    private void playShortVideo(int mode, HotVideoItem playItem) {
        EventTracker.track(this, "series_top_play_short_video_play_4800",
                mode == 5 ? "tidbit" : "forecast");
        mShortVideoPlayFragment = new SeriesShortVideoPlayFragment();
        mShortVideoPlayFragment.setVideoPlayListener(this);

        Bundle bundle = new Bundle();
        bundle.putSerializable("shortVideo", playItem);
        bundle.putString("from", "series_detail_top");
        bundle.putBoolean("skipRefresh", true);
        bundle.putString("ctrl_style", "series");
        mShortVideoPlayFragment.setArguments(bundle);
        // The fragment is shown through the existing mVideoFixer, and a new fixer is not created
        // here.
        mVideoFixer.show(R.id.video_play_container, mShortVideoPlayFragment);

        // Dropping the episode player reference forces the next mode-0 jump result to build a new
        // SeriesPlayFragment instead of calling changeBySeriesNo.
        mSeriesPlayFragment = null;
    }

    /**
     * Only a successful result with an intent is acted on. A mode of 0 plays in-page, and any
     * other mode is started as an activity. The success and error checks are independent of each
     * other.
     */
    private void handleVideoJump(NetworkResponse<Intent> response) {
        if (response != null && response.status == ResponseStatus.SUCCESS && response.data != null) {
            int mode = response.data.getIntExtra("mode", 0);
            if (mode == 0) {
                int pollType = response.data.getIntExtra("mflag", 0);
                // A positive mflag never builds a player. It is passed to VideoJumpHelper only
                // after a manual trigger, and collapsing is unlocked in either case.
                if (pollType > 0) {
                    if (mManualPlayClick) {
                        VideoJumpHelper.handleJump(this, mLoginScopeCoroutines, response.data, mDialogFragmentCenter, mJumpViewModel, "剧集详情");
                    }
                    enableAppBarCollapsing(true);
                    return;
                }
                // An existing episode player just switches episodes, defaulting to 1 when
                // "seriesNo" is missing.
                if (mSeriesPlayFragment != null) {
                    mSeriesPlayFragment.changeBySeriesNo(response.data.getIntExtra("seriesNo", 1));
                } else {
                    // A new episode player gets the current sid, episode, tracking values and,
                    // once the detail is known, the thumbnail. It is shown through a freshly
                    // created VideoFixer.
                    enableAppBarCollapsing(false);
                    mSeriesPlayFragment = new SeriesPlayFragment();
                    mSeriesPlayFragment.setVideoPlayListener(this);
                    Bundle bundle = new Bundle();
                    bundle.putString("sid", mSid);
                    bundle.putInt("pos", response.data.getIntExtra("seriesNo", 1));
                    bundle.putString("refer", mRefer);
                    bundle.putString("source", mSource);
                    bundle.putInt("media_block_id", mMediaBlockId);
                    if (mSeriesView != null) {
                        String previewImage = ImageUrlHelper.INSTANCE.getThumbUrl(mSeriesView.getImage(), 2);
                        bundle.putString("videoThumb", previewImage);
                    }
                    mSeriesPlayFragment.setArguments(bundle);
                    mVideoFixer = new VideoFixer(this);
                    mVideoFixer.show(R.id.video_play_container, mSeriesPlayFragment);
                    // 切换到剧集的时候，将短视频的播放器销毁
                    mShortVideoPlayFragment = null;
                }
            } else {
                // Direct-play results are not started as activities even after a click has set
                // mManualPlayClick, because a click clears mDirectPlayFlag first.
                if (mManualPlayClick && !mDirectPlayFlag) {
                    startActivity(response.data);
                }
            }
        }
        // The server's error message is shown only when playback was requested.
        if (response != null && response.status == ResponseStatus.ERROR && !TextUtils.isEmpty(response.message)) {
            if (mManualPlayClick) {
                ToastUtils2.show(response.message);
            }
        }
    }

    /**
     * Series fields are filled only once both the sid and the loaded detail are known. Player
     * fields are filled only when an episode player with a bridge exists, so a short-video player
     * reports no play time.
     */
    @Override
    public ScreenShotData createScreenShotData() {
        ScreenShotData screenShotData = new ScreenShotData("HanjuSeriesActivity");
        if (!TextUtils.isEmpty(mSid) && mSeriesView != null) {
            screenShotData.setSid(mSid);
            screenShotData.setSeriesName(mSeriesView.getName());
            screenShotData.setSeriesId(PlayParamsHelper.getEpisodeIndex(mSid));
            screenShotData.setFavorite(MyApplication.getAppRoomDB().getFavoriteSeriesDao().findBySid(mSid) != null ? 1 : 0);
        }

        VideoBridge videoBridge = null;
        if (mSeriesPlayFragment != null) {
            videoBridge = mSeriesPlayFragment.getVideoBridge();
        }

        if (videoBridge != null) {
            // The bridge position is divided by 1000, so 125400 becomes 125.
            screenShotData.setPlayTime(videoBridge.getCurrentPosition() / 1000L);
        }

        ScreenshotReportData reportData = new ScreenshotReportData();
        SvrSeriesProgram seriesProgram = mSeriesViewModel.getSeriesProgram().getValue();
        if (seriesProgram != null) {
            // Live is 1 when the program list is non-empty and 0 otherwise. It is left unset when
            // no program has loaded.
            reportData.setLive(seriesProgram.getPrograms() != null && !seriesProgram.getPrograms().isEmpty() ? 1 : 0);
        }
        SeriesInfo seriesInfo = mSeriesViewModel.getSeriesInfoLiveData().getValue();
        if (seriesInfo != null && seriesInfo.getDetail() != null) {
            reportData.setForum(seriesInfo.getDetail().getForum());
        }
        // Carp falls back to 0 without a bridge. Danmu is set only when a bridge exists.
        reportData.setCarp(videoBridge != null ? videoBridge.getCarp() : 0);
        if (videoBridge != null) {
            reportData.setDanmu(ScreenshotReporter.formatDanmu(videoBridge.getDanmakuState()));
        }
        screenShotData.setReport(ScreenshotReporter.toJson(reportData));
        screenShotData.setReady(true);
        return screenShotData;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to ShareHelper so that share flows started from this screen
        // receive their outcome.
        ShareHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * A collapsed bar shows the toolbar and recolours the status bar, except on a pad in layout
     * mode 1. Players may only follow device rotation, and the info fragment may only refresh,
     * while the bar is fully expanded. The intermediate state asks the players to show the status
     * bar.
     */
    @Override
    protected void onAppbarChange(CollapsingState state) {
        mState = state;
        if (state == CollapsingState.COLLAPSED) {
            findViewById(R.id.hanju_series_toolbar).setVisibility(View.VISIBLE);
            if(!(DeviceCheck.INSTANCE.isPad(this)&&DeviceCheck.INSTANCE.getLayoutMode(this)==1)){
                StatusBarUtils.setStatusBarColor(getWindow(), R.color.bg_color_ff5593_dark_2e2d2d);
            }
        }else{
            findViewById(R.id.hanju_series_toolbar).setVisibility(View.GONE);
            StatusBarUtils.setStatusBarColor(getWindow(), R.color.bg_color_000000_dark_2e2d2d);
        }
        if (mShortVideoPlayFragment != null) {
            mShortVideoPlayFragment.enableOrientationDetector(state == CollapsingState.EXPANDED);
        }
        if (mSeriesPlayFragment != null) {
            mSeriesPlayFragment.enableOrientationDetector(state == CollapsingState.EXPANDED);
        }
        if (mSeriesInfoFragment != null) {
            mSeriesInfoFragment.setMCanRefresh(state == CollapsingState.EXPANDED);
        }
        if (state == CollapsingState.INTERMEDIATE) {
            showStatusBar();
        }
    }

    private void showStatusBar() {
        if (mSeriesPlayFragment != null) {
            mSeriesPlayFragment.showStatusBarWhenAppBarCollapsed();
        }
        if (mShortVideoPlayFragment != null) {
            mShortVideoPlayFragment.showStatusBarWhenAppBarCollapsed();
        }
    }

    /**
     * Full screen makes the app bar fill the screen. Otherwise its height is 9/16 of the screen
     * width, truncated: 1080 px gives 607.
     */
    @Override
    public void onPlayStyleChanged(boolean isFullScreen) {
        ViewGroup.LayoutParams layoutParams = mAppBarLayout.getLayoutParams();
        if (isFullScreen) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) (DisplayUtils.getScreenWidth(this) * 9f / 16f);
        }
        mAppBarLayout.setLayoutParams(layoutParams);
    }

    public CollapsingState getState() {
        return mState;
    }

    /**
     * The layout callback is tied to window attachment. onDetachedFromWindow unregisters it, so it
     * never outlives the window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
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
     * Releases the fixer, unlocks collapsing and puts the preview fragment back. Clearing both
     * player references makes the next play request build fresh fragments.
     */
    public void cancelPlay() {
        if (mVideoFixer != null) {
            mVideoFixer.release();
        }
        enableAppBarCollapsing(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.video_play_container, mSeriesTopPreviewFragment).commitAllowingStateLoss();
        mSeriesPlayFragment = null;
        mShortVideoPlayFragment = null;
    }

    private void showErrorToast() {
        ToastUtils2.show("没有获取到资源");
    }

    /**
     * Returns true when the caller should go on to finish. It returns false when the info fragment
     * or the VideoFixer consumed the press, for example to leave full screen.
     */
    public boolean backPressed() {
        if (mSeriesInfoFragment != null) {
            boolean handled = mSeriesInfoFragment.handleBackPressed();
            if (handled) {
                return false;
            }
        }
        if (mVideoFixer != null) {
            boolean handled = mVideoFixer.handleBackPressed();
            return !handled;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        if (!backPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DanmakuSettingStore.INSTANCE.setEnable(true, false);
        if (mWindowManager != null && mDeviceCallback != null) {
            mWindowManager.unregisterDeviceStateChangeCallback(mDeviceCallback);
        }

        // In dark mode the view model store is cleared and the dark flag reset. Any exception from
        // this step is ignored so that destruction completes.
        try {
            ViewModelStore viewModelStore = getViewModelStore();
            if (ThemeConfig.Mode.isDarkMode()) {
                viewModelStore.clear();
                ThemeConfig.Mode.setDarkMode(false);
            }
        } catch (Exception e) {
        }

    }

    /**
     * A paused player lets the bar collapse so the details can scroll, while a resumed one locks
     * it again.
     */
    @Override
    public void onVideoPause(boolean pause) {
        enableAppBarCollapsing(pause);
    }

    /**
     * The event carries the current mSid, which may be the server's sid once a detail has loaded.
     */
    private void postSensorSeriesDetailShowEvent(String seriesName) {
        EventBuilder builder = EventBuilder.create("series_detail_show");
        builder.put("source", mSource);
        builder.put("sid", mSid);
        builder.put("series_name", seriesName);
        builder.put("media_block_id", mMediaBlockId > 0 ? String.valueOf(mMediaBlockId) : "");
        builder.send();
    }

    /**
     * Toggles scrolling on the app bar's behaviour, which is cast to
     * CollapsingPlayScrollingBehavior. When no behaviour is attached, nothing happens.
     */
    public void setAppbarLayoutCanScroll(boolean enable) {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null) {
            CollapsingPlayScrollingBehavior appbarBehavior = (CollapsingPlayScrollingBehavior) behavior;
            appbarBehavior.setCanScroll(enable);
        }
    }

    /**
     * The Handler is created in onCreate on the main thread, so the executor runs both fold
     * callbacks on that thread. The initial half-open flag is read from the current posture.
     */
    private void initWindowManager() {
        mWindowManager = new WindowManager(this, null);
        mHandler = new Handler();
        mExecutor = command -> mHandler.post(command);
        mDeviceCallback = new DeviceStateChangeCallback();
        mDeviceCallback.setStateChangeListener(isHalfOpen -> updatePlayMode(isHalfOpen, mIsHorizontalFold));
        mLayoutCallback = new LayoutStateChangeCallback(this);
        mLayoutCallback.setLayoutChangeListener(isHorizontalFold -> updatePlayMode(mIsHalfOpen, isHorizontalFold));
        mWindowManager.registerDeviceStateChangeCallback(mExecutor, mDeviceCallback);
        mIsHalfOpen = mWindowManager.getDeviceState().getPosture() == DeviceState.POSTURE_HALF_OPENED;
    }
    /**
     * The play mode is reverted only when the device is half-open and the fold is horizontal. For
     * example, half-open with a vertical fold passes false to revertPlayMode. The flags are cached
     * even when no episode player exists.
     */
    private void updatePlayMode(boolean isHalfOpen, boolean isHorizontalFold) {
        mIsHalfOpen = isHalfOpen;
        mIsHorizontalFold = isHorizontalFold;
        if (mSeriesPlayFragment != null) {
            boolean isRevertCurrentPlayMode = isHalfOpen && isHorizontalFold;
            mSeriesPlayFragment.revertPlayMode(isRevertCurrentPlayMode);
        }
    }
}

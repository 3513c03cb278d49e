/*
 * Shows the detail page for one series whose id arrives in the "seriesId" extra, with header info,
 * follow, play, cache, share and rating actions, and a tab pager. onCreate reads the intent, binds
 * views and wires the click handlers, then starts HanjuDetailViewModel. Its detail LiveData feeds
 * handleDetailResult. That method fills the header from cached or network data, but builds the
 * tabs and enables play and cache only for network results. Play and cache requests go through
 * VideoJumpViewModel, whose LiveData drives the shared loading dialog and the follow-up
 * navigation. Follow state is never cached in a field: each refresh reads the Room favourite table
 * again. On foldable devices, setupCommentFragment, onConfigurationChanged and
 * changeToHuaWeiSpreadState split the screen into a 60% detail column and a side topic pane.
 */
package com.brirenix.hanju.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ActivityStateHelper;
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.common.DisplayUtils;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.common.TopicConfig;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.WindowUtils;
import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.media.MediaLauncher;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.media.share.ShareContentBuilder;
import com.brirenix.hanju.media.share.ShareManager;
import com.brirenix.hanju.media.tools.ActivityWindowHelper;
import com.brirenix.hanju.model.bean.FragmentWithTitle;
import com.brirenix.hanju.model.db.FavoriteSeriesView;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.model.db.helper.FavoriteDbHelper;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.ProgramResult;
import com.brirenix.hanju.model.provider.FavoriteProvider;
import com.brirenix.hanju.model2.data.bean.ClickSource;
import com.brirenix.hanju.model2.data.bean.PlayItem;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.data.bean.VideoSource;
import com.brirenix.hanju.model2.data.bean.helper.PlayParamsHelper;
import com.brirenix.hanju.model2.data.parse.StarRatingBean;
import com.brirenix.hanju.model2.data.parse.SvrForecast;
import com.brirenix.hanju.model2.data.parse.SvrStarRating;
import com.brirenix.hanju.model2.lifecycle.HanjuDetailViewModel;
import com.brirenix.hanju.model2.lifecycle.VideoJumpViewModel;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.module.screenshot.ScreenshotReportData;
import com.brirenix.hanju.module.screenshot.ScreenshotReporter;
import com.brirenix.hanju.report.event.EventBuilder;
import com.brirenix.hanju.stat.source.PageSourceHelper;
import com.brirenix.hanju.sync.repository.FavoriteSyncManager;
import com.brirenix.hanju.tv_library.common.MultiWindowUtil;
import com.brirenix.hanju.tv_library.dialogs.LoadingDialog;
import com.brirenix.hanju.tv_library.util.SeriesIdValidator;
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter;
import com.brirenix.hanju.ui.fragments.DetailFlashFragment;
import com.brirenix.hanju.ui.fragments.DetailIntroFragment;
import com.brirenix.hanju.ui.fragments.DetailSeriesFragment;
import com.brirenix.hanju.ui.fragments.TopicFragment;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.DetailIntroDialogFragment;
import com.brirenix.hanju.ui.fragments.dialog.style.StarsRatingDialogFragment;
import com.brirenix.hanju.ui.widgets.SlidingTabLayout;
import com.brirenix.hanju.ui.widgets.share.SeriesShareListener;
import com.brirenix.hanju.ui.widgets.share.SharePopup;
import com.brirenix.hanju.module.vip.VipUtil;
import com.ralmeza.common.base.glide.transform.BlurTransformation;
import com.ralmeza.common.base.stat.EventTracker;
import com.ralmeza.common.base.ui.view.HackyViewPager;
import com.ralmeza.common.network.response.NetworkResponse;
import com.ralmeza.common.network.resource.ResponseSource;
import com.ralmeza.common.network.response.ResponseStatus;
import com.ralmeza.common.share.ShareHelper;
import com.ralmeza.common.share.model.ShareContent;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Click handlers read mSeriesDetail, which stays null until the first cached or network detail
 * arrives. The play, cache and info buttons start disabled, and handleDetailResult enables them
 * only after a detail has been stored.
 */
public class HanjuDetailActivity extends BaseHJFragmentActivity {

    private TextView mTitleTV;
    private TextView mScoreTV;
    private LinearLayout mScoreLL;
    private TextView mSourceTV;
    private TextView mSizeTV;
    private TextView mPlayTV;
    private TextView mNoSrcTV;
    private ImageView mBackgroundIV;
    private ImageView mHanjuIconIV;
    private ImageView mPlayIV;
    private ImageView mPursueIV;
    private SlidingTabLayout mTabLayout;
    private RelativeLayout mPursueRL;
    private RelativeLayout mShareRL;
    private RelativeLayout mPlayRL;
    private RelativeLayout mDownloadRL;
    private RelativeLayout mBackRL;
    private HackyViewPager mViewPager;
    private AppBarLayout mAppBar;
    private RatingBar mRatingBar;
    /**
     * Tab for the episode list. It is created only for non-VIP users, and the app bar offset
     * listener toggles its refresh.
     */
    private DetailSeriesFragment mFragment1;
    /**
     * Plain intro tab. It is used instead of mFragment4 for VIP users, third-party ids or details
     * with showVideo 0. Its presence, like mFragment4's, marks the tabs as already built.
     */
    private DetailIntroFragment mFragment2;
    /**
     * Topic tab. It exists only when mShowTopic was true at tab-building time.
     */
    private TopicFragment mFragment3;
    /**
     * Intro tab with video content. It is linked to mInfoRL and created only when the plain intro
     * tab is not used.
     */
    private DetailFlashFragment mFragment4;
    /**
     * Topic list for the side pane on foldables. It is always attached in onCreate, and its
     * container is shown only by changeToHuaWeiSpreadState(true).
     */
    private TopicFragment mFragmentForFoldDevice;
    private BaseAdaptableFragmentPagerAdapter mAdapter;
    private SharePopup mSharePopWindow;
    private DialogFragmentCenter mDialogFragmentCenter;
    private RelativeLayout mInfoRL;
    private RelativeLayout mIntroRL;
    private FrameLayout mTopicFrameLayout;
    private FrameLayout mTitleFrameLayout;
    private HanjuDetailViewModel mDetailViewModel;
    private VideoJumpViewModel mJumpViewModel;
    private LoginScopeCoroutines mLoginScopeCoroutines;
    /**
     * Most recent detail, replaced by database results that arrive while loading and by successful
     * network results. Results with rescode 10301 or -2 are never stored.
     */
    private SeriesDetail mSeriesDetail;
    private String mSid;
    private String mRefer;
    private String mSource;
    /**
     * Block id from the intent, -1 when absent. The show event sends it only when it is positive.
     */
    private int mMediaBlockId;
    /**
     * Tab index from the "page" extra. It is applied only when it is below the adapter's tab count
     * at the time of a network result.
     */
    private int mLaunchFocus = 0;
    private Dialog mProgressDialog;
    /** 作品是否为综艺 */
    private boolean mIsVariety = false;
    /**
     * Starts at 0 and becomes 1 once a ProgramResult with programs arrives. Nothing resets it, and
     * createScreenShotData reports it.
     */
    private int mLive = 0;

    /** 搜索用的Refer */
    private String mSearchRefer;
    /** 搜索用的关键词 */
    private String mSearchWord;

    /**
     * True only when initIntentParams already posted the show event from the intent's series name.
     * handleDetailResult posts the event only while this is false.
     */
    private boolean mHasPostSeriesDetailShow;

    /**
     * Decided by setupCommentFragment on each network result. The info dialog margin and the fold
     * layout code read it.
     */
    private boolean mShowTopic = false;
    /**
     * Screen state on foldables, read in onCreate and refreshed in onConfigurationChanged. 1 is
     * handled as unfolded and 0 as folded. It stays 0 on other devices.
     */
    private int mDeviceState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityWindowHelper.setTransparentStatusBar(getWindow());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.hanju_detail_activity);

        // The fold state must be known before the first network result, because
        // setupCommentFragment uses it to choose how the topic tab is added.
        if (ActivityStateHelper.DeviceCheck.isFoldable(this)) {
            mDeviceState = ActivityStateHelper.DeviceCheck.getScreenState(this);
        }

        initIntentParams();
        // An empty id stops setup after the toast, leaving views, dialog and view models unset.
        // showLoadingDialog and onResume null-check for exactly this case.
        if (TextUtils.isEmpty(mSid)) {
            ToastUtils2.show(R.string.series_invalid);
            return;
        }
        mDialogFragmentCenter = new DialogFragmentCenter(this);
        mSharePopWindow = new SharePopup(this);

        mProgressDialog = new LoadingDialog.LoadingDialogBuilder(this).build();
        mProgressDialog.setCanceledOnTouchOutside(false);

        getViews();
        setViews();

        // Derived from the id alone, before any detail loads. setPlayTV uses it to keep the label
        // at "播放" for variety shows.
        mIsVariety = MediaUtils.isVarietyShow(mSid);
        FavoriteSyncManager.getInstance().refresh(mSid);

        // The side-pane topic list is attached here, before any detail data exists, so the split
        // layout can later just show its container.
        mFragmentForFoldDevice = TopicFragment.newInstance(mSid, "series", "剧集详情");
        getSupportFragmentManager().beginTransaction().add(R.id.topic_for_fold_device, mFragmentForFoldDevice).commitAllowingStateLoss();
        mFragmentForFoldDevice.setCanRefresh(true);

        // Observers registered here write to the views, so getViews and setViews must already have
        // run.
        initViewModel();

        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
    }

    /**
     * Copies intent extras into fields and defaults an empty source to "其它". It counts the open
     * only for non-deep-link launches that carry a refer. When a series name is supplied, it posts
     * the show event at once instead of waiting for the detail.
     */
    private void initIntentParams() {
        Intent intent = getIntent();
        mSid = intent.getStringExtra("seriesId");
        mRefer = intent.getStringExtra("refer");
        mSource = intent.getStringExtra("source");
        if (TextUtils.isEmpty(mSource)) {
            mSource = "其它";
        }
        mMediaBlockId = intent.getIntExtra("media_block_id", -1);
        mLaunchFocus = intent.getIntExtra("page", 0);
        if (!intent.getBooleanExtra("deepLink", false) && !TextUtils.isEmpty(mRefer)) {
            EventTracker.track(this, "series_detail_open_count", mSource);
        }
        mSearchRefer = intent.getStringExtra("search_refer");
        mSearchWord = intent.getStringExtra("search_word");

        String seriesName = intent.getStringExtra("series_name");
        if (!TextUtils.isEmpty(seriesName)) {
            postSensorSeriesDetailShowEvent(seriesName);
            mHasPostSeriesDetailShow = true;
        }

    }

    /**
     * Binds every view field. setViews, initViewModel and the later callbacks dereference these
     * without null checks.
     */
    private void getViews() {
        mTitleTV = (TextView) findViewById(R.id.hanju_title_tv);
        mScoreTV = (TextView) findViewById(R.id.hanju_score_tv);
        mScoreLL = (LinearLayout) findViewById(R.id.rating_ll);
        mSourceTV = (TextView) findViewById(R.id.hanju_source_tv);
        mSizeTV = (TextView) findViewById(R.id.hanju_size_tv);
        mPlayTV = (TextView) findViewById(R.id.play_tv);
        mNoSrcTV = (TextView) findViewById(R.id.no_src_text);

        mRatingBar = (RatingBar) findViewById(R.id.ratingbarId);

        mBackgroundIV = (ImageView) findViewById(R.id.background_iv);
        mHanjuIconIV = (ImageView) findViewById(R.id.hanju_icon_iv);
        mPlayIV = (ImageView) findViewById(R.id.play_iv);
        mPursueIV = (ImageView) findViewById(R.id.pursue_iv);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.detail_activity_tab_layout);

        mBackRL = (RelativeLayout) findViewById(R.id.back_rl);
        mPursueRL = (RelativeLayout) findViewById(R.id.pursue_rl);
        mShareRL = (RelativeLayout) findViewById(R.id.share_rl);
        mPlayRL = (RelativeLayout) findViewById(R.id.play_rl);

        mDownloadRL = (RelativeLayout) findViewById(R.id.download_rl);
        mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
        mAppBar = (AppBarLayout) findViewById(R.id.appbar);
        mIntroRL = (RelativeLayout) findViewById(R.id.intro_fragment_rl);
        mInfoRL = (RelativeLayout) findViewById(R.id.detail_info_rl);
        mTopicFrameLayout = findViewById(R.id.topic_for_fold_device);
        mTitleFrameLayout = findViewById(R.id.hanju_detail_title_fl);
    }

    private void setViews() {
        // The adapter starts empty. Tabs are added by setupCommentFragment after the first network
        // detail, and notifyDataSetChanged on the tab strip picks them up.
        mAdapter = new BaseAdaptableFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);

        setImmerseLayout(findViewById(R.id.hanju_detail_title_fl));
        if (ActivityStateHelper.DeviceCheck.isFoldable(this)) {
            WindowUtils.setStatusBarColor(getWindow(), ColorUtils2.getColor(R.color.bg_color_000000_dark_2e2d2d));
        }

        // Clearing the state list animator removes the state-driven elevation changes AppBarLayout
        // applies from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            mAppBar.setStateListAnimator(null);
        }
        // An offset of 0 means the app bar is fully expanded. Only then are the episode, topic and
        // flash tabs allowed to refresh, and they lose this as soon as the bar starts to collapse.
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (mFragment1 != null) {
                    mFragment1.setCanRefresh(i == 0);
                }
                if (mFragment3 != null) {
                    mFragment3.setCanRefresh(i == 0);
                }
                if (mFragment4 != null) {
                    mFragment4.setCanRefresh(i == 0);
                }
            }
        });

        mBackRL.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The popup reports a platform code, which is turned into a channel name for tracking
        // before sharing.
        mSharePopWindow.setShareListener(new SeriesShareListener() {
            @Override
            public void onShareClick(int platform) {
                doShareClicked(ShareManager.getChannelName(platform), platform);
            }

            @Override
            public void onClose() {
            }
        });
        // The share button starts hidden, though its click handler is still wired below.
        mShareRL.setVisibility(View.GONE);
        mShareRL.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (mSharePopWindow != null) {
                    mSharePopWindow.showAtLocation(v.getRootView(), Gravity.CENTER, 0, 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Toggles the follow state. The presence of a favourite row in Room decides between adding
        // and removing. When adding, the last watched item id comes from play history, or 0 if
        // there is none. Both paths update the icon, the VIP play drawable and a toast. A remote
        // sync or removal follows only for logged-in users. setPlayTV then re-reads the table, so
        // a non-VIP label can switch to "第N集".
        mPursueRL.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // 1. 检查剧集信息是否存在
                if (mSeriesDetail == null || mSeriesDetail.getSeries() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // 2. 检查该番剧是否收藏过
                FavoriteSeriesView favoriteSeriesView = MyApplication.getAppRoomDB().getFavoriteSeriesDao().findBySid(mSid);
                if (favoriteSeriesView == null) {
                    // 该剧集未收藏过，执行操作
                    // 1. 查询番剧的历史记录，如果有，则获取seriesItemId
                    SeriesView2 seriesView = mSeriesDetail.getSeries();
                    VideoPlayHistoryView videoPlayHistoryView = MyApplication.getAppRoomDB().getVideoPlayHistoryDao().findBySid(mSid);
                    // 0 stands for no watched item when the series has no play history.
                    int seriesItemId = 0;
                    if (videoPlayHistoryView != null) {
                        seriesItemId = videoPlayHistoryView.getSeriesItemId();
                    }

                    FavoriteDbHelper.addFavorite(mSid, seriesView.getName(), seriesView.getImage(), seriesItemId, seriesView.getConerMemo(), seriesView.getDetailMemo());
                    mPursueIV.setImageResource(R.mipmap.pursued_icon);
                    if (VipUtil.isVip()) {
                        setPlayTVDrawable(true);
                    }
                    ToastUtils2.show(R.string.added_to_the_following_list);
                    if (UserSession.isLogin()) {
                        FavoriteProvider.getInstance().sync(true);
                    }
                    // FavoriteSyncManager is told about every local add, whether or not the user
                    // is logged in.
                    FavoriteSyncManager.getInstance().onFavoriteAdded(mSid);
                    EventTracker.track(HanjuDetailActivity.this, "series_fav_count", "经典剧集详情页");

                    EventBuilder sb = EventBuilder.create("series_fav_click");
                    sb.put("source", "经典剧集详情");
                    sb.put("sid", mSid);
                    sb.put("series_name", seriesView.getName());
                    sb.send();
                } else {
                    // 该剧集已收藏过，执行操作
                    FavoriteDbHelper.removeFavorite(mSid);
                    mPursueIV.setImageResource(R.mipmap.pursue_icon);
                    if (VipUtil.isVip()) {
                        setPlayTVDrawable(false);
                    }
                    ToastUtils2.show(R.string.cancelled_following);
                    if (UserSession.isLogin()) {
                        FavoriteProvider.getInstance().removeFavorite(mSid);
                    }

                    EventTracker.track(HanjuDetailActivity.this, "series_unfav_count", "经典剧集详情页");
                }
                // Must run after the database change, because setPlayTV queries the favourite
                // table again to choose its label.
                setPlayTV();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


        mPlayRL.setEnabled(false);
        // For VIP users this button is a second follow toggle; setPlayTV labels it "追剧". For
        // others it plays: a preview-only series opens its first forecast clip, and anything else
        // asks VideoJumpViewModel for a target, which arrives through the getJumpIntent observer.
        mPlayRL.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (VipUtil.isVip()) {
                    if (mSeriesDetail == null || mSeriesDetail.getSeries() == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    FavoriteSeriesView favoriteSeriesView = MyApplication.getAppRoomDB().getFavoriteSeriesDao().findBySid(mSid);
                    if (favoriteSeriesView == null) {
                        // 该剧集未收藏过，执行操作
                        // 1. 查询番剧的历史记录，如果有，则获取seriesItemId
                        VideoPlayHistoryView videoPlayHistoryView = MyApplication.getAppRoomDB().getVideoPlayHistoryDao().findBySid(mSid);
                        int seriesItemId = 0;
                        if (videoPlayHistoryView != null) {
                            seriesItemId = videoPlayHistoryView.getSeriesItemId();
                        }

                        SeriesView2 seriesView2 = mSeriesDetail.getSeries();
                        FavoriteDbHelper.addFavorite(seriesView2.getSid(), seriesView2.getName(), seriesView2.getImage(), seriesItemId, seriesView2.getConerMemo(), seriesView2.getDetailMemo());
                        mPursueIV.setImageResource(R.mipmap.pursued_icon);
                        // setPlayTV returns "追剧" for VIP users, so the label stays the same and
                        // only the drawable switches to the full icon.
                        setPlayTV();
                        setPlayTVDrawable(true);

                        new SweetAlertDialog(HanjuDetailActivity.this).setTitleText("追剧成功")
                                .setContentText("追剧成功，该剧的最新动态，我们会第一时间提醒你关注")
                                .setConfirmText("朕知道了")
                                .show();


                    } else {
                        // 该剧集已收藏过，执行操作
                        FavoriteDbHelper.removeFavorite(mSid);
                        mPursueIV.setImageResource(R.mipmap.pursue_icon);
                        setPlayTVDrawable(false);
                        ToastUtils2.show(R.string.cancelled_following);
                        if (UserSession.isLogin()) {
                            FavoriteProvider.getInstance().removeFavorite(mSid);
                        }
                    }
                } else {

                    // A preview has forecasts but no play items. Only the first forecast's video
                    // is opened, and the click is ignored when that list or its video is empty.
                    if (isSeriesPreview()) {
                        List<SvrForecast> forecasts = mSeriesDetail.getForecasts();
                        if (forecasts == null || forecasts.isEmpty()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        HotVideoItem video = forecasts.get(0).getVideo();
                        if (video == null) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        Intent intent = new Intent(view.getContext(), VideoShortTopPlayActivity.class);
                        intent.putExtra("gvid", video.getGvid());
                        intent.putExtra("from", "series_detail");
                        intent.putExtra("play_source_page", "经典剧集详情");

                        view.getContext().startActivity(intent);

                        EventTracker.track(view.getContext(), "short_video_click_count", "剧集详情预告");
                    } else {
                        // The search refer and word travel with the click source, so a jump from a
                        // search result keeps that attribution.
                        mJumpViewModel.loadJumpTarget(mSid, new ClickSource("detail", mSearchRefer, mSearchWord),
                                mSource, mMediaBlockId, false);
                    }

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mDownloadRL.setEnabled(false);
        // Caching is refused for previews. Otherwise a login is required first, then the loading
        // dialog opens before the permission check. The getSourceRef observer closes the dialog
        // and opens the cache list on success.
        mDownloadRL.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (isSeriesPreview()) {
                    ToastUtils2.show(R.string.preview_can_not_download);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                mLoginScopeCoroutines.loginWithAli(HanjuDetailActivity.this, PageSourceHelper.getLoginSource("经典剧集详情", "缓存"), mDialogFragmentCenter, false, loginSuccessful -> {
                    if (!loginSuccessful) {
                        return;
                    }
                    showLoadingDialog(true);
                    mJumpViewModel.checkCachePermission(mSid, new ClickSource("dl_btn"));
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mInfoRL.setEnabled(false);
        // The button stays disabled until handleDetailResult has stored a detail with a series, so
        // mSeriesDetail is non-null when this handler runs.
        mInfoRL.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (VipUtil.isVip() || SeriesIdValidator.isThirdPart(mSid) || mSeriesDetail.getSeries() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                Bundle args = new Bundle();
                args.putString("sid", mSid);
                args.putString("intro", mSeriesDetail.getSeries().getIntro());
                int[] tabLocation = new int[2];
                mTabLayout.getLocationOnScreen(tabLocation);

                args.putInt("topMargin", 0);
                // The right margin keeps the dialog over the detail column when the topic pane is
                // showing on an unfolded device. For example, with a 2000 px screen the margin is
                // 2000 - 1200 = 800, matching the pane width set in changeToHuaWeiSpreadState. In
                // all other cases it is 0.
                args.putInt("rightMargin", ActivityStateHelper.DeviceCheck.isFoldable(view.getContext()) && mShowTopic && ActivityStateHelper.DeviceCheck.getScreenState(view.getContext()) == 1 ? DisplayUtils.getScreenWidth(view.getContext()) - (int) (DisplayUtils.getScreenWidth(view.getContext()) * 0.6f) : 0);
                final DetailIntroDialogFragment infoFragment = new DetailIntroDialogFragment();
                infoFragment.setArguments(args);

                // replace keeps at most one intro dialog in the container, even after repeated
                // taps.
                getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.dialog_fragment_bottom_enter, R.anim.dialog_fragment_bottom_exit)
                        .replace(R.id.info_dialog_container, infoFragment)
                        .commitAllowingStateLoss();

                // The next tab tap closes the dialog, then clears the listener so later taps do
                // not reach a dismissed fragment.
                mTabLayout.setTabClickListener(new SlidingTabLayout.OnTabClickListener() {
                    @Override
                    public void onTabClick(int position) {
                        infoFragment.safeDismiss();
                        mTabLayout.setTabClickListener(null);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Initial VIP state: the play drawable shows the current follow state and the cache button
        // is hidden. Non-VIP users see the cache button, which stays disabled until detail
        // arrives.
        if (VipUtil.isVip()) {
            setPlayTVDrawable(MyApplication.getAppRoomDB().getFavoriteSeriesDao().findBySid(mSid) != null);
            mDownloadRL.setVisibility(View.GONE);
        } else {
            mDownloadRL.setVisibility(View.VISIBLE);
        }

        // Keeps up to two pages on each side alive, so with three tabs none is destroyed when
        // switching.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Maps a page index to a tracking label. Index 2 also counts a forum open.
                // Positions beyond 2 leave the label empty and nothing is tracked.
                String label = "";
                switch (position) {
                    case 0:
                        label = "series_detail_series_count";
                        break;
                    case 1:
                        label = "series_detail_intro_count";
                        break;
                    case 2:
                        label = "series_detail_bbs_count";
                        EventTracker.track(HanjuDetailActivity.this, "bbs_open_count", "series_detail");
                        break;
                    default:
                        break;
                }
                if (!TextUtils.isEmpty(label)) {
                    EventTracker.track(HanjuDetailActivity.this, label);
                }
            }
        });
    }

    private void postSensorSeriesDetailShowEvent(String seriesName) {
        EventBuilder sb = EventBuilder.create("series_detail_show");
        sb.put("source", mSource);
        sb.put("sid", mSid);
        sb.put("series_name", seriesName);
        // A missing block id, stored as -1, is sent as an empty string instead of a number.
        sb.put("media_block_id", mMediaBlockId > 0 ? String.valueOf(mMediaBlockId) : "");
        sb.send();
    }

    private void initViewModel() {
        mDetailViewModel = ViewModelProviders.of(this).get(HanjuDetailViewModel.class);
        // A LOADING response that carries database data is shown right away with isHttp false; any
        // other LOADING is ignored. A null response, an error, or a success without data shows the
        // error toast. A successful response is then checked against its result code before being
        // stored.
        mDetailViewModel.getDetailData().observe(this, new Observer<NetworkResponse<SeriesDetail>>() {
            @Override
            public void onChanged(@Nullable NetworkResponse<SeriesDetail> networkResponse) {
                if (networkResponse == null || networkResponse.data == null || networkResponse.status != ResponseStatus.SUCCESS) {
                    if (networkResponse != null && networkResponse.status == ResponseStatus.LOADING) {
                        if (networkResponse.source == ResponseSource.DATABASE && networkResponse.data != null) {
                            mSeriesDetail = networkResponse.data;

                            handleDetailResult(networkResponse.data, false);
                        }
                        return;
                    }
                    showErrorToast();
                    return;
                }

                // Code 10301 switches to the no-source view without storing the detail or filling
                // the header.
                if (networkResponse.data.getRescode() == 10301) {
                    handleNoSource();
                    return;
                }

                if (networkResponse.data.getRescode() == -2) {
                    showErrorToast();
                    return;
                }

                mSeriesDetail = networkResponse.data;

                // Only a result from the network builds the tabs and enables the buttons. A
                // successful result from another source only refreshes the header.
                handleDetailResult(networkResponse.data, networkResponse.source == ResponseSource.NETWORK);
            }
        });
        // Loading starts only after the observer is attached, so no result is missed.
        mDetailViewModel.loadDetail(mSid, new ClickSource(mRefer, mSearchRefer, mSearchWord));

        mJumpViewModel = ViewModelProviders.of(this).get(VideoJumpViewModel.class);
        // LOADING opens the shared dialog. SUCCESS with an intent closes it and hands the intent
        // to VideoJumpHelper. ERROR closes it and shows the message if there is one. A null
        // response changes nothing.
        mJumpViewModel.getJumpIntent().observe(this, new Observer<NetworkResponse<Intent>>() {
            @Override
            public void onChanged(@Nullable NetworkResponse<Intent> networkResponse) {
                if (networkResponse != null && networkResponse.status == ResponseStatus.LOADING) {
                    showLoadingDialog(true);
                    return;
                }
                if (networkResponse != null && networkResponse.status == ResponseStatus.SUCCESS && networkResponse.data != null) {
                    showLoadingDialog(false);
                    VideoJumpHelper.handleJump(HanjuDetailActivity.this, mLoginScopeCoroutines, networkResponse.data, mDialogFragmentCenter, mJumpViewModel, "经典剧集详情");
                }
                if (networkResponse != null && networkResponse.status == ResponseStatus.ERROR) {
                    showLoadingDialog(false);
                    if (!TextUtils.isEmpty(networkResponse.message)) {
                        ToastUtils2.show(networkResponse.message);
                    }
                }
            }
        });
        // Serves the cache button flow. onFinish closes the dialog the cache click opened, onError
        // shows a toast, and onSuccess opens the cache list with the id and, when known, the
        // series name.
        mJumpViewModel.getSourceRef().observe(this, new ResultObserver<VideoSource>() {
            @Override
            public void onFinish(@Nullable VideoSource target) {
                showLoadingDialog(false);
            }

            @Override
            public void onError(@Nullable VideoSource target) {
                ToastUtils2.show(R.string.no_source);
            }

            @Override
            public void onSuccess(@NonNull VideoSource target) {
                // 进入缓存更多列表
                Intent intent = new Intent(HanjuDetailActivity.this, VideoCacheMoreActivity.class);
                intent.putExtra("seriesId", mSid);
                if (mSeriesDetail != null && mSeriesDetail.getSeries() != null) {
                    intent.putExtra("seriesName", mSeriesDetail.getSeries().getName());
                }
                intent.putExtra("source_page", "经典剧集详情");
                HanjuDetailActivity.this.startActivity(intent);
            }
        });

        // A missing rated flag does nothing. Otherwise the rating dialog opens with score and time
        // taken from an earlier rating only when rated is 1 and both values exist. For example,
        // rated 1 with score 4 opens it at 4.0 stars; any other case opens it at 0.
        mDetailViewModel.getQueryStarRating().observe(this, new ResultObserver<SvrStarRating>() {
            @Override
            public void onError(@Nullable SvrStarRating target) {
            }

            @Override
            public void onSuccess(@NonNull SvrStarRating target) {
                if (target.getRated() == null) {
                    return;
                }
                long starTime = 0L;
                int score = 0;
                int rated = target.getRated().intValue();
                StarRatingBean rating = target.getRating();
                if (rating != null && rating.getScore() != null && rating.getRatingTime() != null && target.getRated().intValue() == 1) {
                    score = rating.getScore().intValue();
                    starTime = rating.getRatingTime().longValue();
                }
                if (mDialogFragmentCenter != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("layout", R.layout.stars_rating_dialog_fragment);
                    bundle.putString("confirm", "提交");
                    bundle.putFloat("starScore", score);
                    bundle.putLong("starTime", starTime);
                    bundle.putString("sid", mSid);
                    mDialogFragmentCenter.show(StarsRatingDialogFragment.class, null, bundle);
                }
            }
        });
    }

    private PlayItem getCurrentFocusPlayItem() {
        if (mSeriesDetail != null && mSeriesDetail.getPlayItems() != null) {
            int episodeIndex = PlayParamsHelper.getEpisodeIndex(mSid);
            for (PlayItem playItem : mSeriesDetail.getPlayItems()) {
                if (playItem.getIndex() == episodeIndex) {
                    return playItem;
                }
            }
        }
        return null;
    }

    /**
     * True only when a detail exists, its play list is null or empty, and it has at least one
     * forecast. For example, 0 episodes and 2 forecasts give true, while 0 episodes and 0
     * forecasts give false.
     */
    private boolean isSeriesPreview() {
        return mSeriesDetail != null
                && (mSeriesDetail.getPlayItems() == null || mSeriesDetail.getPlayItems().isEmpty())
                && mSeriesDetail.getForecasts() != null && !mSeriesDetail.getForecasts().isEmpty();
    }

    /**
     * Fills the header and enables the info button whenever the result has a series. Tab building,
     * focus selection and play or cache enabling need both a network result and a series. A
     * network detail with neither episodes nor forecasts leaves play and cache disabled and shows
     * the error toast.
     */
    private void handleDetailResult(@NonNull SeriesDetail seriesDetail, boolean isHttp) {
        SeriesView2 seriesView = seriesDetail.getSeries();
        if (seriesView != null) {
            initData(seriesView);

            mInfoRL.setEnabled(true);

            if (!mHasPostSeriesDetailShow) {
                postSensorSeriesDetailShowEvent(seriesView.getName());
            }
        }
        if (isHttp && seriesView != null) {
            setupCommentFragment(seriesDetail);
            // The requested tab is used only if it exists. For example, page 2 with two tabs is
            // skipped and the pager stays on tab 0.
            if (mLaunchFocus < mAdapter.getCount()) {
                // setCurrentItem(0) on a pager already at 0 does not fire onPageSelected, so the
                // episode tab's count is tracked by hand.
                if(mLaunchFocus == 0){
                    EventTracker.track(this,"series_detail_series_count");
                }
                mViewPager.setCurrentItem(mLaunchFocus);
            }
            if ((seriesDetail.getPlayItems() != null && !seriesDetail.getPlayItems().isEmpty()) || (seriesDetail.getForecasts() != null && !seriesDetail.getForecasts().isEmpty()) ) {
                // 有剧集或预告时启用播放和下载按钮
                mPlayRL.setEnabled(true);
                mDownloadRL.setEnabled(true);
            } else {
                showErrorToast();
            }
        }
    }

    /**
     * Replaces the play and cache buttons with the no-source text. The header stays unfilled
     * because this result is never stored.
     */
    private void handleNoSource() {
        mDownloadRL.setVisibility(View.GONE);
        mPlayRL.setVisibility(View.GONE);
        mNoSrcTV.setVisibility(View.VISIBLE);
    }

    private void initData(SeriesView2 seriesView) {

        // Both helpers read the favourite table, so the label and icon match the stored state each
        // time a detail arrives.
        setPlayTV();
        setPursueIV();

        mTitleTV.setText(seriesView.getName());

        // rank is in tenths. For example, 85 becomes 8.5 for the score text and 4.25 for the
        // rating bar, which gets half the ten-point value.
        float rank = seriesView.getRank() / 10.0f;

        mRatingBar.setRating(rank / 2);
        // Ids with this prefix show "暂无" as text, while the rating bar still gets the rank value.
        mScoreTV.setText(mSid.startsWith("baidu_search_") ? "暂无" : String.valueOf(rank));

        // Rating needs a login. The query result reaches the getQueryStarRating observer, which
        // opens the dialog. Each call of initData replaces this listener.
        mScoreLL.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mSid)) {
                mLoginScopeCoroutines.loginWithAli(HanjuDetailActivity.this, PageSourceHelper.getLoginSource("经典剧集详情", "评分"), mDialogFragmentCenter, true, loginSuccessful -> {
                    if (loginSuccessful) {
                        mDetailViewModel.queryStarRating(mSid);
                    }
                });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mSizeTV.setText(seriesView.getDetailMemo());
        mSourceTV.setText(TextUtils.isEmpty(seriesView.getSource()) ? "" : "来源 ： " + seriesView.getSource());

        // One URL serves both the blurred background and the rounded cover icon.
        String imageUrl = ImageUrlHelper.INSTANCE.getImageUrl(seriesView.getImage(), 1);
        // The background is decoded at 400×200 and blurred with radius 25, and dontAnimate shows
        // it without a fade.
        Glide.with(mBackgroundIV.getContext())
                .load(imageUrl)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                            .transform(new CenterCrop(), new BlurTransformation(25))
                            .dontAnimate()
                        .override(400, 200))
                .into(mBackgroundIV);


        Glide.with(mHanjuIconIV.getContext())
                .load(imageUrl)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                        .transform(new CenterCrop(), new RoundedCorners(5)))
                .into(mHanjuIconIV);
    }

    /**
     * VIP users always see "追剧". Variety shows always see "播放". Other series show the current
     * episode while followed, for example index 3 gives "第3集", and "播放" when not followed.
     */
    private void setPlayTV() {
        if (VipUtil.isVip()) {
            mPlayTV.setText("追剧");
            return;
        }

        if (mIsVariety) {
            mPlayTV.setText("播放");
        } else {
            FavoriteSeriesView favoriteSeriesView = MyApplication.getAppRoomDB().getFavoriteSeriesDao().findBySid(mSid);
            mPlayTV.setText(favoriteSeriesView != null ? "第" + PlayParamsHelper.getEpisodeIndex(mSid) + "集" : "播放");
        }
    }

    /**
     * 只影响追剧图标
     */
    private void setPursueIV() {
        // Called from initData and on every onResume, so follow changes made elsewhere show up
        // when the user returns.
        FavoriteSeriesView favoriteSeriesView = MyApplication.getAppRoomDB().getFavoriteSeriesDao().findBySid(mSid);
        mPursueIV.setImageResource(favoriteSeriesView != null ? R.mipmap.pursued_icon : R.mipmap.pursue_icon);
    }

    private void setupCommentFragment(@NonNull SeriesDetail seriesDetail) {

        // The topic tab needs the forum flag set to 1, a non-third-party id and a non-VIP user.
        mShowTopic = seriesDetail.getForum() == 1 && !SeriesIdValidator.isThirdPart(mSid) && !VipUtil.isVip();

        // TopicConfig is updated on every network result, even when the tabs already exist.
        TopicConfig.INSTANCE.setEnabled(mShowTopic);
        // The split layout opens at once only when the device is unfolded, the topic is shown and
        // the app is not in multi-window mode.
        if (mShowTopic && mDeviceState == 1 && !MultiWindowUtil.isInMultiWindow(this) && ActivityStateHelper.DeviceCheck.isFoldable(this)) {
            changeToHuaWeiSpreadState(true);
        }

        // An existing intro page means the tabs were already built, since a network result can
        // arrive more than once. Returning here stops duplicate fragments.
        if (mFragment2 != null || mFragment4 != null) {
            return;
        }

        // The intro falls back to an empty string when the detail has no series.
        String mIntro = seriesDetail.getSeries() == null ? "" : seriesDetail.getSeries().getIntro();

        if (!VipUtil.isVip()) {
            // getSeries() is non-null here, because handleDetailResult calls this method only when
            // the series exists.
            mFragment1 = DetailSeriesFragment.newInstance(mSid, seriesDetail.getSeries().getCategory(), mSource, mMediaBlockId);
            mAdapter.addFragment(new FragmentWithTitle(mFragment1, getString(R.string.detail_series)));
        }

        // VIP users, third-party ids and details with showVideo 0 get the plain intro tab and have
        // mIntroRL hidden. All others get the flash tab, which is given mInfoRL.
        if (VipUtil.isVip() || SeriesIdValidator.isThirdPart(mSid) || seriesDetail.getShowVideo() == 0) {
            mIntroRL.setVisibility(View.GONE);
            mFragment2 = DetailIntroFragment.newInstance(mSid, mIntro, false);
            mAdapter.addFragment(new FragmentWithTitle(mFragment2, getString(R.string.detail_detail)));
        } else {
            mFragment4 = DetailFlashFragment.newInstance(mSid, mIntro);
            mFragment4.setInfoRelatedRL(mInfoRL);
            mAdapter.addFragment(new FragmentWithTitle(mFragment4, getString(R.string.detail_detail)));
        }
        if (mShowTopic) {
            mFragment3 = TopicFragment.newInstance(mSid, "series", "经典剧集详情_帖子列表");
            // In the folded state (0) the topic becomes an ordinary tab. Otherwise it goes through
            // addTempFragment, which the adapter's removeTopicFragment and recoverTopicFragment
            // calls in onConfigurationChanged act on.
            if (mDeviceState == 0) {
                mAdapter.addFragment(new FragmentWithTitle(mFragment3, getString(R.string.detail_bbs)));
            } else {
                mAdapter.addTempFragment(new FragmentWithTitle(mFragment3, getString(R.string.detail_bbs)));
            }
        }

        mTabLayout.notifyDataSetChanged();
    }

    /**
     * Hides the play icon and puts the full or empty follow icon left of the label.
     * setCompoundDrawables draws using the drawable's existing bounds, so the bounds are first set
     * to its natural size.
     */
    public void setPlayTVDrawable(boolean pursued) {
        mPlayIV.setVisibility(View.GONE);
        Drawable pursueIcon = getResources().getDrawable(pursued ? R.mipmap.zhuiju_full : R.mipmap.zhuiju_empty);
        pursueIcon.setBounds(0, 0, pursueIcon.getMinimumWidth(), pursueIcon.getMinimumHeight());
        mPlayTV.setCompoundDrawables(pursueIcon, null, null, null);
    }

    private void showErrorToast() {
        ToastUtils2.show(R.string.get_source_failure);
    }

    private void showLoadingDialog(boolean show) {
        // The dialog is null when onCreate stopped early for an empty id.
        if (mProgressDialog == null) {
            return;
        }
        // Acts only when the visible state changes, so repeated show or hide calls from several
        // observers are harmless.
        if (show && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        } else if (!show && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Does nothing until a series is loaded or when no share content can be built. Otherwise it
     * tracks channel and referrer, starts the share and closes the popup.
     */
    private void doShareClicked(String channel, int platform) {
        if (mSeriesDetail == null || mSeriesDetail.getSeries() == null) {
            return;
        }
        ShareContent shareContent = ShareContentBuilder.build(mSeriesDetail.getSeries());
        if (shareContent == null) {
            return;
        }
        EventTracker.track(HanjuDetailActivity.this, "share_series_channel_count", channel);
        EventTracker.track(HanjuDetailActivity.this, "share_series_referer_count", "detail");
        ShareManager.getInstance().share(ShareHelper.create(HanjuDetailActivity.this), mSid, shareContent, platform);
        if (mSharePopWindow != null) {
            mSharePopWindow.dismissMenu();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The activity stays subscribed only while resumed, so ProgramResult events are not
        // received in the background.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check prevents registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // mPursueIV is null when onCreate returned early for an empty id.
        if (mPursueIV != null) {
            setPursueIV();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to ShareHelper so share flows opened from this page can receive their
        // callbacks.
        ShareHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // MediaLauncher sees key presses first, and a true result consumes the key before the
        // default handling.
        if (MediaLauncher.handleKeyDown(this, keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        MediaLauncher.handleKeyUp(this);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // MediaLauncher can consume the back press before the activity would finish.
        if (MediaLauncher.handleBackPressed(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProgramResult result) {
        if (result.getPrograms() != null) {
            mLive = 1;
        }
    }

    @Override
    public ScreenShotData createScreenShotData() {
        ScreenShotData data = new ScreenShotData("detail");
        // Series fields are filled only once an id and a series are known. The favourite flag is 1
        // or 0 depending on the Room row.
        if (!TextUtils.isEmpty(mSid) && mSeriesDetail != null && mSeriesDetail.getSeries() != null) {
            data.setSid(mSid);
            data.setSeriesName(mSeriesDetail.getSeries().getName());
            data.setSeriesNo(PlayParamsHelper.getEpisodeIndex(mSid));
            data.setFavorite(MyApplication.getAppRoomDB().getFavoriteSeriesDao().findBySid(mSid) != null ? 1 : 0);
        }
        ScreenshotReportData screenshotReportData = new ScreenshotReportData();
        screenshotReportData.setLive(mLive);
        if (mSeriesDetail != null) {
            screenshotReportData.setForum(mSeriesDetail.getForum());
        }
        data.setReport(ScreenshotReporter.toJson(screenshotReportData));
        // Screenshots are disabled while the pager shows index 2 and enabled on every other page.
        if (mViewPager != null && mViewPager.getCurrentItem() == 2) {
            data.setEnabled(false);
        } else {
            data.setEnabled(true);
        }
        return data;
    }

    /**
     * true gives the app bar, pager and title 60% of the screen width and the topic pane the rest.
     * For example, an 1800 px screen gives 1080 px and 720 px. false hides the pane and restores
     * full width for all three.
     */
    private void changeToHuaWeiSpreadState(boolean isShowTopic) {
        if (isShowTopic) {
            //显示帖子->显示右边帖子界面
            ViewGroup.LayoutParams appBarLayoutParams = mAppBar.getLayoutParams();
            appBarLayoutParams.width = (int) (DisplayUtils.getScreenWidth(this) * 0.6f);
            appBarLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            mAppBar.setLayoutParams(appBarLayoutParams);

            ViewGroup.LayoutParams viewPagerLayoutParams = mViewPager.getLayoutParams();
            viewPagerLayoutParams.width = appBarLayoutParams.width;
            viewPagerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mViewPager.setLayoutParams(viewPagerLayoutParams);

            ViewGroup.LayoutParams topicLayoutParams = mTopicFrameLayout.getLayoutParams();
            topicLayoutParams.width = DisplayUtils.getScreenWidth(this) - appBarLayoutParams.width;
            topicLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mTopicFrameLayout.setLayoutParams(topicLayoutParams);
            mTopicFrameLayout.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams titleLayoutParams = mTitleFrameLayout.getLayoutParams();
            titleLayoutParams.width = appBarLayoutParams.width;
            // The title takes the app bar's height param, WRAP_CONTENT, so both rows size the same
            // way.
            titleLayoutParams.height = appBarLayoutParams.height;
            mTitleFrameLayout.setLayoutParams(titleLayoutParams);
        } else {
            //隐藏帖子，显示不分屏
            mTopicFrameLayout.setVisibility(View.GONE);

            ViewGroup.LayoutParams appBarLayoutParams = mAppBar.getLayoutParams();
            appBarLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            appBarLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            mAppBar.setLayoutParams(appBarLayoutParams);

            ViewGroup.LayoutParams viewPagerLayoutParams = mViewPager.getLayoutParams();
            viewPagerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            viewPagerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mViewPager.setLayoutParams(viewPagerLayoutParams);

            ViewGroup.LayoutParams titleLayoutParams = mTitleFrameLayout.getLayoutParams();
            titleLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mTitleFrameLayout.setLayoutParams(titleLayoutParams);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ActivityStateHelper.DeviceCheck.isFoldable(this)) {
            int foldState = ActivityStateHelper.DeviceCheck.getScreenState(this);
            if (foldState == 1) { //展开屏幕
                int currentTab = mTabLayout.getCurrentTab();
                mTabLayout.setCurrentTab(0);
                mAdapter.removeTopicFragment();
                // For example, folded on tab 2 of 3, then unfolded: the topic is removed, the
                // count drops to 2, 2 >= 2 selects tab 1, and the layout splits.
                if (mDeviceState == 0 && currentTab >= mAdapter.getCount()) {
                    mTabLayout.setCurrentTab(mAdapter.getCount() - 1);
                } else {
                    mTabLayout.setCurrentTab(currentTab);
                }
                changeToHuaWeiSpreadState(mShowTopic);
            } else if (mDeviceState == 1 && foldState == 0) { //处于闭合状态且之前处于展开状态
                int currentTab = mTabLayout.getCurrentTab();
                mTabLayout.setCurrentTab(0);
                mAdapter.recoverTopicFragment();
                mTabLayout.setCurrentTab(currentTab);
                changeToHuaWeiSpreadState(false);
            }
            // Updated only after both branches, which compare the new state against the previous
            // one stored here.
            mDeviceState = ActivityStateHelper.DeviceCheck.getScreenState(this);

            // Whatever was restored above, any tab other than 0 ends on tab 1.
            if (mTabLayout.getCurrentTab() != 0) {
                mTabLayout.setCurrentTab(1, true);
            }
            mTabLayout.notifyDataSetChanged();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if (!ActivityStateHelper.DeviceCheck.isFoldable(this)) {
            changeToHuaWeiSpreadState(false);
        }

    }

}

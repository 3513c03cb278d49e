/*
 * Lets the user pick episodes of one series to cache offline at a chosen quality. onCreate reads
 * the intent extras, builds the episode grid and subscribes to two view models. Play-item lists
 * fill the adapter. An item tap or the cache-all button passes a login check and then calls the
 * cache view model with the current quality value. The cache result drives toasts, an add event,
 * tracking, a refresh of the cached-count badge and an animation that flies a numbered tile toward
 * the cache entry view. The quality choices come from JSON stored for the series, or from two
 * built-in entries when none is stored.
 */
package com.brirenix.hanju.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.event.VideoCacheItemAddEvent;
import com.brirenix.hanju.cache.CacheFileUtils;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.module.vip.VipUtil;
import com.brirenix.hanju.tv_library.util.SeriesIdValidator;
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.SvrScopeQuality;
import com.brirenix.hanju.model2.data.bean.CacheActionResult;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.data.bean.ClickSource;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.model2.lifecycle.HanjuDetailViewModel;
import com.brirenix.hanju.model2.lifecycle.VideoCacheViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.tracker.EventTracker;
import com.brirenix.hanju.util.StorageSizeHelper;
import com.brirenix.hanju.util.NetworkTypeUtil;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.ui.adapters.VideoCacheMoreAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.base.json.JsonUtils;
import com.ralmeza.common.network.response.NetworkResponse;
import com.ralmeza.common.network.response.ResponseStatus;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Acts as the single click listener for the four views registered in setListeners, switching on
 * the view id.
 */
public class VideoCacheMoreActivity extends BaseHJFragmentActivity implements View.OnClickListener {

    /**
     * Intent extra key; its value is stored in mSourcePage and sent with every cache-add tracking
     * call.
     */
    public static final String SOURCE_PAGE = "source_page";

    private DialogFragmentCenter mDialogFragmentCenter;

    private RelativeLayout mTitleRL;
    private RelativeLayout mContentRL;
    private RecyclerView mRecyclerView;
    private TextView mLevelTV;
    private TextView mCountTV;
    private RelativeLayout mShowCacheRL;
    private ImageView mArrowView;
    private TextView mAvailableSpaceTV;
    private TextView mVipTipsTV;

    /**
     * Current quality value, using the same numbering as SvrScopeQuality values (1, 2, 3, 10);
     * every cache and cacheAll call sends it, and switchToLevel is the only place that changes it.
     */
    private int mLevel = 2;

    private String mSeriesName;
    private String mSourcePage;
    private String mLevelName;
    /**
     * Computed on each onStart from the user session, true only when both VIP type and VIP status
     * equal 1; it gates the value-10 quality and picks the VIP tip text.
     */
    private Boolean mVip = false;
    private String mAvailableSpace;
    /**
     * True when the database holds at least one cache entry for this series; set by
     * updateCacheCount and read by setVipTips.
     */
    private Boolean mDownloadTask = false;

    private LoginScopeCoroutines mLoginScopeCoroutines;

    private HanjuDetailViewModel mDetailViewModel;
    private VideoCacheViewModel mVideoCacheViewModel;

    private VideoCacheMoreAdapter mCacheAdapter;
    private List<SvrScopeQuality> mVideoQualities = new ArrayList<>();
    private String mSid;
    /**
     * From the "hide_one_menu" extra; when true the cache entry view is hidden and loading goes
     * through the series detail before the play items.
     */
    private boolean mHideOneMenu = false;
    /**
     * Episode position passed from the caller, -1 when absent; handed to the adapter only for
     * series ids that are not third-part.
     */
    private int mCurrentPlayPos = -1;

    /**
     * Set once onCreate has issued its first load; onResume checks it before loading again.
     */
    private boolean mAlreadyTriggeredLoadDataInOnCreate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
        // Must exist before initData registers observers, because their callbacks call
        // updateCacheCount, which clears and adds to this container; it is also registered with
        // the activity-wide disposable container.
        mRxUpdateCacheCountCompxDisposable = new CompositeDisposable();
        mCompositeDisposableOfAct.addAll(new Disposable[]{mRxUpdateCacheCountCompxDisposable});
        mDialogFragmentCenter = new DialogFragmentCenter(this);
        setContentView(R.layout.activity_video_cache_more);
        setImmerseLayout(findViewById(R.id.top_fl), R.color.bg_color_ff5593_dark_2e2d2d);
        // Order matters: getViews reads the extras and finds the views that setListeners and
        // initData use, and initData sets mSid before _loadPlayItemsOrDetail sends it.
        getViews();
        setListeners();
        initData();
        _loadPlayItemsOrDetail();
        mAlreadyTriggeredLoadDataInOnCreate = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAlreadyTriggeredLoadDataInOnCreate) {
            _loadPlayItemsOrDetail();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-read on every start, so a VIP change made on another screen is reflected on return
        // before the tips are rebuilt.
        if (UserSession.getVipType() == 1 && UserSession.getVipStatus() == 1) {
            mVip = true;
        } else {
            mVip = false;
        }
        // Reloads the play items and the free-space text on every start, whatever the value of
        // mHideOneMenu.
        if (mVideoCacheViewModel != null) {
            mVideoCacheViewModel.loadPlayItems(mSid);
        }
        setAvailableSpace();
    }

    /**
     * In hide-one-menu mode this loads the series detail with an empty click source, and the
     * detail observer in initData then loads the play items on success; otherwise it loads the
     * play items directly.
     */
    private void _loadPlayItemsOrDetail() {
        if (mHideOneMenu) {
            if (mDetailViewModel != null) {
                mDetailViewModel.loadDetail(mSid, new ClickSource(""));
            }
        } else {
            if (mVideoCacheViewModel != null) {
                mVideoCacheViewModel.loadPlayItems(mSid);
            }
        }
    }

    /**
     * 获取view
     */
    private void getViews() {
        // Missing string extras leave mSeriesName and mSourcePage null, and those values then
        // reach the tracking calls as null.
        mSeriesName = getIntent().getStringExtra("seriesName");
        mSourcePage = getIntent().getStringExtra(SOURCE_PAGE);
        mHideOneMenu = getIntent().getBooleanExtra("hide_one_menu", false);
        mCurrentPlayPos = getIntent().getIntExtra("currentPlayPos", -1);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mLevelTV = (TextView) findViewById(R.id.level_tv);
        mCountTV = (TextView) findViewById(R.id.cache_count_tv);
        mShowCacheRL = (RelativeLayout) findViewById(R.id.cache_show_rl);
        // The cache entry view is hidden in hide-one-menu mode; the rest of the screen works the
        // same way.
        if (mHideOneMenu) {
            mShowCacheRL.setVisibility(View.GONE);
        } else {
            mShowCacheRL.setVisibility(View.VISIBLE);
        }
        mArrowView = (ImageView) findViewById(R.id.level_arrow_iv);
        mContentRL = (RelativeLayout) findViewById(R.id.cache_content_rl);
        mTitleRL = (RelativeLayout) findViewById(R.id.cache_title_rl);
        mAvailableSpaceTV = (TextView) findViewById(R.id.select_cache_available_space);
        mVipTipsTV = (TextView) findViewById(R.id.select_cache_vip);
    }

    /**
     * Set when an item is tapped and read later by the cache-result observer, which uses it as the
     * start point of the flying-tile animation.
     */
    private View mAnimationTarget;
    /**
     * Episode serial number of the tapped item; it becomes the text of the flying tile.
     */
    private int mClickedSeriesNo;
    /**
     * Window position of mContentRL, refreshed at each animation start; moveViewByLayout subtracts
     * it to turn window coordinates into margins.
     */
    private int mParentLeft;
    private int mParentTop;

    private CompositeDisposable mRxUpdateCacheCountCompxDisposable;

    private void initData() {
        mSid = getIntent().getStringExtra("seriesId");
        // Four columns by default and two for third-part series ids.
        int spanCount = 4;
        if (SeriesIdValidator.isThirdPart(mSid)) {
            spanCount = 2;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL,
                false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mCacheAdapter = new VideoCacheMoreAdapter(mCompositeDisposableOfAct);
        // Each item tap first goes through loginWithAli; the tap is dropped if login fails.
        // Otherwise the item is cached at the current mLevel.
        mCacheAdapter.setCacheItemListener((view, position, series) -> {
            mLoginScopeCoroutines.loginWithAli(VideoCacheMoreActivity.this, "创建缓存任务", mDialogFragmentCenter, true, isLogin -> {
                if (!isLogin) {
                    return;
                }

                mVideoCacheViewModel.cache(series,
                        position, mLevel);

                // Remembered after the cache call so the result observer can animate from the
                // tapped view.
                mAnimationTarget = view;
                mClickedSeriesNo = series.getSerialNo();
            });
        });
        if (!SeriesIdValidator.isThirdPart(mSid)) {
            mCacheAdapter.setCurrentPlayPos(mCurrentPlayPos);
        }
        mRecyclerView.setAdapter(mCacheAdapter);

        mVideoCacheViewModel = ViewModelProviders.of(this).get(VideoCacheViewModel.class);
        // Each new play-item list replaces the adapter data, and then the cached count and the
        // free-space text are recomputed.
        mVideoCacheViewModel.getPlayItemViewData().observe(this, new DataObserver<List<PlayItemView>>() {
            @Override
            public void onDataChanged(@NonNull List<PlayItemView> data) {
                mCacheAdapter.setData(data);
                updateCacheCount();
                setAvailableSpace();
            }
        });

        mDetailViewModel = ViewModelProviders.of(this).get(HanjuDetailViewModel.class);
        mDetailViewModel.getDetailData().observe(this,
                new Observer<NetworkResponse<SeriesDetail>>() {
                    @Override
                    public void onChanged(NetworkResponse<SeriesDetail> detailNetworkResponse) {
                        // A null response or null data is ignored. Only a SUCCESS status reloads
                        // the play items, so a failed detail load leaves the grid as it was.
                        if (detailNetworkResponse == null || detailNetworkResponse.data == null) {
                            return;
                        }
                        if (detailNetworkResponse.status == ResponseStatus.SUCCESS) {
                            mVideoCacheViewModel.loadPlayItems(mSid);
                        }

                    }
                });

        mVideoCacheViewModel.getCacheActionResultData().observe(this, new DataObserver<CacheActionResult>() {
            @Override
            public void onDataChanged(@NonNull CacheActionResult cacheActionResult) {
                // A result that is all-added or cacheable is handled further only when it is also
                // added; cacheable but not added does nothing, and anything else shows the
                // unsupported toast.
                if (cacheActionResult.isAllAdded() || cacheActionResult.isCacheable()) {
                    if (cacheActionResult.isAdded()) {
                        // The normal toast shows when NetworkTypeUtil reports type 1 or when the
                        // Wi-Fi tip was already shown; otherwise a toast says the item will cache
                        // only on Wi-Fi.
                        if (NetworkTypeUtil.getNetworkType(getApplicationContext()) == 1 || CacheFileUtils.hasShownWifiTip()) {
                            ToastUtils2.show(cacheActionResult.isAllAdded() ? R.string.all_have_been_added_to_the_cache_list :
                                    R.string.added_to_cache_list);
                        } else {
                            ToastUtils2.show("已加入，仅在Wi-Fi下缓存");
                        }
                        // Tells other listeners that this series gained cache entries.
                        EventBus.getDefault().post(new VideoCacheItemAddEvent(mSid));
                        // The first add in this activity passes false to showNetworkTip; the flag
                        // then stays true, so later adds pass true.
                        CacheFileUtils.showNetworkTip(VideoCacheMoreActivity.this, mHasShowNetWorkTip);
                        mHasShowNetWorkTip = true;
                        // A non-negative position marks a single-item add, which refreshes one
                        // cell and is tracked as a single add. A negative position refreshes the
                        // whole list and is tracked as a batch add (true).
                        if (cacheActionResult.getPosition() >= 0) {
                            mCacheAdapter.notifyItemChanged(cacheActionResult.getPosition());
                            EventTracker.ClickTracker.trackCacheAdd(mSeriesName, mSid, mLevelName, mSourcePage, false);
                        } else {
                            mCacheAdapter.notifyDataSetChanged();
                            EventTracker.ClickTracker.trackCacheAdd(mSeriesName, mSid, mLevelName, mSourcePage, true);
                        }

                        updateCacheCount();
                        // The fly animation runs only for results that are not all-added, and only
                        // after some item has been tapped.
                        if (!cacheActionResult.isAllAdded() && mAnimationTarget != null) {
                            showAddToDownloadAnimation(mAnimationTarget, mClickedSeriesNo);
                        }
                    }
                } else {
                    ToastUtils2.show(R.string.do_not_support_cache);
                }

            }
        });

        mVideoQualities.clear();
        String scopeQualities = "";
        // The stored series row supplies the JSON list of qualities; a missing row or an empty
        // string falls back to the two default entries with values 1 and 2.
        SeriesView2 entity = SeriesDao.getSeriesView(mSid);
        if (entity != null) {
            scopeQualities = entity.getScopeQualities();
        }
        if (!TextUtils.isEmpty(scopeQualities)) {
            mVideoQualities = JsonUtils.parseList(scopeQualities, SvrScopeQuality.class);
        } else {
            mVideoQualities.add(new SvrScopeQuality("标清", "480p",
                    1, 0));
            mVideoQualities.add(new SvrScopeQuality("高清", "720p",
                    2, 0));
        }
        // Applies the default value 2 to the quality label and mLevelName before the user chooses
        // a level.
        switchToLevel(mLevel);
    }

    private boolean mHasShowNetWorkTip = false;

    /**
     * 按给定中心点和尺寸摆放view
     */
    private void moveViewByLayout(TextView view, int l, int t, int w, int h) {
        // l and t arrive as the tile centre in window coordinates. Subtracting the parent origin
        // and half the size gives top-left margins; for example, centre x 500 with parent left 0
        // and width 100 gives leftMargin 450.
        view.setWidth(w);
        view.setHeight(h);
        l = l - mParentLeft - w / 2;
        t = t - mParentTop - h / 2;
        // The cast holds because createItemTV adds the tile to mContentRL with
        // RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = l;
        params.topMargin = t;
        view.setLayoutParams(params);
    }

    /**
     * Builds a hidden numbered tile inside mContentRL; the animation start listener shows it and
     * the end listener removes it, so each add uses one short-lived view.
     */
    private TextView createItemTV(int position) {
        TextView textView = new TextView(this);
        textView.setText(String.valueOf(position));
        textView.setTextColor(ColorUtils2.getColor(R.color.title_color_444444_dark_cccccc));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.shape_video_cache_more_item);
        textView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mContentRL.addView(textView, layoutParams);
        textView.setVisibility(View.GONE);
        return textView;
    }

    /**
     * 显示下载的动画
     */
    private void showAddToDownloadAnimation(View animationTarget, int serialNo) {
        int w = animationTarget.getWidth();
        int h = animationTarget.getHeight();

        int[] startLocs = new int[2];
        animationTarget.getLocationInWindow(startLocs);
        // Start point is the centre of the tapped cell in window coordinates.
        int x = startLocs[0] + w / 2;
        int y = startLocs[1] + h / 2;

        int[] endLocs = new int[2];
        mShowCacheRL.getLocationInWindow(endLocs);
        // End point is the centre of the cache entry view.
        int x2 = endLocs[0] + mShowCacheRL.getWidth() / 2;
        int y2 = endLocs[1] + mShowCacheRL.getHeight() / 2;

        int[] parentLocs = new int[2];
        mContentRL.getLocationInWindow(parentLocs);
        mParentLeft = parentLocs[0];
        mParentTop = parentLocs[1];

        // The path is the parabola y = a(x - cx)^2 + m, with its vertex 100 px above the start, so
        // the tile rises and then falls onto the target.
        int stepCount = 100;
        float m = y - stepCount;
        // Passing through both ends needs (x2 - cx)/(x - cx) = ±sqrt((y2 - m)/(y - m)). The
        // negative root k puts the vertex between start and end, and solving x2 - cx = k(x - cx)
        // gives cx = (x2 - kx)/(1 - k).
        float absK = (float) Math.sqrt(Math.abs((y2 - m) / (y - m)));
        float k = -absK;
        float b = x2 - k * x;
        float cx = b / (1.0f - k);
        // Makes the start point lie on the curve: a(x - cx)^2 = y - m = 100. Example: start (100,
        // 800), end (500, 1000) gives m 700, k about -1.732, cx about 246.4 and a about 0.00467,
        // and the curve returns y about 1000 at x 500.
        float a = 1 * 100 * 1.0f / ((x - cx) * (x - cx));
        TextView textView = createItemTV(serialNo);

        // Animates x from start to end over 1000 ms; each frame derives y from the parabola.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(x, x2);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float lineY = a * (value - cx) * (value - cx) + m;
                // Scale falls linearly from 1 at the start to 0 at the target, shrinking the tile
                // size and its 16 dp text (cast to whole dp) as it flies.
                float scale = (x2 - value) / (x2 - x);
                int l = (int) value;
                int t = (int) lineY;
                int w1 = (int) (w * scale);
                int h1 = (int) (h * scale);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (16 * scale));
                moveViewByLayout(textView, l, t, w1, h1);
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the tile when the flight ends, so repeated adds do not leave views
                // behind in mContentRL.
                mContentRL.removeView(textView);
            }
        });
        valueAnimator.start();
    }

    /**
     * 设置可用空间
     */
    private void setAvailableSpace() {
        mAvailableSpace = StorageSizeHelper.INSTANCE.getAvailableSize();
        SpannableString spannableString;
        // VIP users get a trailing comma because the VIP tip text is shown after this line.
        if (VipUtil.isVip()) {
            spannableString = new SpannableString("剩余" + mAvailableSpace + "空间，");
        } else {
            spannableString = new SpannableString("剩余" + mAvailableSpace + "空间");
        }
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ColorUtils2.getColor(R.color.title3_color_ff87b4_dark_80_ff87b4));
        // The span starts at index 2 because the fixed prefix is two characters, so exactly the
        // size string is coloured.
        spannableString.setSpan(colorSpan, 2, 2 + mAvailableSpace.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAvailableSpaceTV.setText(spannableString);

    }

    /**
     * 设置点击事件
     */
    private void setListeners() {
        findViewById(R.id.finish_iv).setOnClickListener(this);
        findViewById(R.id.cache_all).setOnClickListener(this);
        findViewById(R.id.select_level_rl).setOnClickListener(this);
        mShowCacheRL.setOnClickListener(this);
    }

    /**
     * 设置会员提示
     */
    private void setVipTips() {
        // Nothing is changed unless VipUtil.isVip() is true. After that, the session flag mVip and
        // mDownloadTask choose one of three tip texts, and only the join-VIP text opens the
        // payment page when tapped.
        if (!VipUtil.isVip()) {
            return;
        }
        if (mVip) {
            if (mDownloadTask) {
                mVipTipsTV.setText(DimenUtils.getString(R.string.select_cache_has_task));
                mVipTipsTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                mVipTipsTV.setText(DimenUtils.getString(R.string.select_cache_no_task));
                mVipTipsTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        } else {
            mVipTipsTV.setText(DimenUtils.getString(R.string.select_cache_join_vip));
            mVipTipsTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VipPayActivity.startJump(VideoCacheMoreActivity.this, "缓存更多底部");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }


    /**
     * 显示清晰度框
     */
    private void showLevelSelectPopup() {
        // Flips the arrow when the popup opens; the dismiss listener flips it back.
        startRotateAnimation(false);
        View contentView = View.inflate(this, R.layout.popup_cache_level_select, null);
        RelativeLayout ultraRL = (RelativeLayout) contentView.findViewById(R.id.ultra_rl);
        TextView normalTV = (TextView) contentView.findViewById(R.id.normal_tv);
        TextView highTV = (TextView) contentView.findViewById(R.id.high_tv);
        TextView superTV = (TextView) contentView.findViewById(R.id.super_tv);
        TextView ultraTV = (TextView) contentView.findViewById(R.id.ultra_tv);
        // Every option starts hidden, and only the values present in mVideoQualities are shown.
        // Value 10 appears only for VIP users, and unknown values are skipped.
        normalTV.setVisibility(View.GONE);
        highTV.setVisibility(View.GONE);
        superTV.setVisibility(View.GONE);
        ultraRL.setVisibility(View.GONE);
        for (SvrScopeQuality item : mVideoQualities) {
            String name;
            // The label adds the resolution when there is one; for example the default value-2
            // entry reads as its name followed by "720p".
            if (TextUtils.isEmpty(item.getResolution())) {
                name = item.getName();
            } else {
                name = item.getName() + item.getResolution();
            }
            switch (item.getValue()) {
                case 1:// 标清
                    normalTV.setVisibility(View.VISIBLE);
                    normalTV.setText(name);
                    break;
                case 2:// 高清
                    highTV.setVisibility(View.VISIBLE);
                    highTV.setText(name);
                    break;
                case 3:// 超清
                    superTV.setVisibility(View.VISIBLE);
                    superTV.setText(name);
                    break;
                case 10:// 蓝光
                    if (VipUtil.isVip()) {
                        ultraRL.setVisibility(View.VISIBLE);
                        ultraTV.setText(name);
                    } else {
                        ultraRL.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

        // 设置选中颜色
        if (mLevel == 2) {
            highTV.setTextColor(getResources().getColor(R.color.title_color_ff5593_dark_80_ff5593));
            normalTV.setTextColor(getResources().getColor(R.color.title2_color_333333_dark_cccccc));
            superTV.setTextColor(getResources().getColor(R.color.title2_color_333333_dark_cccccc));
            ultraTV.setTextColor(getResources().getColor(R.color.title2_color_333333_dark_cccccc));
        } else if (mLevel == 3) {
            superTV.setTextColor(getResources().getColor(R.color.title_color_ff5593_dark_80_ff5593));
            highTV.setTextColor(getResources().getColor(R.color.title2_color_333333_dark_cccccc));
            normalTV.setTextColor(getResources().getColor(R.color.title2_color_333333_dark_cccccc));
            ultraTV.setTextColor(getResources().getColor(R.color.title2_color_333333_dark_cccccc));
        } else if (mLevel == 1) {
            normalTV.setTextColor(getResources().getColor(R.color.title_color_ff5593_dark_80_ff5593));
            highTV.setTextColor(getResources().getColor(R.color.title2_color_333333_dark_cccccc));
            superTV.setTextColor(getResources().getColor(R.color.title2_color_333333_dark_cccccc));
            ultraTV.setTextColor(getResources().getColor(R.color.title2_color_333333_dark_cccccc));
        } else if (mLevel == 10) {
            ultraTV.setTextColor(getResources().getColor(R.color.title_color_ff5593_dark_80_ff5593));
            highTV.setTextColor(getResources().getColor(R.color.title2_color_333333_dark_cccccc));
            superTV.setTextColor(getResources().getColor(R.color.title2_color_333333_dark_cccccc));
            normalTV.setTextColor(getResources().getColor(R.color.title2_color_333333_dark_cccccc));
        }


        // A full-screen, focusable popup whose background is black at alpha 0x4c (about 30%),
        // giving the dim backdrop.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable dw = new ColorDrawable();
        dw.setColor(0x4c000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                startRotateAnimation(true);
            }
        });
        // Taps on the root area outside the options close the popup without changing the level.
        contentView.findViewById(R.id.pop_parent_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        highTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switchToLevel(2);
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        superTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switchToLevel(3);
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        normalTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switchToLevel(1);
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ultraRL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Value 10 is applied only when the session says VIP; otherwise the payment page
                // opens and the popup stays up.
                if (mVip) {
                    switchToLevel(10);
                    popupWindow.dismiss();
                } else {
                    VipPayActivity.startJump(VideoCacheMoreActivity.this, "缓存切换清晰度");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Anchored below the title bar, so the dim area starts under it.
        popupWindow.showAsDropDown(mTitleRL);
    }

    /**
     * 转动动画
     */
    private void startRotateAnimation(boolean reverse) {
        // reverse false turns the arrow 0 to 180 degrees, and reverse true turns it 180 to 360;
        // fillAfter keeps the final angle between the two calls.
        RotateAnimation rotateAnimation = new RotateAnimation(reverse ? 180f : 0, reverse ? 360f : 180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(true);
        mArrowView.startAnimation(rotateAnimation);
    }

    /**
     * Takes the first quality whose value matches, and builds the label from its name plus
     * resolution, falling back to a fixed name for that level. mLevelName keeps only the quality
     * name and is used for tracking. Values other than 1, 2, 3 and 10 still set mLevel but leave
     * the label and mLevelName unchanged.
     */
    private void switchToLevel(int difinition) {
        mLevel = difinition;
        String name;
        SvrScopeQuality videoHighQuality = null;
        for (SvrScopeQuality item : mVideoQualities) {
            if (item.getValue() == difinition) {
                videoHighQuality = item;
                break;
            }
        }
        if (videoHighQuality != null) {
            if (TextUtils.isEmpty(videoHighQuality.getResolution())) {
                name = videoHighQuality.getName();
            } else {
                name = videoHighQuality.getName() + videoHighQuality.getResolution();
            }
        } else {
            name = "";
        }
        if (mLevel == 2) {
            mLevelTV.setText(TextUtils.isEmpty(name) ? "高清" : name);
            mLevelName = videoHighQuality != null ? videoHighQuality.getName() : "高清";
        } else if (mLevel == 3) {
            mLevelTV.setText(TextUtils.isEmpty(name) ? "超清" : name);
            mLevelName = videoHighQuality != null ? videoHighQuality
                    .getName() : "超清";
        } else if (mLevel == 1) {
            mLevelTV.setText(TextUtils.isEmpty(name) ? "标清" : name);
            mLevelName = videoHighQuality != null ? videoHighQuality
                    .getName() : "标清";
        } else if (mLevel == 10) {
            mLevelTV.setText(TextUtils.isEmpty(name) ? "蓝光" : name);
            mLevelName = videoHighQuality != null ? videoHighQuality
                    .getName() : "蓝光";
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_iv:
                finish();
                break;
            case R.id.cache_all:
                // Cache-all uses the same login check as an item tap, then caches every episode at
                // the current mLevel.
                mLoginScopeCoroutines.loginWithAli(VideoCacheMoreActivity.this, "创建缓存任务", mDialogFragmentCenter, true, isLogin -> {
                    if (!isLogin) {
                        return;
                    }

                    mVideoCacheViewModel.cacheAll(mLevel);
                });
                break;
            case R.id.select_level_rl:
                showLevelSelectPopup();
                break;
            case R.id.cache_show_rl:
                startActivity(new Intent(VideoCacheMoreActivity.this, OfflineCacheActivity.class));
                break;
            default:
                break;
        }
        // Every click, including finish, is reported to the click-tracking helper after its branch
        // runs.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void updateCacheCount() {
        // Drops any count query still in flight, so only the newest result updates the badge.
        mRxUpdateCacheCountCompxDisposable.clear();
        // The count runs on the io scheduler and is delivered on the main thread, because the
        // database cannot be queried on the UI thread.
        Disposable disposable = Observable.fromCallable(()-> {
            return MyApplication.getAppRoomDB().cacheVideoDao().countBySid(mSid);
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    // mDownloadTask is set before setVipTips runs, because setVipTips reads it to
                    // choose the tip; a count of zero hides the badge.
                    mDownloadTask = count > 0;
                    mCountTV.setText(String.valueOf(count));
                    mCountTV.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    setVipTips();
                });
        mRxUpdateCacheCountCompxDisposable.add(disposable);
    }
}

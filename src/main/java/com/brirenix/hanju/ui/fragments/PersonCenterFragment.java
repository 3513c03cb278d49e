/*
 * Builds the personal-center screen: a pull-to-refresh RecyclerView laid out by a
 * VirtualLayoutManager, whose PersonDelegateAdapter exposes child adapters (settings, cache,
 * history, VIP entry, grid, head info) that ViewModel observers fill. The lifecycle sets things up
 * in order: onCreate makes the ViewModels and registers with EventBus, onCreateView finds the
 * views, and onActivityCreated wires the adapters, then setEvent adds the listeners and observers,
 * then initSignAnimation builds the animator. updateData is the shared refresh path, used on
 * resume, pull-to-refresh, the settings callback and login success; it fires the requests whose
 * LiveData results the setEvent observers push into the adapters. Grid taps go through
 * clickToJump, which gates some entries behind login and replays the same item once login
 * succeeds. The sign-in icon wiggles in a loop, driven by a posted runnable, until
 * cancelSignAnimation sets its stop flag.
 */
package com.brirenix.hanju.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.contribute.ui.VideoDraftSelectActivity;
import com.brirenix.hanju.event.BusEventReminder;
import com.brirenix.hanju.event.VideoCacheItemAddEvent;
import com.brirenix.hanju.event.VideoCacheItemDeleteEvent;
import com.brirenix.hanju.event.VideoRoomRefreshEvent;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.module.vip.VipUtil;
import com.brirenix.hanju.manager.remind.MessageReminderHelper;
import com.brirenix.hanju.model.provider.FavoriteProvider;
import com.brirenix.hanju.model2.data.bean.helper.CateHelper;
import com.brirenix.hanju.model2.data.bean.helper.KstLabelHelper;
import com.brirenix.hanju.model2.data.bean.GridItem;
import com.brirenix.hanju.model2.data.entity.dao.SvrFuncEntrance;
import com.brirenix.hanju.model2.data.parse.SvrUserInfoResult;
import com.brirenix.hanju.model2.data.parse.SvrZwwUrl;
import com.brirenix.hanju.model2.lifecycle.FuncEntranceViewModel;
import com.brirenix.hanju.model2.lifecycle.HistoryDataViewModel;
import com.brirenix.hanju.model2.lifecycle.UserInfoViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.module.ireader.IReaderEntranceActivity;
import com.brirenix.hanju.point.TaskActivity;
import com.brirenix.hanju.point.model.CheckInfoViewModel;
import com.brirenix.hanju.point.model.PointInfoViewModel;
import com.brirenix.hanju.point.model.bean.SvrCheckInfo;
import com.brirenix.hanju.point.model.bean.SvrPointStoreUrl;
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout;
import com.brirenix.hanju.ui.activity.HanjuHomeActivity;
import com.brirenix.hanju.ui.activity.MyChaseDramaActivity;
import com.brirenix.hanju.ui.activity.MyCollectionActivity;
import com.brirenix.hanju.ui.activity.MyMessageV2Activity;
import com.brirenix.hanju.ui.activity.MySettingActivity;
import com.brirenix.hanju.ui.activity.OfflineCacheActivity;
import com.brirenix.hanju.ui.activity.PlayHistoryActivity2;
import com.brirenix.hanju.ui.activity.ScanQRcodeActivity;
import com.brirenix.hanju.ui.activity.VideoDraftManagerActivity2;
import com.brirenix.hanju.ui.activity.browser.BrowserActivity;
import com.brirenix.hanju.ui.activity.browser.PtMallBrowserActivity;
import com.brirenix.hanju.ui.adapters.HistoryHorizontalAdapter;
import com.brirenix.hanju.ui.adapters.PersonDelegateAdapter;
import com.brirenix.hanju.ui.adapters.PersonSettingAdapter;
import com.brirenix.hanju.ui.adapters.PersonVipEntryAdapter;
import com.brirenix.hanju.ui.adapters.PersonalCacheTitleAdapter;
import com.brirenix.hanju.ui.adapters.PersonalHorizontalCacheAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.constants.AppConstants;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.ZwwService;
import com.brirenix.hanju.network.rx.RxHelper;
import com.brirenix.hanju.stat.source.PageSourceHelper;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.tv_library.AppPref;
import com.ralmeza.common.advertisement.bridge.AdBridgeLauncher;
import com.ralmeza.common.base.stat.EventTracker;
import com.ralmeza.common.base.json.JsonUtils;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonCenterFragment extends Fragment {
    private FixHorizontalScrollPtrLayout mRefreshLayout;
    private RecyclerView mPersonRecyclerView;
    private VirtualLayoutManager mLayoutManager;
    private PersonDelegateAdapter mPersonAdapter;
    private PersonSettingAdapter mSettingAdapter;
    private PersonalHorizontalCacheAdapter mCacheAdapter;
    private RelativeLayout mSettingRL;
    private RelativeLayout mScanCodeRL;
    private LoginScopeCoroutines mLoginScopeCoroutines;
    private DialogFragmentCenter mCenter;
    private HistoryHorizontalAdapter mHistoryAdapter;
    private FuncEntranceViewModel mEntranceViewModel;
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;
    private Activity mActivity;
    private PersonVipEntryAdapter mEntryAdapter;
    private RelativeLayout mSignRl;
    private ImageView mSignIcon;

    private PointInfoViewModel mPointInfoViewModel;
    /**
     * Latest check-in info from CheckInfoViewModel; it stays null until the first response, and
     * updateSignButton leaves the icon unchanged while it is null.
     */
    private SvrCheckInfo mTaskInfo;
    // 仅在本次点击积分商城后才处理结果
    private boolean mPointStoreRequested;

    private UserInfoViewModel mUserInfoViewModel;
    private HistoryDataViewModel mHistoryViewModel;
    private CheckInfoViewModel mCheckInfoViewModel;
    /**
     * Delay in milliseconds between sign-in wiggle loops, passed to postDelayed.
     */
    private final long SIGN_ANIMATION_INTERVAL_MS = 1000;
    /**
     * Stays null until initSignAnimation runs in onActivityCreated; startSignAnimation and
     * cancelSignAnimation dereference it, so they must not run earlier.
     */
    private AnimatorSet mAnimatorSet = null;
    /**
     * Restarts the wiggle. onAnimationEnd posts it on mSignIcon after the pause, and
     * startSignAnimation and cancelSignAnimation remove it so a pending restart cannot fire late.
     */
    private Runnable mSignAnimationRunnable = () -> {
        mAnimatorSet.start();
    };

    // 为 true 时签到动画结束后不再循环
    private boolean mCancelSignAnimation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the cache and reminder events can
        // arrive before the view exists; reloadData null-checks the adapter for that reason.
        EventBus.getDefault().register(this);
        mActivity = getActivity();
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
        // These ViewModels are scoped to this fragment, so they survive view recreation, and the
        // observers in setEvent read their latest values.
        mUserInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        mEntranceViewModel = ViewModelProviders.of(this).get(FuncEntranceViewModel.class);
        mPointInfoViewModel = ViewModelProviders.of(this).get(PointInfoViewModel.class);
        mHistoryViewModel = new ViewModelProvider(this).get(HistoryDataViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.person_center_layout, container, false);
        mRefreshLayout = view.findViewById(R.id.person_refresh_layout);
        mPersonRecyclerView = view.findViewById(R.id.person_recycler_view);
        mSettingRL = view.findViewById(R.id.setting_personal_btn_rl);
        mScanCodeRL = view.findViewById(R.id.scan_to_login_btn_rl);
        mSignRl = view.findViewById(R.id.sign_button_rl);
        mSignIcon = view.findViewById(R.id.sign_icon);
        mCenter = new DialogFragmentCenter(this);
        // Fetched here rather than in onCreate, but still before onActivityCreated, where setEvent
        // observes its check-in LiveData.
        mCheckInfoViewModel = ViewModelProviders.of(this).get(CheckInfoViewModel.class);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In review mode the settings, scan and sign buttons are hidden; updateSignButton also
        // keeps the sign button hidden in that mode, so a later resume does not show it again.
        if (VipUtil.isReviewMode()) {
            mSettingRL.setVisibility(View.GONE);
            mScanCodeRL.setVisibility(View.GONE);
            mSignRl.setVisibility(View.GONE);
        } else {
            mSettingRL.setVisibility(View.VISIBLE);
            mScanCodeRL.setVisibility(View.VISIBLE);
            mSignRl.setVisibility(View.VISIBLE);
        }

        mLayoutManager = new VirtualLayoutManager(mActivity);
        mPersonRecyclerView.setLayoutManager(mLayoutManager);
        mPersonAdapter = new PersonDelegateAdapter(mLayoutManager, mCompositeDisposable);
        mPersonRecyclerView.setAdapter(mPersonAdapter);
        // canScrollVertically(-1) is false only when the list is at its very top. The rounded
        // background then shows, and any scrolled position switches to the rectangular one.
        mPersonRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(-1)) {
                    mPersonRecyclerView.setBackgroundResource(R.drawable.personal_recyclerview_circle_background_shape);
                } else {
                    mPersonRecyclerView.setBackgroundResource(R.drawable.personal_recyclerview_rect_background_shape);
                }
            }
        });

        mSettingAdapter = mPersonAdapter.getSettingAdapter();
        // A change from the settings adapter triggers a full refresh with the function-entrance
        // cache cleared, the same as pull-to-refresh.
        mSettingAdapter.setCallback(() -> updateData(true));
        mSettingAdapter.initSettingViewVariable(getActivity(),
                mLoginScopeCoroutines,
                mCenter,
                "from_person_center");
        mCacheAdapter = mPersonAdapter.getHorizontalCacheAdapter();
        mHistoryAdapter = mPersonAdapter.getHorizontalFollowAdapter();
        mEntryAdapter = mPersonAdapter.getEntryAdapter();
        PersonalCacheTitleAdapter cacheTitleAdapter = mPersonAdapter.getCacheTitleAdapter();
        // The cache title adapter can be absent, so the listener is attached only when it exists.
        // A tap opens the offline cache screen, and when no activity is held it only records the
        // click.
        if (cacheTitleAdapter != null) {
            cacheTitleAdapter.setOnClickListener(v -> {
                if (mActivity == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Intent intent = new Intent(mActivity, OfflineCacheActivity.class);
                mActivity.startActivity(intent);
                EventTracker.track(mActivity, "myinfo_item_click", "缓存标题");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        // setEvent's check-in observer can call startSignAnimation before initSignAnimation has
        // run. LiveData delivers to an observer only once its owner is at least started, which
        // comes after this method, so the animator exists by the first delivery.
        setEvent();
        initSignAnimation();
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // These three calls run on every resume. updateData(false) refreshes everything but keeps
        // the cached function entrances.
        updateSignButton();
        controlVipEntry();
        updateData(false);

        MessageReminderHelper.checkRemind(true);

        long lastSyncHistoryTime = AppPref.getLong("last_sync_history_time", 0);
        // 86400000 ms is 24 hours. A logged-in user whose stored sync time is more than a day old
        // gets an automatic pull-to-refresh, which runs onRefreshBegin and so updateData(true).
        // The default of 0 makes the difference the whole current epoch time, so a missing value
        // also triggers it.
        if (UserSession.isLogin() && System.currentTimeMillis() - lastSyncHistoryTime > 86400000){
            mRefreshLayout.autoRefresh();
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    private void initSignAnimation() {
        // A single wiggle is two 150 ms rotations played back to back: 0 to -10 to 10 degrees,
        // then 10 to -10 to 0. That is 300 ms in all, ending upright.
        ObjectAnimator rotationAnimator1 = ObjectAnimator.ofFloat(
                mSignIcon,
                "rotation",
                0f, -10f, 10f);
        rotationAnimator1.setDuration(150);
        rotationAnimator1.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator rotationAnimator2 = ObjectAnimator.ofFloat(
                mSignIcon,
                "rotation",
                10f, -10f, 0f);
        rotationAnimator2.setDuration(150);
        rotationAnimator2.setRepeatMode(ValueAnimator.REVERSE);
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playSequentially(rotationAnimator1, rotationAnimator2);
        // AnimatorSet.cancel also delivers onAnimationEnd, so the stop flag is checked here. When
        // it is set, the rotation resets and no restart is posted. Otherwise a restart is posted
        // after SIGN_ANIMATION_INTERVAL_MS, giving a 1300 ms cycle: 300 ms of motion and a 1000 ms
        // pause.
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelSignAnimation) {
                    mSignIcon.removeCallbacks(mSignAnimationRunnable);
                    mSignIcon.setRotation(0f);
                } else {
                    mSignIcon.postDelayed(mSignAnimationRunnable, SIGN_ANIMATION_INTERVAL_MS);
                }
            }
        });

    }

    /**
     * Returns early while the set is running, so repeated updateSignButton calls do not restart a
     * wiggle midway. During the 1000 ms pause, isRunning is false, so the pending restart is
     * removed and the wiggle starts at once instead.
     */
    private void startSignAnimation() {
        if (mAnimatorSet.isRunning()) {
            return;
        }
        // The flag must be cleared before start, or the end listener would stop the loop after the
        // first wiggle.
        mCancelSignAnimation = false;
        mSignIcon.removeCallbacks(mSignAnimationRunnable);
        mAnimatorSet.start();
    }

    private void cancelSignAnimation() {
        // The flag is set before cancel, because cancel triggers onAnimationEnd synchronously and
        // that callback must see the stop request rather than post another loop.
        mCancelSignAnimation = true;
        mAnimatorSet.cancel();
        mSignIcon.setRotation(0f);
        mSignIcon.removeCallbacks(mSignAnimationRunnable);
    }

    private void reloadData() {
        // Null while an EventBus event arrives between onCreate and onActivityCreated, when the
        // adapter is not yet assigned.
        if (mCacheAdapter != null) {
            mCacheAdapter.reloadData();
        }
    }

    private void controlVipEntry() {
        // Called again after user info is saved, so the entry follows VipUtil.isVip() once the new
        // VIP data is stored.
        if (VipUtil.isVip()) {
            mEntryAdapter.setEntryShow(true);
        } else {
            mEntryAdapter.setEntryShow(false);
        }
    }

    private void setEvent() {

        controlVipEntry();

        // Every grid tap is routed to clickToJump with the tapped item, which picks the action
        // from the item id.
        mPersonAdapter.getGridAdapter().setGridClick(item -> clickToJump(item));

        mPersonAdapter.getHeadInfoAdapter().setLoginClickListener(() -> {
            // Passes no item, so a successful login only refreshes the screen and opens nothing
            // further.
            startLogin(null, "我的");
            EventTracker.track(mActivity, "myinfo_item_click", "登录按钮");
        });

        mSettingRL.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, MySettingActivity.class);
            mActivity.startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mScanCodeRL.setOnClickListener(v -> {
            enterScanCode();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mSignRl.setOnClickListener(v -> {
            // The item is given id 11 so that, when login is needed, startLogin replays it through
            // clickToJump. Case 11 clicks this button again, which now opens TaskActivity because
            // the user is logged in.
            GridItem item = new GridItem();
            item.setId(11);
            if (isLogin(item,"我的")) {
                startActivity(new Intent(getContext(), TaskActivity.class));
                EventTracker.track(mActivity, "myinfo_item_click", "任务中心");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Pull-to-refresh issues the same requests as resume but clears the cached entrances,
        // syncs favorites only for logged-in users, and completes the refresh right after these
        // calls return.
        mRefreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                updateData(true);

                if (UserSession.isLogin()) {
                    FavoriteProvider.getInstance().sync(false);
                }

                mRefreshLayout.completeRefreshWithToast(true);
            }
        });
        // Observed with the fragment as owner. Each value is stored in mTaskInfo, then the sign
        // button and head info are updated from it.
        mCheckInfoViewModel.getCheckInfo().observe(this, new DataObserver<SvrCheckInfo>() {
            @Override
            public void onDataChanged(@NonNull SvrCheckInfo svrCheckInfo) {
                mTaskInfo = svrCheckInfo;
                updateSignButton();
                mPersonAdapter.getHeadInfoAdapter().setCheckInfo(svrCheckInfo);
            }
        });

        // Bound to the view lifecycle owner, like the point store one, so this observer is
        // removed along with the view.
        mHistoryViewModel.getSeriesLiveData().observe(getViewLifecycleOwner(), historySeriesList -> {
            if (mHistoryAdapter != null) {
                mHistoryAdapter.setHistorySeriesData(historySeriesList);
            }
        });

        // On rescode 0 the user data is saved first, and only then does VipUtil.isVip() decide the
        // icon. The grade icon shows only when vnjoy is present, getAt() and getAs() are both 1
        // and the user is VIP; otherwise an empty URL clears it. On rescode 10001 the VIP info is
        // cleared, and any other rescode changes nothing.
        mUserInfoViewModel.getUserInfoResult().observe(this, new ResultObserver<SvrUserInfoResult>() {
            @Override
            public void onSuccess(@NonNull SvrUserInfoResult result) {
                if (result.getRescode() == 0) {
                    UserSession.saveUserInfo(result.getUser(), result.getVnjoy());
                    if (result.getVnjoy() != null && result.getVnjoy().getAt() == 1 && result.getVnjoy().getAs() == 1
                            && VipUtil.isVip()) {
                        mPersonAdapter.getHeadInfoAdapter().setVipIconUrl(result.getVnjoy().getGrade().getIcon());
                    } else {
                        mPersonAdapter.getHeadInfoAdapter().setVipIconUrl("");
                    }
                    mPersonAdapter.getHeadInfoAdapter().setUserInfo(result.getUser());
                    mPersonAdapter.getHeadInfoAdapter().notifyDataSetChanged();
                    mEntryAdapter.updateVipInfo(result.getVnjoy());
                    controlVipEntry();
                } else if (result.getRescode() == 10001) {
                    mEntryAdapter.updateVipInfo(null);
                    controlVipEntry();
                }
            }

            @Override
            public void onFailure(@Nullable SvrUserInfoResult result) {
                ToastUtils2.show(getString(R.string.try_again));
            }
        });

        mEntranceViewModel.getEntranceLiveDate().observe(this, new ResultObserver<SvrFuncEntrance>() {
            @Override
            public void onSuccess(@NonNull SvrFuncEntrance svrFuncEntrance) {
                // Only rescode 0 updates the grid; other codes are ignored without a message, and
                // only a failed result shows the retry toast.
                if (svrFuncEntrance.getRescode() == 0) {
                    mPersonAdapter.getGridAdapter().setDataFromNetOrDb(svrFuncEntrance.getItems());
                }
            }

            @Override
            public void onFailure(@Nullable SvrFuncEntrance entrance) {
                ToastUtils2.show(R.string.try_again);
            }
        });

        // A new view-lifecycle observer receives the latest stored value right away, so without
        // the mPointStoreRequested check, recreating the view would open the mall again. The flag
        // is cleared before acting, so one tap leads to at most one navigation or toast.
        mPointInfoViewModel.getPointStore().observe(getViewLifecycleOwner(), new ResultObserver<SvrPointStoreUrl>() {
            @Override
            public void onSuccess(@NonNull SvrPointStoreUrl result) {
                if (!mPointStoreRequested) {
                    return;
                }
                mPointStoreRequested = false;
                // An empty URL in a successful result is handled the same way as a failure.
                if (!TextUtils.isEmpty(result.getUrl())) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PtMallBrowserActivity.class);
                    intent.putExtra("url", result.getUrl());
                    intent.putExtra("title", getString(R.string.exchange_gift));
                    intent.putExtra("need_show_goto", false);
                    startActivity(intent);
                } else {
                    ToastUtils2.show(R.string.try_again);
                }
            }

            @Override
            public void onFailure(@Nullable SvrPointStoreUrl result) {
                if (!mPointStoreRequested) {
                    return;
                }
                mPointStoreRequested = false;
                ToastUtils2.show(R.string.try_again);
            }
        });
    }

    /**
     * Starting the login flow is a side effect of this check. The caller gets false and does
     * nothing now, and on success the item is replayed through clickToJump.
     */
    private boolean isLogin(GridItem item, String source) {
        if (!UserSession.isLogin()) {
            startLogin(item, source);
            return false;
        }
        return true;
    }

    private void enterScanCode() {
        Intent intent = new Intent(mActivity, ScanQRcodeActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * Contributing needs both a login and a bound phone; otherwise the combined login-and-bind
     * flow starts with the item so it can be replayed.
     */
    private boolean isLoginAndBind(GridItem item) {
        if (UserSession.isLogin() && UserSession.isPhoneBound()) {
            return true;
        } else {
            startLoginAndBind(item);
            return false;
        }
    }

    /**
     * Each case either builds an Intent, launched at the end, or performs its action directly and
     * leaves intent null. Login-gated cases also leave it null when the user is not logged in, so
     * nothing opens then.
     */
    private void clickToJump(GridItem item) {
        Intent intent = null;
        switch (item.getId()) {
        case 0:
            // 观看历史
            intent = new Intent(mActivity, PlayHistoryActivity2.class);
            EventTracker.track(mActivity, "myinfo_item_click", "历史记录");
            break;
        case 1:
            // 关注
            if (isLogin(item, "我的")) {
                // Following opens the home activity on its hot tab with hot_tab_type 1, not a
                // separate screen.
                intent = new Intent(mActivity, HanjuHomeActivity.class);
                intent.putExtra("tab", "hot");
                intent.putExtra("hot_tab_type", 1);
                EventTracker.track(mActivity, "myinfo_item_click", "我的关注");
            }
            break;
        case 2:
            // 消息
            if (isLogin(item, "我的")) {
                intent = new Intent(mActivity, MyMessageV2Activity.class);
                EventTracker.track(mActivity, "myinfo_item_click", "我的消息");
            }
            break;
        case 3:
            // 收藏
            if (isLogin(item, "我的")) {
                intent = new Intent(mActivity, MyCollectionActivity.class);
                EventTracker.track(mActivity, "myinfo_item_click", "我的收藏");
            }
            break;
        case 4:
            // Tracked before the login-and-bind gate, so the tap is counted even when the user
            // still has to log in or bind a phone.
            EventTracker.track(mActivity, "draft_click", "person_center");
            // 投稿
            if (isLoginAndBind(item)) {
                intent = new Intent(mActivity, VideoDraftSelectActivity.class);
                intent.putExtra("from", "我的");
                EventTracker.track(mActivity, "myinfo_item_click", "视频投稿");
            }
            break;
        case 5:
            // 投稿管理
            if (isLogin(item, "我的")) {
                intent = new Intent(mActivity, VideoDraftManagerActivity2.class);
                EventTracker.track(mActivity, "myinfo_item_click", "投稿管理");
            }
            break;
        case 6:
            // 答题
            if (isLogin(item, "我的")) {
                KstLabelHelper.show(mActivity, mCenter, "kst_set");
                EventTracker.track(mActivity, "myinfo_item_click", "答题");
            }
            break;
        case 7:
            // 积分商城
            if (mPointInfoViewModel != null) {
                mPointStoreRequested = true;
                mPointInfoViewModel.requestPointStore(null);
            }
            EventTracker.track(mActivity, "myinfo_item_click", "积分商城");
            break;
        case 8:
            // 游戏广场
            EventTracker.track(mActivity, "myinfo_item_click", "游戏广场");
            // The request parameters come from the item's extra field. The result opens a browser
            // from inside the callback, and the outer intent stays null for this case.
            Map<String, String> params = CateHelper.buildParams(item.getExtra());
            RxHelper.subscribe(
                    ServiceFactory.create(ZwwService.class).getZwwUrl(params),
                    new io.reactivex.functions.Consumer<SvrZwwUrl>() {
                        @Override
                        public void accept(SvrZwwUrl result) throws Exception {
                            if (result != null && result.getRescode() == 0) {
                                Intent intent = new Intent(mActivity, BrowserActivity.class);
                                intent.putExtra("url", result.getUrl());
                                intent.putExtra("title", item.getName());
                                intent.putExtra("need_show_goto", false);
                                // Full screen is true only when the item's open type equals
                                // AppConstants.OPEN_TYPE_FULLSCREEN.
                                intent.putExtra(
                                        "fullscreen",
                                        Boolean.valueOf(TextUtils.equals(AppConstants.OPEN_TYPE_FULLSCREEN, item.getOpenType())));
                                mActivity.startActivity(intent);
                            } else if (result != null && result.getRescode() == 10001) {
                                // 10001 时不提示
                            } else {
                                // The server's own message is shown when it has one, and the
                                // generic load error otherwise, including when the result is null.
                                if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                                    ToastUtils2.show(result.getMessage());
                                } else {
                                    ToastUtils2.show(R.string.load_error);
                                }
                            }
                        }
                    });
            break;
        case 9:
            // i阅读
            intent = new Intent(mActivity, IReaderEntranceActivity.class);
            EventTracker.track(mActivity, "myinfo_item_click", "小说");
            break;
        case 10:
            // 乐花卡
            String lehuaUrl = JsonUtils.fromJson(item.getExtra(), String.class);
            if (!TextUtils.isEmpty(lehuaUrl)) {
                AdBridgeLauncher.open(getActivity(), lehuaUrl, null);
            }
            EventTracker.track(mActivity, "myinfo_item_click", "乐花卡");
            break;
        case 11: // 签到
            if (mSignRl != null) {
                // Reuses the sign button's click listener, so the login check and the TaskActivity
                // launch happen in one place.
                mSignRl.performClick();
            }
            break;
        case 12:
            //追剧
            intent = new Intent(mActivity, MyChaseDramaActivity.class);
            EventTracker.track(mActivity, "myinfo_item_click", "追剧");
            break;
        case 13:
            // Opens the item's jump URL and tracks it under the item's name, so any entry with
            // this id gets its own name in the analytics event.
            AdBridgeLauncher.open(mActivity,
                    item.getJumpUrl(), null);
            EventTracker.track(mActivity, "myinfo_item_click", item.getName());
            break;
        default:
            break;
        }
        if (intent != null) {
            mActivity.startActivity(intent);
        }
    }

    /**
     * Assumes onActivityCreated has assigned the adapters, since mCacheAdapter and mEntryAdapter
     * are used without null checks. The flag goes only to loadFuncEntrance: false on resume, true
     * on pull-to-refresh, after login and from the settings callback.
     */
    private void updateData(boolean cleanFuncEntrance) {
        mSettingAdapter.notifyDataSetChanged();

        // Check-in info is requested only for logged-in users; when logged out, updateSignButton
        // hides the sign button regardless of mTaskInfo.
        if (UserSession.isLogin()) {
            mCheckInfoViewModel.requestCheckInfo();
        }

        mCacheAdapter.reloadData();

        mEntranceViewModel.loadFuncEntrance(cleanFuncEntrance);

        if (UserSession.isLogin()) {
            mUserInfoViewModel.getUserInfo();
        } else {
            // When logged out no user info is fetched, so the VIP entry is reset directly.
            mEntryAdapter.updateVipInfo(null);
        }

        mHistoryViewModel.getSeriesDataFromDB(0);
    }

    private void startLogin(GridItem item, String source) {
        // A failed or cancelled login does nothing. On success the screen and reminders refresh, a
        // HanjuHomeActivity host reloads its star index, and the pending item, if any, is
        // replayed.
        mLoginScopeCoroutines.loginWithAli(mActivity, source, mCenter, true, success -> {
            if (!success) {
                return;
            }
            updateData(true);
            MessageReminderHelper.checkRemind(true);
            FragmentActivity activity = getActivity();
            if (activity instanceof HanjuHomeActivity) {
                ((HanjuHomeActivity)activity).loadStarIndex();
            }
            if (item != null) {
                clickToJump(item);
            }
        });
    }

    private void startLoginAndBind(GridItem item) {
        // The title and bindEntry values are passed to the phone-binding step that follows a
        // successful login.
        Bundle param = new Bundle();
        param.putString("title", DimenUtils.getString(R.string.bind_phone_to_contribute));
        param.putString("bindEntry", "投稿");
        mLoginScopeCoroutines.loginWithAli(mActivity, PageSourceHelper.getLoginSource("我的", "投稿"),
                mCenter, true,
                success -> {
                    if (!success) {
                        return;
                    }
                    // Binding is started first, then updateData runs straight away without waiting
                    // for it, so the screen reflects the new login even if binding later fails.
                    // The item is replayed only when binding succeeds.
                    mLoginScopeCoroutines.bindWithAli(mActivity, param, mCenter, bindSuccess -> {
                        if (!bindSuccess) {
                            return;
                        }
                        if (item != null) {
                            clickToJump(item);
                        }
                    });
                    updateData(true);
                    FragmentActivity activity = getActivity();
                    if (activity instanceof HanjuHomeActivity) {
                        ((HanjuHomeActivity)activity).loadStarIndex();
                    }
                });
    }

    private void updateSignButton() {
        // Logged out or in review mode, the button is hidden and any wiggle is stopped. Otherwise
        // it is shown, and without check-in info the icon is left as it was.
        if (!UserSession.isLogin() || VipUtil.isReviewMode()) {
            mSignRl.setVisibility(View.GONE);
            cancelSignAnimation();
            return;
        } else {
            mSignRl.setVisibility(View.VISIBLE);
        }
        if (mTaskInfo == null) {
            return;
        }
        // Already checked in shows the signed icon at rest; not checked in shows the unsigned icon
        // and starts the repeating wiggle.
        if (mTaskInfo.isHasCheckin()) {
            mSignIcon.setImageResource(R.mipmap.person_signed_icon);
            cancelSignAnimation();
        } else {
            mSignIcon.setImageResource(R.mipmap.person_no_sign_icon);
            startSignAnimation();
        }
    }

    /**
     * The cache-delete, video-room-refresh and cache-add events all reload only the horizontal
     * cache row, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoCacheItemDeleteEvent event) {
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoRoomRefreshEvent event) {
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoCacheItemAddEvent event) {
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BusEventReminder event) {
        // The reminder's message count becomes the badge on the grid's message entry. The grid
        // adapter is checked first because this can arrive before it exists.
        int messageCount = event.getMc();
        if (mPersonAdapter.getGridAdapter() != null) {
            mPersonAdapter.getGridAdapter().setMessageCount(messageCount);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show do not pass through onResume, so history is reloaded from the database
        // here each time the fragment becomes visible again.
        if (!hidden) {
            mHistoryViewModel.getSeriesDataFromDB(0);
        }
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration from onCreate, drops the subscriptions held in the
        // composite disposable, releases the history ViewModel's coroutine, and stops the wiggle
        // so no restart stays posted on the icon.
        EventBus.getDefault().unregister(this);
        mCompositeDisposable.clear();
        mHistoryViewModel.releaseCoroutine();
        cancelSignAnimation();
    }
}

/*
 * Runs the points task center screen: a pull-to-refresh task list fed by PointInfoViewModel and
 * CheckInViewModel, whose LiveData results are observed in initData and pushed into
 * TaskDelegateAdapter, while the adapter calls back into this activity through TaskCallback for
 * check-in, daily launch, point pickup, product exchange, reward videos and navigation. onCreate
 * must call getViews, then setViews, then initData, because setViews wires listeners onto the
 * found views and the observers use the adapter, refresh layout and float button that the earlier
 * steps set. A product exchange passes through a confirm dialog, an optional reward ad, an
 * exchange request and possibly repeated order-result queries, with the product and order details
 * kept in fields between those callbacks. Order polling reuses one Handler-posted Runnable and
 * counts down mRemainTimes, which is reset to REQUEST_REMAIN_TIME whenever polling ends. onResume
 * refreshes the list unless playVideoAD set mSkipRefresh.
 */
package com.brirenix.hanju.point;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.carp.alibenifit.AliTaskData;
import com.brirenix.hanju.carp.alibenifit.BenefitData;
import com.brirenix.hanju.carp.alibenifit.BenefitUnit;
import com.brirenix.hanju.carp.reward.RewardAdType;
import com.brirenix.hanju.carp.reward.RewardCoroutines;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.config.FeatureSwitch;
import com.brirenix.hanju.tools.click.ClickThrottle;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model2.data.parse.RewardTokenInfo;
import com.brirenix.hanju.model2.data.parse.SvrExchangeResultInfo;
import com.brirenix.hanju.model2.data.parse.SvrPickupPoint;
import com.brirenix.hanju.model2.data.parse.SvrProductBean;
import com.brirenix.hanju.model2.data.parse.SvrProductOrderBean;
import com.brirenix.hanju.model2.data.parse.SvrProductOrderResultBean;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.point.model.CheckInViewModel;
import com.brirenix.hanju.point.model.PointInfoViewModel;
import com.brirenix.hanju.point.model.PointTracker;
import com.brirenix.hanju.point.model.TaskCallback;
import com.brirenix.hanju.point.model.bean.SvrCheckinResult;
import com.brirenix.hanju.point.model.bean.SvrPointInfo;
import com.brirenix.hanju.point.model.bean.SvrPointStoreUrl;
import com.brirenix.hanju.point.model.bean.SvrTask;
import com.brirenix.hanju.point.model.bean.SvrTaskData;
import com.brirenix.hanju.point.model.bean.TaskType;
import com.brirenix.hanju.point.ui.adapter.TaskDelegateAdapter;
import com.brirenix.hanju.point.ui.view.PointRewardToast;
import com.brirenix.hanju.refresh.HJRefreshLayout;
import com.brirenix.hanju.tracking.TrackingHelper;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.dialogs.LoadingDialog;
import com.brirenix.hanju.ui.activity.EditMyDataActivity;
import com.brirenix.hanju.ui.activity.HanjuHomeActivity;
import com.brirenix.hanju.ui.activity.browser.PtMallBrowserActivity;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.brirenix.hanju.ui.fragments.dialog.style.ExchangeVipDialogFragment;
import com.brirenix.hanju.util.res.DimenUtils;
import com.ralmeza.common.advertisement.bridge.AdBridgeLauncher;
import com.ralmeza.common.advertisement.report.AdStatsReporter;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.litepal.LitePalApplication;

public class TaskActivity extends BaseHJFragmentActivity implements TaskCallback {

    /**
     * Delay in milliseconds, here 1000, between an order-result response of 50005 and the next
     * order-result query posted on mRequestHandler.
     */
    private static final int TIME_INTERVAL = 1 * 1000;
    /**
     * Retry budget for order-result polling: after the first query, up to four more are sent, so a
     * run of 50005 responses yields five queries in total before the runnable gives up.
     */
    private static final int REQUEST_REMAIN_TIME = 4;

    /**
     * Renders the tasks from each SvrPointInfo and reports task taps back to this activity, which
     * setViews registers as its TaskCallback.
     */
    private TaskDelegateAdapter     mTaskAdapter;

    private RecyclerView            mTaskRecyclerView;
    private HJRefreshLayout         mRefreshLayout;
    private ImageView               mAliFloatButton;

    private PointInfoViewModel      mPointInfoViewModel;
    private CheckInViewModel        mCheckInViewModel;

    private LoginScopeCoroutines    mLoginScopeCoroutines;
    private DialogFragmentCenter    mDialogFragmentCenter;
    /**
     * Latest benefit result whose benefits list was non-empty; the float button click uses only
     * its first BenefitUnit.
     */
    private BenefitData             mAliBenefit;

    private RewardCoroutines        mRewardCoroutines;
    /**
     * Product id, name and highlight words are written only when an exchange dialog is confirmed,
     * and are read later by the exchange and order-result observers to build the success dialog.
     */
    private String                  mProductId;
    private String                  mProductName;
    private String                  mProductLightWords;
    /**
     * Order number and channel code come from an exchange response with ptype 1; the polling
     * runnable reads these fields each time it runs rather than capturing them.
     */
    private String                  mProductOrder;
    private Integer                 mProductChannelCode;
    /**
     * Created at construction, so it posts to the looper of the thread that builds the activity.
     */
    private Handler                 mRequestHandler = new Handler();
    /**
     * Built once on the first 50005 response and reused for every later poll.
     */
    private Runnable                mRequestRunnable;
    /**
     * Remaining order-result queries; decremented by requestDateResult and reset when polling
     * stops.
     */
    private int                     mRemainTimes = REQUEST_REMAIN_TIME;
    /**
     * Built in setViews; showLoadingDialog checks it for null and tracks whether it is already
     * showing.
     */
    private Dialog                  mProgressDialog;
    /**
     * 为true时onResume跳过一次自动刷新
     */
    private boolean                 mSkipRefresh = false;

    /**
     * Builds the arguments for ExchangeVipDialogFragment using the finish layout, with an optional
     * highlighted span of the product name inside the content text. For example, name "ABC月卡" with
     * light words "月卡" gives indexOf 3, start 3 + 5 = 8 and end 10, which covers "月卡" after the
     * five-character prefix.
     */
    private void createExVipSuccessDialog(String productName, @Nullable String lightWords, @Nullable String contentHint) {
        Bundle more = new Bundle();
        more.putInt("layout", R.layout.exchange_vip_finish_dialog_fragment);
        more.putString("title", "兑换成功");
        // The highlight offsets below assume the content starts with the fixed prefix directly
        // followed by the product name, so the text order here must not change.
        more.putString("content", "你已经开通" + productName + "\n" + contentHint);
        if (lightWords != null) {
            // Without a match no color range is added, and the content is shown unhighlighted.
            if (productName.contains(lightWords)) {
                // 5为前缀“你已经开通”的长度
                int indexStart = productName.indexOf(lightWords) + 5;
                int indexEnd = indexStart + lightWords.length();
                more.putInt("contentColorStart", indexStart);
                more.putInt("contentColorEnd", indexEnd);
            }
        }
        more.putString("confirm", "开启V享之旅");
        // Nothing is shown if this runs before setViews creates the dialog center.
        if (mDialogFragmentCenter != null) {
            mDialogFragmentCenter.show(ExchangeVipDialogFragment.class, new BaseDialogFragment.DialogCallback() {
                @Override
                public void onShown(BaseDialogFragment dialogFragment) {}

                @Override
                public void onDismissed(BaseDialogFragment dialogFragment) {
                    // Any dismissal refreshes the list and hides the loading dialog; only a true
                    // result, the confirm action, goes on to open the home activity and close this
                    // screen.
                    mRefreshLayout.autoRefresh();
                    showLoadingDialog(false);
                    Object vResult = dialogFragment.getResultFromFrag();
                    boolean result = false;
                    if (vResult != null) {
                        result = (boolean) vResult;
                    }
                    if (result) {
                        Intent intent = new Intent(TaskActivity.this, HanjuHomeActivity.class);
                        intent.putExtra("tab", 1);
                        intent.putExtra("subTab", 2);
                        startActivity(intent);
                        finish();
                    }
                    // Resets the result stored on the fragment after it has been read.
                    dialogFragment.clearResult();
                }
            }, more);
        }
    }

    private void getViews() {
        mTaskRecyclerView = findViewById(R.id.task_rv);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mAliFloatButton = findViewById(R.id.ali_float_btn);
    }

    /**
     * Looks for the first carp task of type ALIBROWSE and stops there even when its limit is
     * reached; it counts as a hit only while cpCount is below cpLimit, e.g. 2 of 3 triggers a
     * benefit query while 3 of 3 does not.
     */
    private void handleCarpTask(SvrPointInfo pointInfo) {
        boolean hitTask = false;
        SvrTaskData aliBenefitTask = null;
        if (pointInfo.getCarpTasks() != null && !pointInfo.getCarpTasks().isEmpty()) {
            for (SvrTask task : pointInfo.getCarpTasks()) {
                if (TextUtils.equals(task.getType(), TaskType.ALIBROWSE.getType())) {
                    EventTracker.track(LitePalApplication.getContext(), "task_ali_benefit_pass");
                    if (task.getCpCount() < task.getCpLimit()) {
                        hitTask = true;
                        aliBenefitTask = task.getData();
                    }
                    break;
                }
            }
        }
        // A query is sent only when a task hit, it carries data and the feature switch is on; in
        // every other case the float button is hidden. The button is shown only later, by the
        // benefit query observer.
        if (hitTask && aliBenefitTask != null && FeatureSwitch.aliBenefit.isEnabled()) {
            // 触发阿里权益请求
            mPointInfoViewModel.queryAliBenefit(aliBenefitTask.getAcode(), aliBenefitTask.getPid());
            EventTracker.track(LitePalApplication.getContext(), "task_ali_benefit_request");
        } else {
            mAliFloatButton.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the latest point info in the PointManager singleton, before the adapter receives it.
     */
    private void handlePointInfo(SvrPointInfo pointInfo) {
        PointManager.getInstance().update(pointInfo);
    }

    private void initData() {
        mPointInfoViewModel = ViewModelProviders.of(this).get(PointInfoViewModel.class);
        // On each successful point info load the refresh ends, the data is stored and handed to
        // the adapter, check-in is attempted if not yet complete, and the benefit task is
        // evaluated; on error only the refresh ends.
        mPointInfoViewModel.getPointInfo().observe(this, new ResultObserver<SvrPointInfo>() {
            @Override
            public void onSuccess(@NonNull SvrPointInfo data) {
                mRefreshLayout.completeRefreshWithToast(true);
                handlePointInfo(data);
                mTaskAdapter.setData(data);
                if (!TaskType.CHECKIN.isComplete()) {
                    // A successful check-in calls requestPointInfo, which brings another result
                    // through this observer.
                    mCheckInViewModel.checkIn();
                }
                handleCarpTask(data);
            }

            @Override
            public void onError(@Nullable SvrPointInfo errorData) {
                mRefreshLayout.completeRefreshWithToast(false);
            }
        });

        // Opens the points mall browser when the server returns a non-empty URL; an empty URL and
        // an error both show the retry toast.
        mPointInfoViewModel.getPointStore().observe(this, new ResultObserver<SvrPointStoreUrl>() {
            @Override
            public void onSuccess(@NonNull SvrPointStoreUrl data) {
                if (!TextUtils.isEmpty(data.getUrl())) {
                    Intent intent = new Intent();
                    intent.setClass(TaskActivity.this, PtMallBrowserActivity.class);
                    intent.putExtra("url", data.getUrl());
                    intent.putExtra("title", getString(R.string.exchange_gift));
                    intent.putExtra("need_show_goto", false);

                    startActivity(intent);
                } else {
                    ToastUtils2.show(R.string.try_again);
                }
            }

            @Override
            public void onError(@Nullable SvrPointStoreUrl errorData) {
                ToastUtils2.show(R.string.try_again);
            }
        });

        mPointInfoViewModel.getPickupPointResult().observe(this, new ResultObserver<SvrPickupPoint>() {
            @Override
            public void onSuccess(@NonNull SvrPickupPoint data) {
                // Success needs both rescode 0 and isSuccess; then point info is reloaded and the
                // toast shows the picked-up count.
                if (data.getRescode() == 0 && data.isSuccess()) {
                    requestPointInfo();
                    new PointRewardToast("已领取", String.valueOf(data.getPointCount()), "积分").show();
                    TrackingHelper.getInstance().track();
                } else {
                    ToastUtils2.show(R.string.try_again);
                }
            }

            @Override
            public void onError(@Nullable SvrPickupPoint errorData) {
                ToastUtils2.show(R.string.try_again);
            }
        });

        // Handles the exchange request result: rescode 0 with ptype 1 starts order-result
        // querying, rescode 0 with another ptype shows the success dialog, and everything else
        // falls through to the failure toast.
        mPointInfoViewModel.getExchangeVipResult().observe(this, new ResultObserver<SvrProductOrderBean>() {
            @Override
            public void onSuccess(@NonNull SvrProductOrderBean data) {
                if (data.getRescode() == 0) {
                    EventTracker.track(LitePalApplication.getContext(), "task_vnjoy_redeem_success");
                    // ptype为1时需要查询订单结果
                    if (data.getPtype() != null && data.getPtype() == 1) {
                        // Saved in fields so the polling runnable can query the same order again.
                        mProductOrder = data.getOrderNo();
                        mProductChannelCode = data.getChannelCode();
                        if (mProductOrder != null && mProductChannelCode != null) {
                            mPointInfoViewModel.exchangeProductOrderResult(mProductOrder, mProductChannelCode);
                        }
                        // Returns even when order number or channel code is missing, in which case
                        // no query is sent and no message is shown.
                        return;
                    } else {
                        if (!TextUtils.isEmpty(mProductName)) {
                            createExVipSuccessDialog(mProductName, mProductLightWords, "");
                            mRefreshLayout.autoRefresh();
                            return;
                        }
                    }
                }
                // Reached for a non-zero rescode, and also for rescode 0 without ptype 1 when the
                // stored product name is empty.
                mRefreshLayout.autoRefresh();
                ToastUtils2.show("兑换失败");
            }

            @Override
            public void onError(@Nullable SvrProductOrderBean errorData) {
                ToastUtils2.show(R.string.try_again);
            }
        });

        // Handles order-result queries. Success needs rescode 0, a redeem record with an expiry
        // and a product name; 50005 schedules another query; any other outcome ends polling
        // without a dialog.
        mPointInfoViewModel.getExchangeVipOrderResult().observe(this, new ResultObserver<SvrProductOrderResultBean>() {
            @Override
            public void onSuccess(@NonNull SvrProductOrderResultBean data) {
                if (data.getRescode() == 0) {
                    SvrExchangeResultInfo result = data.getRedeem();
                    if (result != null) {
                        Long expectExpire = result.getExpectExpire();
                        if (expectExpire != null && !TextUtils.isEmpty(mProductName)) {
                            // The expiry time is formatted into the second line of the success
                            // dialog content.
                            String contentHint = "到期时间" + NumberFormatter.formatDate(expectExpire);
                            createExVipSuccessDialog(mProductName, mProductLightWords, contentHint);

                            // Resets the budget so the next exchange starts with the full retry
                            // count.
                            mRemainTimes = REQUEST_REMAIN_TIME;
                            showLoadingDialog(false);
                            mRefreshLayout.autoRefresh();
                            return;
                        }
                    }
                } else if (data.getRescode() == 50005) {
                    // 50005时延时再次查询订单结果，最多REQUEST_REMAIN_TIME次
                    if (mRequestRunnable == null) {
                        // The runnable first checks the budget: at zero it resets the count, hides
                        // the loading dialog, refreshes and stops; otherwise it sends one more
                        // query.
                        mRequestRunnable = () -> {
                            if (mProductOrder != null && mProductChannelCode != null) {
                                if (mRemainTimes <= 0) {
                                    mRemainTimes = REQUEST_REMAIN_TIME;
                                    showLoadingDialog(false);
                                    mRefreshLayout.autoRefresh();
                                    return;
                                }
                                // requestDateResult sends the query and returns the decremented
                                // count, e.g. 4 becomes 3.
                                mRemainTimes = requestDateResult(mProductOrder, mProductChannelCode, mRemainTimes);
                            }
                        };
                    }
                    // Each 50005 response schedules exactly one run after TIME_INTERVAL, and the
                    // loading dialog stays up between polls.
                    mRequestHandler.postDelayed(mRequestRunnable, TIME_INTERVAL);
                    showLoadingDialog(true);
                    return;
                }
                // Ends polling for rescode 0 without a usable redeem record and for other codes.
                showLoadingDialog(false);
                mRefreshLayout.autoRefresh();
                mRemainTimes = REQUEST_REMAIN_TIME;
            }

            @Override
            public void onError(@Nullable SvrProductOrderResultBean errorData) {
                // A failed query ends polling and points the user to the points detail page.
                showLoadingDialog(false);
                mRefreshLayout.autoRefresh();
                ToastUtils2.show("请到积分详情查看权益");
                mRemainTimes = REQUEST_REMAIN_TIME;
            }
        });

        mCheckInViewModel = ViewModelProviders.of(this).get(CheckInViewModel.class);
        // A successful check-in is tracked, reloads point info and shows the points earned;
        // unsuccessful results and errors are ignored.
        mCheckInViewModel.getCheckInResult().observe(this, new ResultObserver<SvrCheckinResult>() {
            @Override
            public void onSuccess(@NonNull SvrCheckinResult data) {
                if (data.isSuccess()) {
                    PointTracker.getInstance().track();
                    requestPointInfo();
                    new PointRewardToast("哇～签到获得", String.valueOf(data.getPointCount()), "积分，明天继续哦！").show();
                    TrackingHelper.getInstance().track();
                }
            }

            @Override
            public void onError(@Nullable SvrCheckinResult errorData) {}
        });
        mCheckInViewModel.getDLaunchResult().observe(this, new ResultObserver<SvrCheckinResult>() {
            @Override
            public void onSuccess(@NonNull SvrCheckinResult data) {
                // Marked on every delivered result, even an unsuccessful one, so onResume stops
                // requesting it; an error leaves the flag unset and the next onResume tries again.
                PointManager.getInstance().markDailyLaunched();
                if (data.isSuccess()) {
                    requestPointInfo();
                    new PointRewardToast("哇～每日启动获得", String.valueOf(data.getPointCount()), "积分，明天继续哦！").show();
                    TrackingHelper.getInstance().track();
                }
            }

            @Override
            public void onError(@Nullable SvrCheckinResult errorData) {

            }
        });

        mPointInfoViewModel.getAliBenefitQueryResult().observe(this, new ResultObserver<AliTaskData>() {
            @Override
            public void onSuccess(@NonNull AliTaskData data) {
                // The button appears only for status 0 with at least one benefit; the first
                // benefit's impression URL is reported when present.
                if (data.getStatus() == 0 && data.getData() != null && data.getData().getBenefits() != null
                                && !data.getData().getBenefits().isEmpty()) {
                    mAliBenefit = data.getData();
                    mAliFloatButton.setVisibility(View.VISIBLE);
                    BenefitUnit unit = mAliBenefit.getBenefits().get(0);
                    if (unit != null && !TextUtils.isEmpty(unit.getImpUrl())) {
                        AdStatsReporter.report(unit.getImpUrl());
                    }
                    EventTracker.track(LitePalApplication.getContext(), "task_ali_benefit_show");
                }
            }

            @Override
            public void onError(@Nullable AliTaskData errorData) {
                // On error the button keeps its current visibility.
                Log.e("TaskActivity", "ali benefit onError:" + errorData);
            }
        });
    }

    /**
     * Sends one order-result query and returns the budget minus one.
     */
    private int requestDateResult(String orderId, int channelCode, int remainTimes) {
        mPointInfoViewModel.exchangeProductOrderResult(orderId, channelCode);
        return remainTimes - 1;
    }

    /**
     * Used by pull-to-refresh, point pickup, check-in, daily launch and phone binding; each call
     * also records the benefit init event.
     */
    private void requestPointInfo() {
        mPointInfoViewModel.requestPointInfo();
        EventTracker.track(LitePalApplication.getContext(), "task_ali_benefit_init");
    }

    /**
     * Creates the helpers, list adapter and listeners; must run after getViews because it uses the
     * found views.
     */
    private void setViews() {
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
        mDialogFragmentCenter = new DialogFragmentCenter(this);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        mTaskAdapter = new TaskDelegateAdapter(layoutManager);
        mTaskAdapter.setTaskCallback(this);

        // The same VirtualLayoutManager is given to the adapter and to the RecyclerView.
        mTaskRecyclerView.setLayoutManager(layoutManager);
        mTaskRecyclerView.setAdapter(mTaskAdapter);

        findViewById(R.id.back_rl).setOnClickListener(view -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        findViewById(R.id.points_detail_rl).setOnClickListener(view -> {
            startActivity(new Intent(this, PointBillsActivity.class));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Uses the first benefit unit: opens its click URL with ACTION_VIEW, and only if that
        // launch does not throw reports the browse and records the finish event; on any exception
        // it opens the H5 URL through AdBridgeLauncher instead.
        mAliFloatButton.setOnClickListener(view -> {
            if (mAliBenefit != null && mAliBenefit.getBenefits() != null && !mAliBenefit.getBenefits().isEmpty()) {
                BenefitUnit unit = mAliBenefit.getBenefits().get(0);
                if (unit != null && unit.getExtra() != null) {
                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(unit.getExtra().getClickUrl()));
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        mPointInfoViewModel.reportAliBrowse();
                        EventTracker.track(this, "task_ali_benefit_finish");
                    } catch (Exception e) {
                        AdBridgeLauncher.open(this, unit.getExtra().getClickH5Url(), null);
                    }
                    // 隐藏业务按钮
                    mAliFloatButton.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(unit.getClkUrl())) {
                        AdStatsReporter.report(unit.getClkUrl());
                    }
                    EventTracker.track(this, "task_ali_benefit_click");
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Pull-to-refresh requests point info; the point info observer ends the refresh on success
        // and on error.
        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override public void onRefreshBegin(PtrFrameLayout frame) {
                requestPointInfo();
            }
        });
        // Outside touches cannot close the loading dialog; the polling paths and onResume dismiss
        // it.
        mProgressDialog = new LoadingDialog.LoadingDialogBuilder(this).build();
        mProgressDialog.setCanceledOnTouchOutside(false);

        mRewardCoroutines = new RewardCoroutines(this);
    }

    /**
     * Shows or hides the dialog only when its state must change, so repeated calls during polling
     * are harmless.
     */
    private void showLoadingDialog(boolean isShow) {
        if (mProgressDialog != null) {
            if (isShow && !mProgressDialog.isShowing()) {
                mProgressDialog.show();
            } else if (!isShow && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void bindMobile() {
        Bundle bundle = new Bundle();
        bundle.putString("title", DimenUtils.getString(R.string.bind_user_phone));
        bundle.putString("bindEntry", "新手任务");
        mLoginScopeCoroutines.bindWithAli(TaskActivity.this, bundle, mDialogFragmentCenter, new LoginScopeCoroutines.Callbacks() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    requestPointInfo();
                }
            }
        });
    }

    @Override
    public void checkIn() {
        mCheckInViewModel.checkIn();
    }

    @Override
    public void dailyLaunch() {
        mCheckInViewModel.dailyLaunch();
    }

    @Override
    public void exchangeProduct(SvrProductBean product) {
        if (product == null) return;
        EventTracker.track(LitePalApplication.getContext(), "task_vnjoy_redeem_button_clicked");
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(product.getName())) {
            bundle.putString("content", "你将花费" + product.getPrice() + "积分兑换" + product.getName());
        }
        BaseDialogFragment.DialogCallback callback = null;
        // requirement非0时需要先看广告，否则直接兑换
        if (product.getRequirement() != null && product.getRequirement() != 0) {
            bundle.putInt("layout", R.layout.exchange_vip_dialog_fragment);
            bundle.putString("confirm", DimenUtils.getString(R.string.exchange_vip_play_ad));
            callback = new BaseDialogFragment.DialogCallback() {
                @Override
                public void onShown(BaseDialogFragment dialogFragment) {}

                @Override
                public void onDismissed(BaseDialogFragment dialogFragment) {
                    Object vResult = dialogFragment.getResultFromFrag();
                    boolean result;
                    if (vResult != null) {
                        result = (boolean) vResult;
                    } else {
                        result = false;
                    }
                    if (result) {
                        // Product fields are saved only on confirm, so a cancelled dialog leaves
                        // the previous values in place.
                        mProductId = product.getPid();
                        mProductName = product.getName();
                        mProductLightWords = product.getLightWords();
                        if (mRewardCoroutines != null) {
                            mRewardCoroutines.showReward(RewardAdType.Companion.getExchangeVipType(), dialogFragment.getContext(), null, new RewardCoroutines.Callback() {
                                @Override
                                public void onResult(boolean videoComplete, @Nullable RewardTokenInfo rewardInfo, @Nullable String errorMsg) {
                                    if (videoComplete) {
                                        // mProductId is read when the ad finishes, and the
                                        // exchange is sent only for a fully watched video.
                                        if (mProductId != null) {
                                            mPointInfoViewModel.exchangeProduct(mProductId);
                                        }
                                    }
                                }
                            });
                            EventTracker.track(LitePalApplication.getContext(), "task_vnjoy_redeem_reward_clicked");
                        }
                    }
                    // Resets the result stored on the fragment after it has been read.
                    dialogFragment.clearResult();
                }
            };
        } else {
            bundle.putInt("layout", R.layout.exchange_vip_direct_dialog_fragment);
            bundle.putString("confirm", DimenUtils.getString(R.string.exchange_vip_direct));
            callback = new BaseDialogFragment.DialogCallback() {
                @Override
                public void onShown(BaseDialogFragment dialogFragment) {}

                @Override
                public void onDismissed(BaseDialogFragment dialogFragment) {
                    Object vResult = dialogFragment.getResultFromFrag();
                    boolean result;
                    if (vResult != null) {
                        result = (boolean) vResult;
                    } else {
                        result = false;
                    }
                    // The direct path saves the same product fields and sends the exchange
                    // immediately.
                    if (result) {
                        mProductId = product.getPid();
                        mProductName = product.getName();
                        mProductLightWords = product.getLightWords();
                        if (mProductId != null) {
                            mPointInfoViewModel.exchangeProduct(mProductId);
                        }
                    }
                    dialogFragment.clearResult();
                }
            };
        }
        // Nothing is shown if the dialog center has not been created yet.
        if (mDialogFragmentCenter != null) {
            mDialogFragmentCenter.show(ExchangeVipDialogFragment.class, callback, bundle);
        }
    }

    @Override
    public void modifyConsummate() {
        startActi(EditMyDataActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_center);
        setImmerseLayout(findViewById(R.id.title_fl));

        getViews();
        setViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mSkipRefresh) {
            mRefreshLayout.autoRefresh();
        }
        mSkipRefresh = false;
        showLoadingDialog(false);
        if (!PointManager.getInstance().isDailyLaunched()) {
            mCheckInViewModel.dailyLaunch();
        }
    }

    @Override
    public void openPtMall() {
        if (mPointInfoViewModel != null) {
            mPointInfoViewModel.requestPointStore(null);
        }
    }

    @Override
    public void pickUpPoints(String taskCode, int pointCount) {
        if (mPointInfoViewModel != null) {
            mPointInfoViewModel.pickUpPoint(taskCode, pointCount);
        }
    }

    @Override
    public void playShortVideo() {
        Intent intent = new Intent(this, HanjuHomeActivity.class);
        intent.putExtra("tab", "hot");
        intent.putExtra("hot_tab_type", 2);
        startActivity(intent);
    }

    @Override
    public void playVideoAD() {
        if (ClickThrottle.getInstance().isAllowed("doPlayVideoADTask", 1000L)) {
            if (mRewardCoroutines != null) {
                mSkipRefresh = true;
                // 看广告
                mRewardCoroutines.showReward(RewardAdType.Companion.getVideoTaskType(), this, null, new RewardCoroutines.Callback() {
                    @Override
                    public void onResult(boolean videoComplete, @Nullable RewardTokenInfo rewardInfo, @Nullable String errorMsg) {
                        if (videoComplete) {
                            mRefreshLayout.autoRefresh();
                            EventTracker.track(LitePalApplication.getContext(), "task_rewardad_finished");
                        }
                    }
                });
                EventTracker.track(LitePalApplication.getContext(), "task_rewardad_do_clicked");
            }
        }
    }
}

/*
 * Launch splash screen that asks for the phone-state permission and then, whatever the answer,
 * starts the app. Startup sets up device identity, syncs favorites and loads follows, then loads a
 * splash ad into the container. If the favorites sync hits a disk I/O error, startup stops and a
 * dialog closes the activity. A six-second timeout on the shared handler guards the ad: listener
 * callbacks restart it, cancel it or end the splash. Each ad path ends in finishAndGo, which
 * routes to SplashActivity or HanjuHomeActivity.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDiskIOException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brirenix.hanju.ad.SplashAdManager;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.ThemeConfig;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.WindowUtils;
import com.brirenix.hanju.config.ConfigSwitch;
import com.brirenix.hanju.device.DeviceIdentity;
import com.brirenix.hanju.media.tools.ActivityWindowHelper;
import com.brirenix.hanju.model.provider.AppLaunchTracker;
import com.brirenix.hanju.model.provider.FavoriteProvider;
import com.brirenix.hanju.model.provider.FollowStore;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.module.screenshot.ScreenshotReportData;
import com.brirenix.hanju.module.screenshot.ScreenshotReporter;
import com.brirenix.hanju.permission2.DynamicPermissionsScopeCoroutines;
import com.brirenix.hanju.point.PointManager;
import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.tv_library.common.ChannelInfo;
import com.brirenix.hanju.tv_library.view.ConfirmDialog;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.module.vip.VipUtil;
import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;

import java.lang.ref.WeakReference;

public class WelcomeActivity extends BaseHJFragmentActivity {

    /**
     * Timeout in milliseconds, restarted from zero each time it is re-posted in onAdType and
     * onResetTimeout.
     */
    private static final int SPLASH_TIMEOUT_MILLIS = 6000;

    private SplashAdManager mSplashManager;
    private Handler handler;
    private ViewGroup mContainer;
    private ImageView mIconIV;
    private RelativeLayout mIconRL;
    /**
     * 广告已加载
     */
    private boolean mAdLoaded = false;
    /**
     * 是否是从应用启动图标打开
     */
    private boolean mLauncherOpen = true;
    /**
     * Stays -1 until onAdType reports a type; onAdLoaded checks it for 4 or 7 to decide whether to
     * resize the logo.
     */
    private int mAdType = -1;
    /**
     * Set only when the favorites sync fails; onPause and onResume then skip the ad manager and
     * show a toast instead.
     */
    private boolean mNoDiskSpaceToGo = false;
    private DynamicPermissionsScopeCoroutines mDynamicPermissionsScopeCoroutines;
    private DialogFragmentCenter mDialogFragmentCenter;
    private ConfirmDialog mTipDiaglog;

    /**
     * Runs when the ad has not loaded or finished in time: it notifies the manager and leaves the
     * screen, and records a timeout only for launcher opens.
     */
    private Runnable mSplashTimeoutCheckRunnable = () -> {
        mSplashManager.onTimeout();
        finishAndGo();

        if (mLauncherOpen) {
            AppLaunchTracker.markTimeout();
        }
    };

    @Override
    public ScreenShotData createScreenShotData() {
        ScreenShotData screenShotData = new ScreenShotData("welcome");
        ScreenshotReportData reportData = new ScreenshotReportData();
        // Reports 1 once onAdLoaded has run, even if the load failed.
        reportData.setCarp(mAdLoaded ? 1 : 0);
        screenShotData.setReport(ScreenshotReporter.toJson(reportData));
        return screenShotData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mObserveGlobalLiveData = false;
        super.onCreate(savedInstanceState);
        ConfigSwitch.apply(this, getWindow().getDecorView());
        handler = new Handler();
        mSplashManager = new SplashAdManager(handler);
        // A missing extra counts as a launcher open.
        mLauncherOpen = getIntent().getBooleanExtra("launcher_open", true);
        // If the intent only brought an existing task to the front, the activity closes before any
        // layout, launch tracking or permission request.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        } else {
            if (mLauncherOpen) {
                AppLaunchTracker.markLaunchStart();
            }
        }
        setContentView(R.layout.activity_welcome);
        ActivityWindowHelper.setTransparentStatusBar(getWindow());
        mContainer = (ViewGroup) findViewById(R.id.container);
        mIconIV = (ImageView) findViewById(R.id.loading_iv);
        mIconRL = (RelativeLayout) findViewById(R.id.icon_rl);

        mDialogFragmentCenter = new DialogFragmentCenter(this);
        mDynamicPermissionsScopeCoroutines = new DynamicPermissionsScopeCoroutines(this);

        // All later startup work runs from the permission callback, not from here.
        triggerRequestPermissionsIfNeeded();
    }

    private void triggerRequestPermissionsIfNeeded() {
        // The callback ignores granted, so the app starts whether the permission was granted or
        // denied; the preference records that the request was made here.
        mDynamicPermissionsScopeCoroutines.requestPhoneStatePermission(mDialogFragmentCenter, this, 1, granted -> {
            AppPref.putBoolean("permission_phone_state_in_welcome_request", true);
            startApp();
        });
    }

    /**
     * Device identity is set up before tracking and ads. If the sync fails, the method returns
     * before the ad loads and no timeout is posted, so only the dialog can end the activity.
     */
    private void startApp() {
        // 初始化设备信息
        initDeviceUid();
        // 沉浸式状态栏
        WindowUtils.setImmersive(getWindow(), 0, 0);
        VipUtil.onAppStart(mLauncherOpen);
        if (mLauncherOpen) {
            PointManager.getInstance().start();
            EventTracker.track(this, "app_user_interface_style",
                    ThemeConfig.Mode.isDark() ? "深色" : "浅色");
        }
        //处理下历史和追剧
        if (!_trySyncHistoryAndFollows()) {
            // 存储空间不足，停止启动
            return;
        }
        FollowStore.getInstance().load();
        // 初始化广告
        initSplashAd();
    }

    /**
     * Returns false only for SQLiteDiskIOException; any other exception from the sync propagates
     * out of startApp.
     */
    private boolean _trySyncHistoryAndFollows() {
        try {
            FavoriteProvider.getInstance().syncData();
        } catch (SQLiteDiskIOException e) {
            mTipDiaglog = ConfirmDialog.create(WelcomeActivity.this, null,
                    DimenUtils.getString(R.string.start_app_failed_might_no_space_left),
                    null, "知道了", null,
                    () -> {
                        // Clears the dialog reference before finishing, so a second click does not
                        // dismiss it again.
                        if (mTipDiaglog != null) {
                            mTipDiaglog.dismiss();
                            mTipDiaglog = null;
                        }
                        finish();
                    },
                    false);
            mTipDiaglog.show();
            mNoDiskSpaceToGo = true;
            return false;
        }
        return true;
    }

    /**
     * Failures are logged and ignored so startup continues; if DeviceIdentity.init throws,
     * ChannelInfo.init is skipped.
     */
    private void initDeviceUid() {
        //初始化设备信息
        try {
            DeviceIdentity.init();
            ChannelInfo.init();
        } catch (Exception e) {
            Log.e("WelcomeInit", "initUid", e);
        }
    }

    /**
     * The listener is set before loadAd so callbacks raised during loading reach it; the first
     * timeout is posted right after loadAd.
     */
    private void initSplashAd() {
        mSplashManager.setListener(new SplashAdManager.SplashAdListener() {
            @Override
            public void onAdType(int adType) {
                mAdType = adType;

                // Remove-then-post restarts the countdown, giving the ad a full six seconds from
                // when its type is known.
                handler.removeCallbacks(mSplashTimeoutCheckRunnable);
                handler.postDelayed(mSplashTimeoutCheckRunnable, SPLASH_TIMEOUT_MILLIS);

                mContainer.removeAllViews();
                // removeRule needs API 17, so older devices keep the XML layout unchanged.
                if (Build.VERSION.SDK_INT >= 17) {
                    // 广告类型4、7：容器自适应高度，图标区域排在容器下方
                    if (adType == 4
                            || adType == 7) {
                        // Types 4 and 7: the container wraps its content and is no longer held
                        // above the icon area, and the icon area fills whatever space remains
                        // below it.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        params.removeRule(RelativeLayout.ABOVE);
                        mContainer.setLayoutParams(params);

                        params = (RelativeLayout.LayoutParams) mIconRL.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.addRule(RelativeLayout.BELOW, R.id.container);
                        mIconRL.setLayoutParams(params);

                    } else {
                        // Other types: the icon area gets a fixed px210_750 height and the
                        // container fills the space above it.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIconRL.getLayoutParams();
                        params.height = (int) DimenUtils.getDimension(R.dimen.px210_750);
                        params.removeRule(RelativeLayout.BELOW);
                        mIconRL.setLayoutParams(params);

                        params = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.addRule(RelativeLayout.ABOVE, R.id.icon_rl);
                        mContainer.setLayoutParams(params);
                    }
                }
            }


            @Override
            public void onFinish() {
                // Posts to the handler that onCreate built on the main looper, so navigation runs
                // on the UI thread.
                finishAndGoOnUiThread();
            }

            @Override
            public void onFinishDelayed() {
                // 1秒后跳转
                delayFinishAndGo();
            }

            @Override
            public void onFinishNow() {
                finishAndGo();
            }

            @Override
            public void onResetTimeout() {
                // Restarts the six-second countdown at the manager's request.
                handler.removeCallbacks(mSplashTimeoutCheckRunnable);
                handler.postDelayed(mSplashTimeoutCheckRunnable, SPLASH_TIMEOUT_MILLIS);
            }

            @Override
            public void onAdLoaded(boolean success) {
                WelcomeActivity.this.onAdLoaded(success);
            }
        });
        mSplashManager.loadAd(new WeakReference<>(mContainer),
                new WeakReference<Object>(this));
        EventTracker.track(AppContextHolder.getInstance().getContext(), "carp_kp_init");
        handler.postDelayed(mSplashTimeoutCheckRunnable, SPLASH_TIMEOUT_MILLIS);
    }

    /**
     * Cancels the timeout on both success and failure; after this only listener callbacks or
     * onResume can end the splash.
     */
    private void onAdLoaded(boolean success) {
        mAdLoaded = true;

        handler.removeCallbacks(mSplashTimeoutCheckRunnable);
        if (success) {
            // Showing the icon area and resizing the logo are posted, so they run after the pending
            // layout pass and mIconRL.getHeight() reflects the wrap-content container.
            handler.post(() -> mIconRL.setVisibility(View.VISIBLE));
        }

        // 广告类型4、7：按图标区域的实际高度调整图标
        if ((mAdType == 4
                || mAdType == 7)
                && Build.VERSION.SDK_INT >= 17) {
            // Posted so that getHeight reads the size measured after the wrap-content layout
            // change.
            handler.post(() -> {
                // A height below px112_750 hides the logo. A height from px112_750 up to px210_750
                // swaps in the small logo at 252x72, centered vertically. A height of px210_750 or
                // more leaves the logo unchanged.
                if (mIconRL.getHeight() < DimenUtils.getDimension(R.dimen.px112_750)) {
                    mIconIV.setVisibility(View.GONE);
                } else if (mIconRL.getHeight() < DimenUtils.getDimension(R.dimen.px210_750)) {
                    RelativeLayout.LayoutParams params =
                            (RelativeLayout.LayoutParams) mIconIV.getLayoutParams();
                    params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.width = (int) DimenUtils.getDimension(R.dimen.px252_750);
                    params.height = (int) DimenUtils.getDimension(R.dimen.px72_750);
                    mIconIV.setLayoutParams(params);
                    mIconIV.setImageResource(R.mipmap.splash_small_logo);
                }
            });
        }
    }

    private void delayFinishAndGo() {
        handler.removeCallbacks(mSplashTimeoutCheckRunnable);
        // Waits one second, then leaves by the normal path; the timeout is cancelled first so it
        // cannot fire during the wait.
        handler.postDelayed(this::finishAndGo, 1000L);
    }

    private void finishAndGo() {
        handler.removeCallbacks(mSplashTimeoutCheckRunnable);
        // Detaches the listener so later ad callbacks no longer reach this activity.
        mSplashManager.setListener(null);
        // Non-launcher opens just close and return to whatever was below.
        if (!mLauncherOpen) {
            // 非启动图标打开直接结束
            finish();
            return;
        }

        // First login by a non-VIP user goes to SplashActivity. Otherwise the launching intent,
        // with its extras, is retargeted to the home screen.
        if (AppPref.getBoolean("is_first_login", true)
                && !VipUtil.isVip()) {
            startActiAndFinish(SplashActivity.class);
        } else {
            Intent intent = getIntent();
            intent.setClass(WelcomeActivity.this, HanjuHomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void finishAndGoOnUiThread() {
        handler.removeCallbacks(mSplashTimeoutCheckRunnable);
        // Posted rather than called so the navigation runs on the handler's thread.
        handler.post(this::finishAndGo);
    }


    /**
     * Back is ignored, so the splash cannot be dismissed by the user.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // After a disk failure the ad manager is bypassed and the no-space toast is shown on each
        // pause.
        if (!mNoDiskSpaceToGo) {
            mSplashManager.onPause();
        } else {
            ToastUtils2.show(R.string.no_disk_space);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mNoDiskSpaceToGo) {
            mSplashManager.onResume();
            // When the activity comes back to the foreground and the manager reports it is done,
            // the activity navigates at once instead of waiting for a callback or the timeout.
            if (mSplashManager.shouldFinish()) {
                finishAndGo();
            }
        } else {
            // The no-space toast also repeats on each resume.
            ToastUtils2.show(R.string.no_disk_space);
        }
    }

}

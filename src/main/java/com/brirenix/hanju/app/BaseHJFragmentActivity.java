/*
 * Base FragmentActivity with the same lifecycle wiring as the AppCompat base, plus extra setup.
 * The wiring covers ThemeConfig wrapping, screenshot monitoring, page tracking, the 10 s remind
 * loop, global LiveData observers and forwarding of activity results. onCreate also creates an
 * RxJava CompositeDisposable, registers push and registers a brightness ContentObserver. onDestroy
 * clears the disposables and unregisters the observer. onScreen is true between onResume and
 * onPause. Small helpers start activities and apply the immersive status bar through
 * ImmerseHelper.
 */
package com.brirenix.hanju.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.brightness.BrightnessObserver;
import com.brirenix.hanju.common.ActivityStateHelper;
import com.brirenix.hanju.common.ThemeConfig;
import com.brirenix.hanju.common.WindowUtils;
import com.brirenix.hanju.manager.remind.MessageReminderHelper;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.module.screenshot.ScreenShotMonitor;
import com.brirenix.hanju.module.screenshot.ScreenshotReportData;
import com.brirenix.hanju.module.screenshot.ScreenshotReporter;
import com.brirenix.hanju.push.PushRegistrar;
import com.brirenix.hanju.youngmode.bean.YoungModeBean;
import com.brirenix.hanju.youngmode.manager.YoungModeManager;
import com.ralmeza.common.base.stat.EventTracker;
import com.ralmeza.common.base.utils.ImmerseHelper;
import com.bsy.hz.R;
import com.brirenix.hanju.common.ActivityStateHelper;

@SuppressLint("Registered")
public class BaseHJFragmentActivity extends FragmentActivity implements
	ScreenShotMonitor.ScreenShotListener, ReturnCodeListenerHost {

    /**
     * Subclasses add their subscriptions here; onDestroy clears it, which disposes each one.
     */
    protected io.reactivex.disposables.CompositeDisposable mCompositeDisposableOfAct;
    /**
     * Set true in onResume and false at the start of onPause.
     */
    protected boolean onScreen = false;//标示是否在当前页面
    private Handler mMainHandler;
    private Runnable mCheckRemindRunnable;
    private ScreenShotMonitor mScreenShotMonitor;
    private ActivityReturnCodeHandler mActivityReturnCodeHandler;
    
    /**
     * Read inside onCreate, so a subclass must set it before super.onCreate runs, for example in a
     * field initializer.
     */
    protected boolean mIgnoreSetOrientation = false;
    /**
     * Checked on every resume until the observers are registered; setting it to false afterwards
     * has no effect.
     */
    protected boolean mObserveGlobalLiveData = true;
    private boolean mHasInitGlobalLiveDataObserver = false;
    
    private Runnable getCheckRemindRunnable() {
        if (mCheckRemindRunnable == null) {
            mCheckRemindRunnable = () -> {
                mMainHandler.removeCallbacks(getCheckRemindRunnable());
                MessageReminderHelper.checkRemind(false);
                mMainHandler.postDelayed(getCheckRemindRunnable(), 10 * 1000);
            };
        }
        return mCheckRemindRunnable;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ThemeConfig.Companion.wrap(newBase));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ThemeConfig.Companion.applyConfiguration(newConfig, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不恢复已保存的fragment状态
        if (savedInstanceState != null) {
            // Must run before super.onCreate, which is where fragment state would be restored.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        if (ThemeConfig.Companion.isDarkMode()) {
            // Dark mode gives the status bar a fixed colour.
            WindowUtils.setStatusBarColor(getWindow(), Color.parseColor("#2e2d2d"));
        }
        mMainHandler = new Handler();
        mScreenShotMonitor = new ScreenShotMonitor(this, this);
        mActivityReturnCodeHandler = new ActivityReturnCodeHandler();
        // A fresh composite for each activity instance, ready before subclasses subscribe after
        // super.onCreate.
        mCompositeDisposableOfAct = new io.reactivex.disposables.CompositeDisposable();
        PushRegistrar.register(this);
        // Portrait is forced only if ActivityStateHelper reports no lock and the subclass has not
        // opted out.
        if (!ActivityStateHelper.isOrientationLocked(this) && !mIgnoreSetOrientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //亮度改变监听
        mBrightChangeObserver = new BrightnessObserver(this);
        // Passing true also reports changes to descendant URIs; the unregister in onDestroy uses
        // the same observer instance.
        getContentResolver().registerContentObserver(
                    Settings.System.getUriFor("screen_brightness"), true,mBrightChangeObserver);
    }
    
    /**
     * Kept so the instance registered in onCreate can be unregistered.
     */
    private BrightnessObserver mBrightChangeObserver;


    @Override
    protected void onResume() {
        super.onResume();
        initGlobalLiveDataObserver();
        // Marks the page as visible before the monitor and the remind loop start.
        onScreen = true;
        EventTracker.pageStart(this);
        mScreenShotMonitor.start();
        mMainHandler.post(getCheckRemindRunnable());
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so code that runs during pausing already sees the page as
        // off screen.
        onScreen = false;
        super.onPause();
        EventTracker.pageEnd(this);
        mScreenShotMonitor.stop();
        // Removing the single pending runnable ends the remind loop.
        mMainHandler.removeCallbacks(getCheckRemindRunnable());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mScreenShotMonitor != null) {
            mScreenShotMonitor.release();
            mScreenShotMonitor = null;
        }
        if (null != mCompositeDisposableOfAct) {
            // clear disposes every subscription and leaves the composite reusable.
            mCompositeDisposableOfAct.clear();
        }
        //解注册
        getContentResolver().unregisterContentObserver(mBrightChangeObserver);
    }

    /**
     * Hook for subclasses: returning false leaves the young-mode value uncleared for other
     * observers.
     */
    protected boolean needShowYoungModeDialog(YoungModeBean bean) {
        return true;
    }

    private void initGlobalLiveDataObserver() {
        if (!mObserveGlobalLiveData) {
            return;
        }
        if (mHasInitGlobalLiveDataObserver) {
            return;
        }
        mHasInitGlobalLiveDataObserver = true;
        // Lifecycle-bound observer; resetting to null marks the code as consumed, and every
        // observer ignores the null.
        GlobalLiveData.getReturnCodeLiveData().observe(this, returnCode -> {
            if (returnCode == null) {
                return;
            }
            GlobalLiveData.getReturnCodeLiveData().setValue(null);
            ReturnCodeRouter.INSTANCE.route(returnCode, this);
        });
        // The value is cleared and the dialog shown only when needShowYoungModeDialog accepts the
        // bean.
        GlobalLiveData.getYoungModeLiveData().observe(this, youngModeBean -> {
            if (youngModeBean == null) {
                return;
            }
            if (!needShowYoungModeDialog(youngModeBean)) {
                return;
            }
            GlobalLiveData.getYoungModeLiveData().setValue(null);
            boolean YoungModeOpenState = youngModeBean.isOpen();
            YoungModeManager.showYoungModeDialog(this, YoungModeOpenState);
        });
    }

    @Override
    public ScreenShotData createScreenShotData() {
        // Uses the runtime subclass's simple name plus a JSON report built from a fresh
        // ScreenshotReportData.
        ScreenShotData data = new ScreenShotData(getClass().getSimpleName());
        data.setReport(ScreenshotReporter.toJson(new ScreenshotReportData()));
        return data;
    }
    
    @Override
    public void addActivityReturnCodeListener(ActivityReturnCodeListener listener) {
        // Valid only after onCreate has created the handler.
        mActivityReturnCodeHandler.addActivityReturnCodeListener(listener);
    }
    
    @Override
    public void removeActivityReturnCodeListener(ActivityReturnCodeListener listener) {
        mActivityReturnCodeHandler.removeActivityReturnCodeListener(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Listeners run after the framework's own result handling.
        mActivityReturnCodeHandler.dispatchResult(requestCode, resultCode, data);
    }

    /**
     * Starts the target activity with no extras.
     */
    public void startActi(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActiAndFinish(Class<?> cls) {
        startActivity(new Intent(this, cls));
        // Finishing after starting the target removes this activity from the back stack.
        finish();
    }

    public void setImmerseLayout(View layout) {
        // Uses the default theme colour resource for the status-bar area.
        ImmerseHelper.setImmerse(layout, this, getResources().getColor(R.color.theme_color_ff5593_dark_2e2d2d));
    }
    
    public void setImmerseLayout(View layout, @ColorRes int color) {
        // The colour argument is a resource id that is resolved here, not a colour value.
        ImmerseHelper.setImmerse(layout, this, getResources().getColor(color));
    }
}

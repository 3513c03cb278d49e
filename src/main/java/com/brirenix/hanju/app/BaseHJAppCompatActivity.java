/*
 * Base AppCompat activity that hooks shared behaviour into the lifecycle. The base context and
 * configuration changes go through ThemeConfig. onCreate builds a Handler, a ScreenShotMonitor and
 * an ActivityReturnCodeHandler, and onResume/onPause start and stop screenshot monitoring, page
 * tracking and a repeating remind check. On the first resume it subscribes to two global LiveData
 * streams, routing return codes through ReturnCodeRouter and showing the young-mode dialog. Each
 * value is reset to null after it is handled, so it is consumed once. Activity results are
 * forwarded to the return-code handler, which also holds the listeners registered through
 * ReturnCodeListenerHost.
 */
package com.brirenix.hanju.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.brirenix.hanju.common.ActivityStateHelper;
import com.brirenix.hanju.common.ThemeConfig;
import com.brirenix.hanju.common.WindowUtils;
import com.brirenix.hanju.manager.remind.MessageReminderHelper;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.module.screenshot.ScreenShotMonitor;
import com.brirenix.hanju.module.screenshot.ScreenshotReportData;
import com.brirenix.hanju.module.screenshot.ScreenshotReporter;
import com.brirenix.hanju.youngmode.bean.YoungModeBean;
import com.brirenix.hanju.youngmode.manager.YoungModeManager;
import com.ralmeza.common.base.stat.EventTracker;
import com.ralmeza.common.base.utils.ScreenUtils2;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.brirenix.hanju.common.ActivityStateHelper;

public class BaseHJAppCompatActivity extends AppCompatActivity implements
        ScreenShotMonitor.ScreenShotListener, ReturnCodeListenerHost {

    /**
     * Created in onCreate, started in onResume, stopped in onPause, then released and set to null
     * in onDestroy; the null check there keeps release from running on a monitor that is already
     * gone.
     */
    private ScreenShotMonitor mScreenShotMonitor;
    
    /**
     * Built with the no-argument constructor inside onCreate, so it is bound to the main thread's
     * looper; it only schedules the remind loop.
     */
    private Handler mMainHandler;
    /**
     * Created lazily by getCheckRemindRunnable and then reused, so every post and removal refers
     * to one object.
     */
    private Runnable mCheckRemindRunnable;
    private ActivityReturnCodeHandler mActivityReturnCodeHandler;
    
    /**
     * A subclass may set this to false before its first onResume to skip both global observers;
     * once they are registered, changing it has no effect.
     */
    protected boolean mObserveGlobalLiveData = true;
    /**
     * Set on the first registration so repeated onResume calls never add duplicate observers.
     */
    private boolean mHasInitGlobalLiveDataObserver = false;

    /**
     * Supplies the ScreenShotListener data, labelled with the runtime class's simple name (a
     * subclass named DetailActivity yields "DetailActivity"), with a JSON report built from a
     * fresh ScreenshotReportData.
     */
    @Override
    public ScreenShotData createScreenShotData() {
        ScreenShotData data = new ScreenShotData(getClass().getSimpleName());
        data.setReport(ScreenshotReporter.toJson(new ScreenshotReportData()));
        return data;
    }
    
    /**
     * Returns the same cached Runnable every time, because removeCallbacks only drops callbacks
     * matching the instance passed in. The runnable removes any queued copy of itself, so at most
     * one stays pending. It then calls checkRemind(false) and reposts itself 10 * 1000 ms (10 s)
     * later, which forms a loop that lasts until onPause removes it.
     */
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
        // Wrapping happens before the activity uses its context, so resources resolve through
        // ThemeConfig's context.
        super.attachBaseContext(ThemeConfig.Companion.wrap(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ThemeConfig.Companion.applyConfiguration(newConfig, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不恢复已保存的fragment状态
        if (savedInstanceState != null) {
            // The key must be removed before super.onCreate, which is where saved fragment state
            // would be read; subclasses therefore have to add their fragments again after
            // recreation.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // In dark mode the status bar gets a fixed colour right after the window exists.
        if (ThemeConfig.Companion.isDarkMode()) {
            WindowUtils.setStatusBarColor(getWindow(), Color.parseColor("#2e2d2d"));
        }
        mMainHandler = new Handler();
        mScreenShotMonitor = new ScreenShotMonitor(this, this);
        mActivityReturnCodeHandler = new ActivityReturnCodeHandler();
        // Forces portrait unless ActivityStateHelper reports that this activity's orientation is
        // locked.
        if (!ActivityStateHelper.isOrientationLocked(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on resume rather than in onCreate; the guard flag limits it to once
        // per instance.
        initGlobalLiveDataObserver();
        EventTracker.pageStart(this);
        mScreenShotMonitor.start();
        // A plain post runs the first check right after resume; later checks follow every 10 s.
        mMainHandler.post(getCheckRemindRunnable());
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.pageEnd(this);
        mScreenShotMonitor.stop();
        // Removing the single pending copy ends the loop, because the runnable only continues by
        // reposting itself.
        mMainHandler.removeCallbacks(getCheckRemindRunnable());
    }

    @Override
    protected void onDestroy() {
        // Handler callbacks were already removed in onPause, so only the monitor needs releasing
        // here.
        super.onDestroy();
        if (mScreenShotMonitor != null) {
            mScreenShotMonitor.release();
            mScreenShotMonitor = null;
        }
    }

    /**
     * Hook for subclasses: returning false leaves the value in the LiveData uncleared, so it is
     * still pending for other observers.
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
        // observe ties the callback to this activity's lifecycle, so it fires only while the
        // activity is at least started. Setting null marks the code as consumed; the null then
        // reaches every observer, and each returns early.
        GlobalLiveData.getReturnCodeLiveData().observe(this, returnCode -> {
            if (returnCode == null) {
                return;
            }
            GlobalLiveData.getReturnCodeLiveData().setValue(null);
            ReturnCodeRouter.INSTANCE.route(returnCode, this);
        });
        // The young-mode value is cleared only after needShowYoungModeDialog accepts it, and then
        // the dialog is shown with the bean's open state.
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

    /**
     * Static so code without an activity instance can get the status-bar height.
     */
    public static int getStatusBarHeight(Context act) {
        return ScreenUtils2.getStatusBarHeight(act);
    }

    /**
     * 设置整个布局沉浸效果
     */
    public void setImmerseLayout(View layout) {
        // On API 21 and later the window draws a transparent status bar and the layout gets a top
        // margin equal to the status-bar height. API 19–20 uses the translucent flag with top
        // padding instead. Below API 19 nothing changes.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

            // These params replace the layout's existing params: full width, wrapped height. If
            // the status bar is 72 px tall, the top margin becomes 72 px.
            FrameLayout.LayoutParams lp = new CollapsingToolbarLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, getStatusBarHeight(getBaseContext()), 0, 0);
            layout.setLayoutParams(lp);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            layout.setPadding(0, getStatusBarHeight(getBaseContext()), 0,
                    0);
        }
    }

    /**
     * Must only be called after onCreate, because the handler is created there.
     */
    @Override
    public void addActivityReturnCodeListener(ActivityReturnCodeListener listener) {
        mActivityReturnCodeHandler.addActivityReturnCodeListener(listener);
    }
    
    @Override
    public void removeActivityReturnCodeListener(ActivityReturnCodeListener listener) {
        mActivityReturnCodeHandler.removeActivityReturnCodeListener(listener);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Listeners run after the framework's own result handling has finished.
        mActivityReturnCodeHandler.dispatchResult(requestCode, resultCode, data);
    }
}

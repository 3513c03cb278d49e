/*
 * Ties a VideoBridge to an activity or fragment lifecycle. bind creates an instance that observes
 * the owner, attaches the bridge, starts a NetworkMonitor, registers a broadcast receiver and
 * watches the config key config_net_monitor. Network and strategy changes can show a network tip
 * or a dialog asking whether to keep playing. The dialog's answer either resumes play or stops it
 * in a way that depends on the activity type. Pause and resume toggle the receiver and forward to
 * the bridge, and destroy releases the bridge, the monitor, the receiver and the decor-view
 * listener.
 */
package com.brirenix.hanju.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.brirenix.hanju.common.PlayNetworkHelper;
import com.brirenix.hanju.common.WindowUtils;
import com.brirenix.hanju.tv_library.media.tracker.VideoTracker;
import com.brirenix.hanju.ui.activity.HanjuHomeActivity;
import com.brirenix.hanju.ui.activity.HanjuSeriesActivity;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.brirenix.hanju.ui.fragments.dialog.style.NotifyDialogFragment;
import com.brirenix.hanju.youngmode.YoungModeSeriesActivity;
import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.tv.config.VideoConfig;
import com.ralmeza.common.base.net.NetworkMonitor;
import com.ralmeza.common.base.network.NetworkUtil;

/**
 * VideoBridge的生命周期管理
 */

public class VideoLifecycle implements LifecycleObserver {

    private BroadcastReceiver mReceiver;
    private VideoBridge mVideoBridge;
    private FragmentActivity mActivity;
    private DialogFragmentCenter mCenter;
    private NetworkMonitor mNetworkMonitor;
    private boolean mIsShowingDialog = false;
    /**
     * Starts at 2. Only a state-3 callback that follows a recorded 2 triggers a warning, and
     * recording 3 afterwards keeps repeated callbacks from warning again until a 2 arrives.
     */
    private int mLastNetType = 2;


    private View mDecorView;

    private View.OnSystemUiVisibilityChangeListener mSystemUiVisibilityChangeListener =
            visibility -> {
                if (null != mActivity && null != mActivity.getResources()) {
                    if (mActivity.getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_LANDSCAPE) {
                        // Reapplies the window's system UI settings through WindowUtils whenever
                        // visibility changes while the screen is in landscape.
                        WindowUtils.updateSystemUi(mActivity.getWindow(), 0, 0);
                    }
                }
            };


    private VideoLifecycle(VideoBridge videoBridge, LifecycleOwner lifecycleOwner, FragmentActivity activity) {
        mCenter = new DialogFragmentCenter(activity);
        mVideoBridge = videoBridge;
        mActivity = activity;

        if (null != activity && null != activity.getWindow()) {
            mDecorView = activity.getWindow().getDecorView();
            mDecorView.setOnSystemUiVisibilityChangeListener(mSystemUiVisibilityChangeListener);
        }

        // If the owner is already past created, addObserver replays the missed events at once, so
        // resume() may run here. mVideoBridge and mActivity are assigned above so that it finds
        // them set.
        lifecycleOwner.getLifecycle().addObserver(this);
        mVideoBridge.attach(activity);



        mNetworkMonitor = new NetworkMonitor(netState -> {
            VideoConfig config = mVideoBridge.getConfig();
            boolean isHomeVideoPage = config.getInt("config_video_page_from", 0) == 1;
            boolean isUseDefaultStrategy = config.getInt("config_net_monitor", 0) == 0;
            if (isUseDefaultStrategy){
                // Under the default strategy the last type is refreshed from the system. Every
                // warning branch below needs a non-default strategy, so under this strategy the
                // only visible effect is dismissing the tip.
                mLastNetType = NetworkUtil.getNetworkType();
            }
            if (netState != 3) {
                PlayNetworkHelper.instance.dismissNetworkTip();
            }

            // When config_video_page_from is 1, the warning is a tip rather than a dialog. It is
            // suppressed while the login dialog shows, and play is not interrupted.
            if (isHomeVideoPage) {
                if (netState == 3
                        && mLastNetType == 2
                        && !isUseDefaultStrategy) {
                    if (!mVideoBridge.isLoginDialogShowing()){
                        PlayNetworkHelper.instance.showNetworkTip();
                    }
                    mLastNetType = 3;
                } else if (netState == 2) {
                    mLastNetType = 2;
                }
                return;
            }

            if (netState == 3
                    && mLastNetType == 2
                    && !isUseDefaultStrategy) {
                doInterruptPlay();
                mLastNetType = 3;
            } else if (netState == 2) {
                mLastNetType = 2;
            }
        });
        mNetworkMonitor.start(mActivity);
        registerReceiver();

        // 网络策略变化时需要重新执行网络判断的逻辑
        mVideoBridge.getConfig().observe((key, config) -> {
            int netStrategy = config.getInt("config_net_monitor", 0);
            boolean isHomeVideoPage = config.getInt("config_video_page_from", 0) == 1;
            // A strategy change clears the tip whenever the device is not on Wi-Fi, before the
            // code below decides whether to warn again.
            if (!NetworkUtil.isWifi()) {
                PlayNetworkHelper.instance.dismissNetworkTip();
            }

            // With strategy 2 off Wi-Fi, the home page shows the tip and other pages go through
            // doInterruptPlay. Every path ends in refresh().
            if (isHomeVideoPage && netStrategy == 2 && !NetworkUtil.isWifi()) {
                if (!mVideoBridge.isLoginDialogShowing()){
                    PlayNetworkHelper.instance.showNetworkTip();
                }
                mVideoBridge.refresh();
                return;
            }
            if (netStrategy == 2 && !NetworkUtil.isWifi()) {
                doInterruptPlay();
            }
            mVideoBridge.refresh();
        }, new String[]{"config_net_monitor"});
    }

    public static void bind(VideoBridge videoBridge, FragmentActivity activity){
        new VideoLifecycle(videoBridge, activity, activity);
    }

    public static void bind(VideoBridge videoBridge, Fragment fragment){
        new VideoLifecycle(videoBridge, fragment, fragment.getActivity());
    }

    private void doInterruptPlay() {
        // mIsShowingDialog is set in onShown and cleared in onDismissed, which keeps a second
        // dialog from stacking on an open one.
        if (mIsShowingDialog) {
            return;
        }
        if (mVideoBridge.shouldWarnMobileNetwork()) {
            showNetMobileDialog();
        }
    }

    private void registerReceiver() {
        // The null check makes this idempotent: the constructor and resume() may both call it, and
        // unRegisterReceiver nulls the field so the next resume registers again.
        if (mReceiver != null || mActivity == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter("android.intent.action.LOGIN_DIALOG_SHOW_ACTION");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean showDialog = intent.getBooleanExtra("show_dialog", false);
                // Changes the bridge's login-dialog flag only when it differs from the extra,
                // which defaults to false when absent.
                if (showDialog && null != mVideoBridge && !mVideoBridge.isLoginDialogShowing()) {
                    mVideoBridge.setLoginDialogShowing(true);
                } else if (!showDialog && null != mVideoBridge && mVideoBridge.isLoginDialogShowing()) {
                    mVideoBridge.setLoginDialogShowing(false);
                }
            }
        };
        if (mActivity != null) {
            mActivity.registerReceiver(mReceiver, intentFilter);
        }
    }

    private void showNetMobileDialog() {
        Bundle bundle = new Bundle();
        bundle.putInt("style", 2);
        bundle.putString("content", "正在使用非wifi网络，继续播放将消耗手机流量，是否继续播放？");
        bundle.putString("cancelTitle", "取消");
        bundle.putString("confirmTitle", "继续播放");
        mCenter.show(NotifyDialogFragment.class, new BaseDialogFragment.DialogCallback() {
            @Override
            public void onShown(BaseDialogFragment fragment) {
                mIsShowingDialog = true;
            }

            @Override
            public void onDismissed(BaseDialogFragment fragment) {
                // A missing fragment or result counts as declining.
                boolean confirmed = null != fragment && null != fragment.getResultFromFrag() ? (boolean) fragment.getResultFromFrag() : false;
                mIsShowingDialog = false;
                if (confirmed) {
                    //继续播放
                    mVideoBridge.resumePlay();
                } else {
                    // Declining stops play in a way fitted to the hosting activity; any other
                    // activity is finished.
                    if (mActivity instanceof HanjuHomeActivity) {
                        VideoTracker.releaseActivityTinyPlay(mActivity);
                    } else if (mActivity instanceof HanjuSeriesActivity) {
                        ((HanjuSeriesActivity) mActivity).cancelPlay();
                    } else if (mActivity instanceof YoungModeSeriesActivity) {
                        ((YoungModeSeriesActivity) mActivity).cancelPlay();
                    } else {
                        mActivity.finish();
                    }
                }
            }
        }, bundle);
    }

    private void unRegisterReceiver() {
        if (mReceiver != null && mActivity != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
        // Nulled even when nothing was unregistered, so the guard in registerReceiver lets a later
        // call register anew.
        mReceiver = null;
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void destroy() {
        unRegisterReceiver();

        if (null != mVideoBridge) {
            mVideoBridge.release();
        }

        if (null != mNetworkMonitor){
            // Stopped with the same activity it was started with in the constructor.
            mNetworkMonitor.stop(mActivity);
        }

        if (null != mDecorView){
            // Removes the listener and the view reference so the destroyed window is no longer
            // reachable through this object.
            mDecorView.setOnSystemUiVisibilityChangeListener(null);
            mDecorView = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void pause() {
        // The receiver stays off between pause and resume, so login-dialog broadcasts sent in that
        // time are not seen.
        unRegisterReceiver();

        if (null != mVideoBridge) {
            mVideoBridge.onPause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void resume() {
        registerReceiver();

        if (null != mVideoBridge) {
            mVideoBridge.onResume();
        }
    }

}

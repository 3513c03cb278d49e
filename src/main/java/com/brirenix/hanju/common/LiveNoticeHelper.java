/*
 * Shows a live notice's content with an icon on the portrait or the landscape TextView, matching
 * the orientation, and hides both after the notice's duration. The hide runnable is posted on a
 * main-thread handler and cancelled by each new showNotice, and mShowing tells
 * onOrientationChanged whether to move the text to the other view.
 */
package com.brirenix.hanju.common;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirenix.hanju.model2.data.parse.SvrLiveNoticeInfo;
import com.brirenix.hanju.model2.data.parse.SvrNotice;
import com.bsy.hz.R;

/**
 * The notice line of a live player: the notice shows, with its icon, on the portrait or the
 * landscape line as the screen is held, and hides after its duration (seconds). An empty notice
 * hides both lines.
 */
public class LiveNoticeHelper {
    private final Activity mActivity;
    private final TextView mPortraitView;
    private final TextView mLandscapeView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so removeCallbacks can cancel exactly the posted task.
     */
    private final Runnable mHideTask = this::hide;
    private SvrNotice mShowing;

    public LiveNoticeHelper(Activity activity, TextView portraitView, TextView landscapeView) {
        mActivity = activity;
        mPortraitView = portraitView;
        mLandscapeView = landscapeView;
    }

    public void showNotice(SvrLiveNoticeInfo info) {
        SvrNotice notice = info == null ? null : info.getNotice();
        // Cancelling first stops a previous notice's timer from hiding this one early.
        mHandler.removeCallbacks(mHideTask);
        if (notice == null || TextUtils.isEmpty(notice.getContent())) {
            hide();
            return;
        }
        mShowing = notice;
        show(mActivity.getResources().getConfiguration().orientation);
        // Seconds become milliseconds as a long: a duration of 5 hides after 5000 ms, and 0 or
        // less hides on the next loop pass.
        mHandler.postDelayed(mHideTask, notice.getDuration() * 1000L);
    }

    public void onOrientationChanged(int orientation) {
        if (mShowing != null) {
            show(orientation);
        }
    }

    private void show(int orientation) {
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        TextView shown = landscape ? mLandscapeView : mPortraitView;
        TextView hidden = landscape ? mPortraitView : mLandscapeView;
        if (hidden != null) {
            hidden.setVisibility(View.GONE);
        }
        if (shown != null) {
            ColorSpanHelper.setTextWithIcon(mActivity, shown, mShowing.getContent(), R.mipmap.live_notice_icon);
            shown.setVisibility(View.VISIBLE);
        }
    }

    private void hide() {
        // Clearing mShowing stops later rotations from showing the old notice again.
        mShowing = null;
        if (mPortraitView != null) {
            mPortraitView.setVisibility(View.GONE);
        }
        if (mLandscapeView != null) {
            mLandscapeView.setVisibility(View.GONE);
        }
    }
}

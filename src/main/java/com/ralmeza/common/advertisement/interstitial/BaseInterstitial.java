/*
 * Base for ad kinds shown in a player's container. initView builds, once, a hidden RelativeLayout
 * holding an ad area and a top-right countdown label, and adds it to containerView. A subclass
 * calls onDisplayed when its ad shows; this starts a main-thread countdown from duration seconds
 * that calls onPlayEnded, and so the listener's onAdClosed, once the label reaches 0. pause stops
 * the countdown, resume continues it from the remaining seconds, and release cancels everything
 * and removes the view, so initView can build it again.
 */
package com.ralmeza.common.advertisement.interstitial;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmeza.common.advertisement.listener.AdListener;

/**
 * An ad shown over the player in a container: builds the ad view (an ad area and a countdown),
 * counts the ad's seconds down once it is displayed and ends it with onPlayEnded, and keeps the
 * pause / resume / release state the ad kinds share.
 */
public abstract class BaseInterstitial {

    protected final AdListener listener;
    protected final int adType;
    protected final ViewGroup containerView;
    protected final int dialogWidth;
    protected final boolean fullScreen;
    protected final boolean nonGifMode;
    /**
     * Main-looper handler, so the countdown and its label updates run on the UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    /** The whole ad view, added to containerView. */
    protected RelativeLayout adView;
    /** Where the ad kind puts its image or video. */
    protected RelativeLayout adContainer;
    /** 倒计时 */
    protected TextView countdownView;

    protected boolean paused;
    protected boolean loadRequested;
    /**
     * resume restarts the countdown only while this is true; the ad kinds set it and release
     * clears it.
     */
    protected boolean ready;
    protected boolean soundEnabled = true;
    protected boolean inFocus;
    /** 广告时长（秒） */
    protected int duration;
    /** Where a video starts, in ms; null from the start. */
    protected Integer initialPosition;

    /**
     * -1 means no countdown is in progress, and resume then leaves it stopped.
     */
    private int remainingSeconds = -1;

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            // A tick that still runs after pause just stops; pause also removes pending ticks.
            if (paused) {
                return;
            }
            // The label shows the value before it is decremented. With duration 3 it reads 3, 2,
            // 1, 0 a second apart, and onPlayEnded runs on the 0 tick, about three seconds after
            // onDisplayed.
            countdownView.setText(String.valueOf(remainingSeconds));
            if (remainingSeconds <= 0) {
                // Reset before onPlayEnded, so a resume after the end does not start a new
                // countdown.
                remainingSeconds = -1;
                onPlayEnded();
                return;
            }
            remainingSeconds--;
            handler.postDelayed(this, 1000);
        }
    };

    public BaseInterstitial(AdListener listener, int adType, ViewGroup containerView, int dialogWidth,
                            boolean isFullScreen, boolean nonGifMode) {
        this.listener = listener;
        this.adType = adType;
        this.containerView = containerView;
        this.dialogWidth = dialogWidth;
        this.fullScreen = isFullScreen;
        this.nonGifMode = nonGifMode;
    }

    /** Builds the views (once) and requests the ad. */
    public abstract void bindListeners();

    /** Builds the ad view into containerView, hidden until the ad shows. */
    protected void initView(Context context) {
        // A second call does nothing; release clears adView, so a later call builds the view
        // again.
        if (adView != null) {
            return;
        }
        adView = new RelativeLayout(context);
        adView.setVisibility(View.GONE);
        adContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.addView(adContainer, containerParams);

        countdownView = new TextView(context);
        countdownView.setTextColor(Color.WHITE);
        countdownView.setBackgroundColor(0x80000000);
        countdownView.setGravity(Gravity.CENTER);
        countdownView.setMinWidth((int) (24 * context.getResources().getDisplayMetrics().density));
        countdownView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams countdownParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        countdownParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        countdownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adView.addView(countdownView, countdownParams);

        containerView.addView(adView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The ad is displayed: its seconds count down from duration to onPlayEnded. */
    protected void onDisplayed() {
        remainingSeconds = duration;
        countdownView.setVisibility(View.VISIBLE);
        // Removes a running countdown, so calling onDisplayed twice restarts the ticks instead of
        // doubling them.
        handler.removeCallbacks(countdown);
        handler.post(countdown);
    }

    /** The ad's time is up. */
    protected void onPlayEnded() {
        if (listener != null) {
            listener.onAdClosed(adType);
        }
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(countdown);
    }

    public void resume() {
        boolean wasPaused = paused;
        paused = false;
        // Only a pause followed by a resume restarts the countdown. The next value shows at once,
        // so the unfinished part of the paused second is not waited out.
        if (wasPaused && ready && remainingSeconds >= 0) {
            handler.removeCallbacks(countdown);
            handler.post(countdown);
        }
    }

    public void release() {
        // A null token removes every pending callback and message of this handler, the countdown
        // included.
        handler.removeCallbacksAndMessages(null);
        ready = false;
        if (adView != null) {
            containerView.removeView(adView);
            adView = null;
        }
    }

    protected void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    /** The player area gained or lost focus; the ad kind marks its views. */
    public void onFocusChanged(boolean inFocus) {
        this.inFocus = inFocus;
    }

    /** A focused ad view is drawn slightly larger. */
    protected void applyFocus(View view, boolean inFocus) {
        // 1.05 makes the view 5% larger on each axis, scaled around its pivot, which is the view's
        // center by default.
        float scale = inFocus ? 1.05f : 1f;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}

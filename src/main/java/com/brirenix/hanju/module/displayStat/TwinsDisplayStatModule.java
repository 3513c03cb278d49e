package com.brirenix.hanju.module.displayStat;

import android.os.Handler;
import android.os.Looper;

/**
 * Display statistics of a block: the block's stat view starts the module when the block shows
 * and stops it when it hides; a block that stays shown for a second counts as displayed once for
 * that showing.
 */
public class TwinsDisplayStatModule {
    private static final long DISPLAY_THRESHOLD_MS = 1000;

    public interface Callback {
        void onDisplayed();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mDisplayedRunnable = this::onDisplayed;
    private Callback mCallback;
    private boolean mStarted;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void startStat() {
        // A second start while the block is shown neither restarts the one-second wait nor posts
        // twice.
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHandler.postDelayed(mDisplayedRunnable, DISPLAY_THRESHOLD_MS);
    }

    public void stopStat() {
        // Removing the runnable cancels a pending count, so a block hidden before a second is not
        // counted.
        mStarted = false;
        mHandler.removeCallbacks(mDisplayedRunnable);
    }

    private void onDisplayed() {
        // With no callback set, the displayed moment is dropped.
        if (mStarted && mCallback != null) {
            mCallback.onDisplayed();
        }
    }
}

package com.brirenix.hanju.view.click;

import android.view.View;

import com.brirenix.hanju.tools.click.ClickThrottle;

/**
 * A click listener that handles one click per interval under its key (see ClickThrottle) and
 * drops the clicks in between.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {
    private final String mKey;
    private final long mIntervalMillis;

    /** One click a second. */
    public ThrottledClickListener(String key) {
        this(key, 1000L);
    }

    public ThrottledClickListener(String key, long intervalMillis) {
        mKey = key;
        mIntervalMillis = intervalMillis;
    }

    /**
     * final so that subclasses cannot bypass the throttle; they implement onThrottledClick
     * instead.
     */
    @Override
    public final void onClick(View v) {
        // Clicks inside the interval are dropped, not queued for later.
        if (ClickThrottle.getInstance().isAllowed(mKey, mIntervalMillis)) {
            onThrottledClick(v);
        }
    }

    public abstract void onThrottledClick(View v);
}

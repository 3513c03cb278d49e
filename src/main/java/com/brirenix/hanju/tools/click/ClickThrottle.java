package com.brirenix.hanju.tools.click;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets through one click per key within a time window: a click is allowed when the last allowed
 * click of the same key is at least the given interval ago, and an allowed click starts a new
 * window. Keys are independent of each other.
 */
public class ClickThrottle {
    private static final ClickThrottle sInstance = new ClickThrottle();

    private final Map<String, Long> mLastClickTimes = new HashMap<>();

    public static ClickThrottle getInstance() {
        return sInstance;
    }

    /**
     * synchronized because the plain HashMap is shared by all callers. elapsedRealtime is
     * unaffected by wall-clock changes.
     */
    public synchronized boolean isAllowed(String key, long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        Long last = mLastClickTimes.get(key);
        if (last != null && now - last < intervalMillis) {
            // A blocked click does not move the window. For example, with 500 ms, clicks at 0, 300
            // and 600 are allowed, blocked, allowed.
            return false;
        }
        mLastClickTimes.put(key, now);
        return true;
    }
}

package com.brirenix.hanju.model.provider;

import android.os.SystemClock;

import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.base.stat.EventTracker;

/**
 * Times a start from the launcher: from the splash screen's start until its watchdog ends a
 * stalled splash.
 */
public class AppLaunchTracker {

    /**
     * Measured with elapsedRealtime, which keeps counting through deep sleep and ignores
     * wall-clock changes. It stays 0 until markLaunchStart runs.
     */
    private static long sLaunchStart;

    public static void markLaunchStart() {
        sLaunchStart = SystemClock.elapsedRealtime();
    }

    public static void markTimeout() {
        long cost = SystemClock.elapsedRealtime() - sLaunchStart;
        // The value is sent in whole seconds, rounded down: 2999 ms is sent as "2".
        EventTracker.track(AppContextHolder.getInstance().getContext(), "launch_splash_timeout", String.valueOf(cost / 1000));
    }
}

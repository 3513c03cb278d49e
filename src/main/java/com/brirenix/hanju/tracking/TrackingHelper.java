package com.brirenix.hanju.tracking;

import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.base.stat.EventTracker;

/**
 * Counts the points the task page hands out (pick-up, check-in, daily launch).
 */
public class TrackingHelper {

    /**
     * One shared instance, created when the class loads.
     */
    private static final TrackingHelper INSTANCE = new TrackingHelper();

    public static TrackingHelper getInstance() {
        return INSTANCE;
    }

    public void track() {
        // Each call counts one "point_reward_get" event, sent with the application context.
        EventTracker.track(AppContextHolder.getInstance().getContext(), "point_reward_get");
    }
}

/*
 * Sends the check-in success event to EventTracker through one shared instance.
 */
package com.brirenix.hanju.point.model;

import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.base.stat.EventTracker;

/**
 * Counts the day's check-ins.
 */
public class PointTracker {

    private static final PointTracker INSTANCE = new PointTracker();

    public static PointTracker getInstance() {
        return INSTANCE;
    }

    public void track() {
        // Uses the context from AppContextHolder, so callers do not need to pass one.
        EventTracker.track(AppContextHolder.getInstance().getContext(), "point_checkin_success");
    }
}

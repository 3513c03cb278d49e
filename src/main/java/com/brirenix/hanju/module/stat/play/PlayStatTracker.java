package com.brirenix.hanju.module.stat.play;

import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.base.stat.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts a play of a series episode, with where it was started from.
 */
public class PlayStatTracker {

    public static void track(String seriesName, String serialNo, String refer) {
        Map<String, String> params = new HashMap<>();
        // Each value is sent as given, and null values are not filtered out here.
        params.put("series_name", seriesName);
        params.put("serial_no", serialNo);
        params.put("refer", refer);
        // Uses the application context, so it can be called without a page.
        EventTracker.track(AppContextHolder.getInstance().getContext(), "series_play_count", params);
    }
}

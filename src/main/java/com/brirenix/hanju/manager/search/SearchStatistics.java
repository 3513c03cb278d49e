/*
 * Sends one search_word event through EventTracker per call; nothing is kept locally.
 */
package com.brirenix.hanju.manager.search;

import com.ralmeza.common.base.stat.EventTracker;

import org.litepal.LitePalApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts a search: the keyword and where it was started from.
 */
public class SearchStatistics {
    public static void record(String keyword, String refer) {
        Map<String, String> params = new HashMap<>();
        // HashMap accepts nulls, so a null keyword or refer is sent as a null value rather than
        // dropped.
        params.put("word", keyword);
        params.put("refer", refer);
        EventTracker.track(LitePalApplication.getContext(), "search_word", params);
    }
}

package com.brirenix.hanju.model.db.cache;

import com.ralmeza.common.base.stat.EventTracker;

import org.litepal.LitePalApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the opening of a cached series, with whether the way in started from the play history.
 */
public class CacheStats {

    private static boolean sFromHistory;

    public static void setFromHistory(boolean fromHistory) {
        sFromHistory = fromHistory;
    }

    public static void onItemClick() {
        Map<String, String> params = new HashMap<>();
        params.put("from", sFromHistory ? "history" : "cache");
        EventTracker.track(LitePalApplication.getContext(), "cache_item_click", params);
        // Reset after each click, so a later click counts as from cache unless
        // setFromHistory(true) is called again first.
        sFromHistory = false;
    }
}

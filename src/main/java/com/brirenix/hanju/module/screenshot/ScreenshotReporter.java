package com.brirenix.hanju.module.screenshot;

import android.content.Context;

import com.ralmeza.common.base.json.JsonUtils;
import com.ralmeza.common.base.stat.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends what a page reports on a screenshot to the analytics (event "screenshot").
 */
public class ScreenshotReporter {
    static final String EVENT_SCREENSHOT = "screenshot";

    public static String toJson(ScreenshotReportData data) {
        return JsonUtils.toJson(data);
    }

    static void send(Context context, ScreenShotData data) {
        Map<String, String> params = new HashMap<>();
        params.put("page", data.getPage());
        put(params, "report", data.getReport());
        put(params, "sid", data.getSid());
        put(params, "series_name", data.getSeriesName());
        put(params, "series_no", data.getSeriesNo());
        put(params, "series_id", data.getSeriesId());
        put(params, "favorite", data.getFavorite());
        put(params, "play_time", data.getPlayTime());
        params.put("show_header", String.valueOf(data.isShowHeader()));
        EventTracker.track(context, EVENT_SCREENSHOT, params);
    }

    private static void put(Map<String, String> params, String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
    }
}

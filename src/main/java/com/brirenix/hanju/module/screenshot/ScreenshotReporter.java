package com.brirenix.hanju.module.screenshot;

import android.content.Context;

import com.brirenix.tv.bridge.VideoBridge;
import com.brirenix.tv.info.VideoInfo;
import com.brirenix.tv.player.BaseVideoBridge;

import com.ralmeza.common.base.json.JsonUtils;
import com.ralmeza.common.base.stat.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends what a page reports on a screenshot to the analytics (event "screenshot").
 */
public class ScreenshotReporter {
    static final String EVENT_SCREENSHOT = "screenshot";

    /**
     * Fills a player page's screenshot data from its player: the item's sid and title, and the
     * play position in seconds; the data is ready once the item is known.
     */
    public static void report(BaseVideoBridge bridge, ScreenShotData data) {
        // Without a player or its item nothing is filled in, and the data stays not ready.
        VideoInfo info = bridge != null ? bridge.getPlayInfo() : null;
        if (info == null) {
            return;
        }
        // Falls back to videoId here, and to the title below, when the item has no sid or series
        // name.
        data.setSid(info.sid != null ? info.sid : info.videoId);
        data.setSeriesName(info.seriesName != null ? info.seriesName : info.title);
        // Milliseconds become whole seconds with the fraction dropped. Example: 95400 gives 95.
        data.setPlayTime((long) (bridge.getCurrentPosition() / 1000));
        data.setReady(true);
    }

    /**
     * As report, with the report's ad state (carp: 1 an ad holds the player, 0 none) and the
     * danmaku state.
     */
    public static void reportWithState(VideoBridge<?> bridge, ScreenShotData data, int carp) {
        report(bridge, data);
        ScreenshotReportData reportData = new ScreenshotReportData();
        reportData.setCarp(carp);
        if (bridge != null) {
            // Without a bridge, danmu is left unset in the report.
            reportData.setDanmu(formatDanmu(bridge.getDanmakuState()));
        }
        data.setReport(toJson(reportData));
    }

    /** The danmaku state as the report carries it: 1 on, 0 off. */
    public static Integer formatDanmu(boolean danmakuOn) {
        return danmakuOn ? 1 : 0;
    }

    public static String toJson(ScreenshotReportData data) {
        return JsonUtils.toJson(data);
    }

    static void send(Context context, ScreenShotData data) {
        Map<String, String> params = new HashMap<>();
        // page goes in even when null. The other values are added only when set.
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
        // Null values are left out rather than sent as the text "null".
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
    }
}

/*
 * Sends one danmaku_report event per track call, with the reported ids joined by commas (for
 * example "a,b" for two ids) plus the reason and style. One shared instance serves all callers.
 */
package com.brirenix.hanju.report;

import android.text.TextUtils;

import com.brirenix.hanju.report.event.EventBuilder;
import com.brirenix.tv.info.VideoInfo;

import java.util.List;

/**
 * Danmakus reported by the user: which ones, why, on what is playing.
 */
public class DanmakuReportTracker {

    public static final DanmakuReportTracker instance = new DanmakuReportTracker();

    public void track(VideoInfo info, List<String> danmakuIds, String reason, String style) {
        EventBuilder event = EventBuilder.create("danmaku_report")
                .put("danmaku_id", TextUtils.join(",", danmakuIds))
                .put("reason", reason)
                .put("style", style);
        // With a null info the event is still sent, only without the video fields.
        if (info != null) {
            event.put("sid", info.sid).put("series_name", info.seriesName).put("serial_no", info.seriesIndex);
        }
        event.send();
    }
}

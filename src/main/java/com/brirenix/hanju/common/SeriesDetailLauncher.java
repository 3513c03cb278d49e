package com.brirenix.hanju.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.model.db.bean.HotVideoItem;

/**
 * Opens the short-video page of a video. While a short-video page of the stay-time test is in
 * front (start ... reset), the pages it opens belong to the same test.
 */
public class SeriesDetailLauncher {
    /**
     * Set by start and back to 0 after reset; only group 1 marks the pages that launch opens.
     */
    private static int sTestGroup;

    public static void launch(Context context, HotVideoItem video, String from) {
        if (context == null || video == null) {
            return;
        }
        Intent intent = new Intent(context, VideoShortTopPlayActivity.class);
        intent.putExtra("shortVideo", video);
        intent.putExtra("from", from);
        // The opened page reads "abTest" to know it belongs to the same test.
        if (sTestGroup == 1) {
            intent.putExtra("abTest", true);
        }
        // Started from a context that is not an activity, the page needs FLAG_ACTIVITY_NEW_TASK to
        // get a task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(int testGroup, String origin) {
        sTestGroup = testGroup;
    }

    public static void reset() {
        sTestGroup = 0;
    }
}

/*
 * Hands the short-video menu's follow, action and share events to EventTracker.ClickTracker
 * without changing any value.
 */
package com.brirenix.hanju.stat;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.tracker.EventTracker;

import java.util.List;

/**
 * The short-video menu's follow, action and share events, as the app's tracker sends them.
 */
public class VideoStatReporter {

    public static void reportFollowAction(Integer uid, boolean follow, String pageSource) {
        EventTracker.ClickTracker.trackFollowClick(uid, follow, pageSource);
    }

    /**
     * Uses the overload without an author uid, so author_uid is sent as null.
     */
    public static void reportVideoOperated(HotVideoItem video, List<?> tags, String action) {
        EventTracker.ClickTracker.trackVideoAction(video, tags, action);
    }

    /**
     * EventTracker takes platform as its first argument, so the order here differs from this
     * method's own parameters.
     */
    public static void reportVideoShare(HotVideoItem video, List<?> tags, Integer authorUid, int platform) {
        EventTracker.ClickTracker.trackVideoShare(platform, video, authorUid, tags);
    }
}

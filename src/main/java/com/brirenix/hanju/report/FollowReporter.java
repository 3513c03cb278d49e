package com.brirenix.hanju.report;

import com.brirenix.hanju.tracker.EventTracker;

/**
 * A follow of a video author, as the app's tracker sends it.
 */
public class FollowReporter {

    /**
     * The uid is boxed and passed through as it is, null included.
     */
    public static void reportFollow(Integer uid, boolean follow, String pageSource) {
        EventTracker.ClickTracker.trackFollowClick(uid, follow, pageSource);
    }
}

package com.brirenix.hanju.analytics;

import com.brirenix.hanju.tracker.EventTracker;

/**
 * A follow or unfollow of a user, as the app's tracker sends it.
 */
public class FollowEventTracker {

    /**
     * uid is boxed and may be null; it is passed on as given.
     */
    public static void trackFollowClick(Integer uid, boolean follow, String pageSource) {
        EventTracker.ClickTracker.trackFollowClick(uid, follow, pageSource);
    }
}

package com.brirenix.hanju.track;

import com.brirenix.hanju.tracker.EventTracker;

/**
 * A follow or unfollow of a user, as the app's tracker sends it.
 */
public class FollowTracker {

    /**
     * A null uid is sent as a null "uid" property.
     */
    public static void track(Integer uid, boolean follow, String pageSource) {
        EventTracker.ClickTracker.trackFollowClick(uid, follow, pageSource);
    }
}

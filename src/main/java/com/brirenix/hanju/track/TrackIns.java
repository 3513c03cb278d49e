package com.brirenix.hanju.track;

import com.brirenix.hanju.tracker.EventTracker;
import com.brirenix.tv.info.VideoInfo;

/**
 * Player control clicks of the landscape settings, as the app's tracker sends them.
 */
public class TrackIns {

    /**
     * Sent as a "player_operated" event, with category as its action area.
     */
    public static void track(VideoInfo info, String category, String action) {
        EventTracker.ClickTracker.trackClick(info, category, action);
    }
}

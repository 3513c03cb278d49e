package com.brirenix.hanju.media.implement.bridge;

import com.brirenix.hanju.media.implement.KVideoView;

/**
 * Holds the series player for the ads shown before or between its episodes, placed for the top
 * player or full screen. The ad service has no fill, so no ad ever holds the player.
 */
public class AdvInterceptor {

    /**
     * The arguments are not kept; with no fill, nothing is placed for them.
     */
    public AdvInterceptor(KVideoView videoView, String sid, int pos) {
    }

    /** Whether an ad holds the player now; with no fill, never. */
    public boolean isIntercepting() {
        return false;
    }

    /** Where an ad would show (the top player or full screen); there is none to place. */
    public void setTopPlay(boolean topPlay) {
    }
}

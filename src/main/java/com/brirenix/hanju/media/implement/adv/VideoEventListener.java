package com.brirenix.hanju.media.implement.adv;

/**
 * What the web video's player tells its page about the episode it plays (its session); the
 * counterpart of the ad player's AdvEventListener.
 */
public class VideoEventListener {

    /**
     * The session this listener speaks for, set once at construction.
     */
    private final VideoSession mSession;

    public VideoEventListener(VideoSession session) {
        mSession = session;
    }
}

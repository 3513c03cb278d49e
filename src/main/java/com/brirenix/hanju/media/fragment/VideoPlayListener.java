package com.brirenix.hanju.media.fragment;

/**
 * What a series page hears from its player fragment: playback paused or resumed, and the player
 * going to or leaving full screen.
 */
public interface VideoPlayListener {

    /**
     * true when playback pauses, false when it resumes.
     */
    void onVideoPause(boolean isVideoPause);

    void onPlayStyleChanged(boolean isFullScreen);
}

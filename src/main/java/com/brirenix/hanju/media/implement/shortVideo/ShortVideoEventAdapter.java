package com.brirenix.hanju.media.implement.shortVideo;

import com.brirenix.tv.info.VideoInfo;

/**
 * Hears a short-video player's play events for its repo (the page's source); pages subclass it to
 * report them.
 */
public class ShortVideoEventAdapter {

    protected final ShortVideoRepo repo;

    public ShortVideoEventAdapter(ShortVideoRepo repo) {
        this.repo = repo;
    }

    /** A video started playing: newStart when it is a new video, not a resume or replay. */
    public void onPlayEvent(VideoInfo currentInfo, boolean newStart, int pageSrc) {
    }

    /** The user paused (playing false) or played on; touchStyle: how (1 a tap on the player). */
    public void onPlayStateEvent(VideoInfo videoInfo, boolean playing, int touchStyle) {
    }

    /** The video stopped at position of duration (ms); the repo's watch record follows it. */
    public void onPlayStop(VideoInfo currentInfo, long position, long duration) {
        // Position and duration are cast from long ms to int; the record is written before the
        // repo is told of the update.
        repo.keepRecord(currentInfo, (int) position, (int) duration);
        // The update time is the local clock at the moment of stopping; success is always true
        // here.
        repo.onRecordUpdate(currentInfo, System.currentTimeMillis(), true);
    }
}

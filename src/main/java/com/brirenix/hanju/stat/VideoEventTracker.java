package com.brirenix.hanju.stat;

import com.brirenix.tv.info.VideoInfo;

/**
 * Declarations only, for the player controllers (P14) to build; part P02 writes this class.
 */
public class VideoEventTracker {

    public static class ClickTracker {
        public static void onDanmakuClick(VideoInfo info) {
            throw new UnsupportedOperationException("not yet: P02");
        }
    }
}

package com.brirenix.hanju.stat;

import com.brirenix.hanju.tracker.EventTracker;
import com.brirenix.tv.info.VideoInfo;

/**
 * Player control clicks of the short-video state controller.
 */
public class VideoEventTracker {

    public static class ClickTracker {

        public static void onDanmakuClick(VideoInfo info) {
            // Category and label are fixed strings; info supplies the video.
            EventTracker.ClickTracker.trackClick(info, "其他", "弹幕");
        }
    }
}

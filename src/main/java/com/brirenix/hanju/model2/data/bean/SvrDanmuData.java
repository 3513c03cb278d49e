package com.brirenix.hanju.model2.data.bean;

import java.util.List;

/**
 * Danmaku requests sent to the server.
 */
public class SvrDanmuData {

    /**
     * A report of danmaku: their ids, where they were shown (type: 1 series episode, 11 outside
     * series, 21 short video), the video and the reason chosen.
     */
    public static class SvrReportDanmuData {
        /**
         * Set once in the constructor, with no getters. The id list is stored as passed, not
         * copied.
         */
        private final List<Long> ids;
        private final int type;
        private final String videoId;
        /**
         * Boxed, so unlike type it can be null.
         */
        private final Integer reason;

        public SvrReportDanmuData(List<Long> ids, int type, String videoId, Integer reason) {
            this.ids = ids;
            this.type = type;
            this.videoId = videoId;
            this.reason = reason;
        }
    }
}

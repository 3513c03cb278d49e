package com.brirenix.hanju.model2.data.bean;

import java.util.List;

/**
 * Placeholder until MODEL's version lands: only the member the danmaku report calls.
 */
public class SvrDanmuData {

    public static class SvrReportDanmuData {

        public SvrReportDanmuData(List<Long> ids, int type, String videoId, Integer reason) {
            throw new UnsupportedOperationException("not yet: MODEL");
        }
    }
}

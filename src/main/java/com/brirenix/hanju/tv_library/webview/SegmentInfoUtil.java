/*
 * Copies src and smid from a failed-segment bean into a new SegmentInfo; a null bean gives null.
 */
package com.brirenix.hanju.tv_library.webview;

import com.brirenix.hanju.tv_library.webview.bean.FailedSegmentInfo;
import com.brirenix.tv.info.SegmentInfo;

/**
 * Turns the parser's failed-segment bean into the player's SegmentInfo.
 */
public class SegmentInfoUtil {

    public static SegmentInfo convert2SegmentInfo(FailedSegmentInfo failed) {
        if (failed == null) {
            return null;
        }
        // The other SegmentInfo fields are left as the new object sets them.
        SegmentInfo info = new SegmentInfo();
        info.setSrc(failed.getSrc());
        info.setSmid(failed.getSmid());
        return info;
    }
}

/*
 * Picks a short-video player's controller classes by style name. Each branch returns a new
 * three-by-three table. "series" and "vertical_full_screen" get their own tables; any other
 * string, null included, gets the default. The full-screen row uses CateTopController3 and
 * FlowBottomController in all three tables, so only its state controller varies.
 */
package com.brirenix.hanju.media.implement.shortVideo;

import com.brirenix.hanju.media.implement.shortVideo.controller.CateBottomController;
import com.brirenix.hanju.media.implement.shortVideo.controller.CateStateController;
import com.brirenix.hanju.media.implement.shortVideo.controller.CateTopController;
import com.brirenix.hanju.media.implement.shortVideo.controller.CateTopController3;
import com.brirenix.hanju.media.implement.shortVideo.controller.FlowBottomController;
import com.brirenix.hanju.media.implement.shortVideo.controller.FlowStateController;
import com.brirenix.hanju.media.implement.shortVideo.controller.SeriesShortBottomControllerP;
import com.brirenix.hanju.media.implement.shortVideo.controller.SeriesShortStateController;
import com.brirenix.hanju.media.implement.shortVideo.controller.SeriesShortStateControllerP;
import com.brirenix.hanju.media.implement.shortVideo.controller.SeriesShortTopControllerP;
import com.brirenix.hanju.media.implement.shortVideo.controller.ShortVideoBottomControllerP;
import com.brirenix.hanju.media.implement.shortVideo.controller.ShortVideoStateController;
import com.brirenix.hanju.media.implement.shortVideo.controller.ShortVideoStateControllerP;
import com.brirenix.hanju.media.implement.shortVideo.controller.ShortVideoTopControllerP;

/**
 * The controllers of each short-video player style ("ctrl_style"), as the table
 * TriStateVideoView.setControllerClasses takes: a row per layout state (0 tiny, 1 full screen,
 * 2 normal), columns 0 top, 1 state, 2 bottom; null leaves that place empty.
 */
public class ShortVideoControlConfig {

    /**
     * The style is compared with equals on the literal, so a null style is accepted and falls
     * through to the default table; each call builds a fresh array.
     */
    public static Class[][] getControllers(String style) {
        // The series table has the same tiny row as the default, a full-screen row that differs
        // only in its state controller, and series portrait controllers for the normal row.
        if ("series".equals(style)) {
            return new Class[][]{
                    {CateTopController.class, CateStateController.class, CateBottomController.class},
                    {CateTopController3.class, SeriesShortStateController.class, FlowBottomController.class},
                    {SeriesShortTopControllerP.class, SeriesShortStateControllerP.class, SeriesShortBottomControllerP.class},
            };
        }
        // The tiny and normal rows keep only FlowStateController, while the full-screen row
        // matches the default table.
        if ("vertical_full_screen".equals(style)) {
            // the feed draws its own seek bar and buttons; full screen turns the phone over
            return new Class[][]{
                    {null, FlowStateController.class, null},
                    {CateTopController3.class, ShortVideoStateController.class, FlowBottomController.class},
                    {null, FlowStateController.class, null},
            };
        }
        // "short", "author"
        return new Class[][]{
                {CateTopController.class, CateStateController.class, CateBottomController.class},
                {CateTopController3.class, ShortVideoStateController.class, FlowBottomController.class},
                {ShortVideoTopControllerP.class, ShortVideoStateControllerP.class, ShortVideoBottomControllerP.class},
        };
    }
}

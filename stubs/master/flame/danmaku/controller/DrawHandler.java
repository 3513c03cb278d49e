package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/**
 * Stand-in for DanmakuFlameMaster's DrawHandler, which no package registry serves. Here the
 * DanmakuView runs its own clock; this class holds the callback it reports through.
 */
public class DrawHandler {

    /** What a DanmakuView reports; every call comes on the main thread. */
    public interface Callback {

        /** The data source given to prepare() is read; the view can be started. */
        void prepared();

        /** The danmaku clock moved on (once a frame while started). */
        void updateTimer(DanmakuTimer timer);

        /** A danmaku came on screen. */
        void danmakuShown(BaseDanmaku danmaku);

        /** Every danmaku added so far has been shown and has left the screen. */
        void drawingFinished();
    }
}

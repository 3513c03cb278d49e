package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuTimer, which no package registry serves: the danmaku
 * clock of a DanmakuView.
 */
public class DanmakuTimer {

    /** The clock's time, in ms; it runs while the view is started and not paused. */
    public long currMillisecond;
}

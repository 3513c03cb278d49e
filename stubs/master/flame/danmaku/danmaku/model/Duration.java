package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster's Duration, which no package registry serves: how long a danmaku
 * stays on screen.
 */
public class Duration {

    /** In ms. */
    public final long value;

    public Duration(long value) {
        this.value = value;
    }
}

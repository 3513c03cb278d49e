package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuFactory, which no package registry serves.
 */
public class DanmakuFactory {

    /** How long a new danmaku stays on screen, in ms. */
    private static final long DEFAULT_DURATION = 4000;

    /** A new danmaku of one of the BaseDanmaku.TYPE_ types, or null for another type. */
    public BaseDanmaku createDanmaku(int type) {
        // DanmakuFlameMaster also makes left-to-right scrolling danmaku (type 6); here that type
        // gives null.
        if (type != BaseDanmaku.TYPE_SCROLL_RL && type != BaseDanmaku.TYPE_FIX_TOP
                && type != BaseDanmaku.TYPE_FIX_BOTTOM && type != BaseDanmaku.TYPE_SPECIAL) {
            return null;
        }
        BaseDanmaku danmaku = new BaseDanmaku(type);
        danmaku.duration = new Duration(DEFAULT_DURATION);
        return danmaku;
    }

    /**
     * Makes a TYPE_SPECIAL danmaku move from (beginX, beginY) to (endX, endY), in view pixels times
     * scaleX / scaleY, over translationDuration ms starting translationStartDelay ms after it shows.
     */
    public void fillTranslationData(BaseDanmaku item, float beginX, float beginY, float endX, float endY,
                                    long translationDuration, long translationStartDelay, float scaleX, float scaleY) {
        item.setTranslationData(beginX * scaleX, beginY * scaleY, endX * scaleX, endY * scaleY,
                translationDuration, translationStartDelay);
    }
}

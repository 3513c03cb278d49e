package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster's BaseDanmaku, which no package registry serves: one danmaku,
 * its content and style as the app sets them, and where the DanmakuView showing it last placed it.
 */
public class BaseDanmaku {

    /** Scrolls from the right edge to the left one. */
    public static final int TYPE_SCROLL_RL = 1;
    /** Stands centred in a row from the top. */
    public static final int TYPE_FIX_TOP = 2;
    /** Stands centred in a row from the bottom. */
    public static final int TYPE_FIX_BOTTOM = 3;
    /** Moves as its translation data says (DanmakuFactory.fillTranslationData), else stands like TYPE_FIX_TOP. */
    public static final int TYPE_SPECIAL = 4;

    /** When it shows, on the danmaku clock, in ms. */
    public long time;
    public Duration duration;
    public CharSequence text;
    public float textSize;
    /** 0xRRGGBB or 0xAARRGGBB; drawn opaque. */
    public int textColor;
    /** 0 for none. */
    public int textShadowColor;
    /** Space around the text, in px. */
    public int padding;
    /** 0: left out when there is no free row; above 0: shown anyway. */
    public int priority;
    public boolean isLive;
    public Object tag;
    /** The size with padding, in px, measured when it first shows. */
    public float paintWidth;
    public float paintHeight;

    private final int type;
    private Object userData;
    private DanmakuTimer timer;
    private float left;
    private float top;
    private boolean translated;
    private float beginX, beginY, endX, endY;
    private long translationDuration, translationStartDelay;

    /**
     * Type numbers here are 1 scroll, 2 top, 3 bottom, 4 special; DanmakuFlameMaster numbers top
     * 5, bottom 4, special 7.
     */
    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    /** The clock that isTimeOut() reads; set by the view it is added to. */
    public void setTimer(DanmakuTimer timer) {
        this.timer = timer;
    }

    public boolean isTimeOut() {
        return timer != null && timer.currMillisecond - time >= duration.value;
    }

    public void setTranslationData(float beginX, float beginY, float endX, float endY,
                                   long translationDuration, long translationStartDelay) {
        this.beginX = beginX;
        this.beginY = beginY;
        this.endX = endX;
        this.endY = endY;
        this.translationDuration = translationDuration;
        this.translationStartDelay = translationStartDelay;
        translated = true;
    }

    /** Places it for the clock's time in a view viewWidth wide, with rowTop the top of its row. */
    public void layout(float viewWidth, float rowTop) {
        long elapsed = timer.currMillisecond - time;
        if (type == TYPE_SCROLL_RL) {
            left = viewWidth - (viewWidth + paintWidth) * elapsed / duration.value;
            top = rowTop;
        } else if (type == TYPE_SPECIAL && translated) {
            float progress = translationDuration <= 0 ? 1f
                    : Math.max(0f, Math.min(1f, (elapsed - translationStartDelay) / (float) translationDuration));
            left = beginX + (endX - beginX) * progress;
            top = beginY + (endY - beginY) * progress;
        } else {
            left = (viewWidth - paintWidth) / 2;
            top = rowTop;
        }
    }

    public boolean isTranslated() {
        return translated;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return left + paintWidth;
    }

    public float getBottom() {
        return top + paintHeight;
    }
}

package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuView, which no package registry serves. A View that keeps
 * the danmaku added to it and runs a clock while started and not paused; each danmaku shows from
 * its time for its duration: scrolling ones move from the right edge to the left in the first row
 * where they don't run into another, fixed ones stand centred in the first free row from the top or
 * the bottom, special ones follow their translation data. A danmaku of priority 0 that finds no
 * free row is left out. Danmaku that have left the screen are dropped.
 */
public class DanmakuView extends View {

    private static final long FRAME_MS = 16;
    private static final float SHADOW_RADIUS = 3f;

    private final DanmakuTimer timer = new DanmakuTimer();
    /** Waiting or on screen, by time. */
    private final List<BaseDanmaku> danmakus = new ArrayList<>();
    private final Map<BaseDanmaku, Row> shown = new HashMap<>();
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DrawHandler.Callback callback;
    private volatile IDanmakus visible = new Danmakus();
    private boolean drawingCache;
    private boolean started;
    private boolean paused;
    private boolean finishReported = true;
    private long lastTick;

    /** Where a danmaku on screen sits, and its text laid out. */
    private static class Row {
        float offset;
        boolean leftOut;
        StaticLayout text;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            timer.currMillisecond += now - lastTick;
            lastTick = now;
            if (callback != null) {
                callback.updateTimer(timer);
            }
            invalidate();
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** true: a danmaku's text is laid out once while it is on screen; false: every frame. */
    public void enableDanmakuDrawingCache(boolean enable) {
        // In this stub, turning the cache on only keeps each danmaku's text layout while it is on
        // screen. DanmakuFlameMaster instead caches rendered bitmaps of the danmaku.
        drawingCache = enable;
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Adds the parser's danmaku, then reports prepared(). */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        // The DanmakuContext argument is never read here, unlike DanmakuFlameMaster, whose view
        // takes its display settings from it, such as style, scroll speed, line limits and overlap
        // rules.
        IDanmakus parsed = parser.getDanmakus();
        if (parsed != null) {
            for (BaseDanmaku danmaku : parsed.getCollection()) {
                addDanmaku(danmaku);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    /** Starts the clock from 0; a pause() made before stays until resume(). */
    public void start() {
        timer.currMillisecond = 0;
        started = true;
        if (!paused) {
            runClock();
        }
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        paused = false;
        if (started) {
            runClock();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void release() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        callback = null;
        synchronized (danmakus) {
            danmakus.clear();
            shown.clear();
        }
        visible = new Danmakus();
        invalidate();
    }

    public long getCurrentTime() {
        return timer.currMillisecond;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        danmaku.setTimer(timer);
        synchronized (danmakus) {
            int i = danmakus.size();
            while (i > 0 && danmakus.get(i - 1).time > danmaku.time) {
                i--;
            }
            danmakus.add(i, danmaku);
            finishReported = false;
        }
        postInvalidate();
    }

    /** Draws the danmaku's text anew, measuring its size again if remeasure. */
    public void invalidateDanmaku(BaseDanmaku danmaku, boolean remeasure) {
        synchronized (danmakus) {
            Row row = shown.get(danmaku);
            if (row != null) {
                row.text = layoutText(danmaku, remeasure);
            }
        }
        postInvalidate();
    }

    /** The danmaku on screen at the last frame, in drawing order. */
    public IDanmakus getCurrentVisibleDanmakus() {
        return visible;
    }

    private void runClock() {
        handler.removeCallbacks(tick);
        lastTick = SystemClock.uptimeMillis();
        handler.post(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        IDanmakus onScreen = new Danmakus();
        boolean finished = false;
        synchronized (danmakus) {
            Iterator<BaseDanmaku> it = danmakus.iterator();
            while (it.hasNext()) {
                BaseDanmaku danmaku = it.next();
                if (danmaku.time > timer.currMillisecond) {
                    break;
                }
                if (danmaku.isTimeOut()) {
                    it.remove();
                    shown.remove(danmaku);
                    continue;
                }
                Row row = shown.get(danmaku);
                if (row == null) {
                    row = place(danmaku);
                    shown.put(danmaku, row);
                    if (!row.leftOut && callback != null) {
                        callback.danmakuShown(danmaku);
                    }
                }
                if (row.leftOut) {
                    continue;
                }
                draw(canvas, danmaku, row);
                onScreen.addItem(danmaku);
            }
            if (danmakus.isEmpty() && !finishReported) {
                finishReported = finished = true;
            }
        }
        visible = onScreen;
        if (finished && callback != null) {
            callback.drawingFinished();
        }
    }

    /** Finds the first free row for a danmaku coming on screen. */
    private Row place(BaseDanmaku danmaku) {
        Row row = new Row();
        row.text = layoutText(danmaku, true);
        if (danmaku.getType() == BaseDanmaku.TYPE_SPECIAL && danmaku.isTranslated()) {
            return row;
        }
        float offset = 0;
        boolean moved = true;
        while (moved) {
            moved = false;
            for (Map.Entry<BaseDanmaku, Row> entry : shown.entrySet()) {
                BaseDanmaku other = entry.getKey();
                Row otherRow = entry.getValue();
                if (otherRow.leftOut || other.getType() != danmaku.getType() || other.isTimeOut()) {
                    continue;
                }
                if (otherRow.offset < offset + danmaku.paintHeight && otherRow.offset + other.paintHeight > offset
                        && blocks(other, danmaku)) {
                    offset = otherRow.offset + other.paintHeight;
                    moved = true;
                }
            }
        }
        if (offset + danmaku.paintHeight > getHeight()) {
            row.leftOut = danmaku.priority <= 0;
            offset = 0;
        }
        row.offset = offset;
        return row;
    }

    /** Whether the danmaku on screen keeps a new one out of its row. */
    private boolean blocks(BaseDanmaku onScreen, BaseDanmaku coming) {
        if (coming.getType() != BaseDanmaku.TYPE_SCROLL_RL) {
            return true;
        }
        // Not yet all in, or the coming one, faster, would catch its tail before it leaves.
        float width = getWidth();
        float speed = (width + onScreen.paintWidth) / onScreen.duration.value;
        float comingSpeed = (width + coming.paintWidth) / coming.duration.value;
        return onScreen.getRight() > width || width * speed < comingSpeed * onScreen.getRight();
    }

    private StaticLayout layoutText(BaseDanmaku danmaku, boolean measure) {
        CharSequence text = danmaku.text != null ? danmaku.text : "";
        paint.setTextSize(danmaku.textSize);
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        StaticLayout layout = new StaticLayout(text, paint, Math.max(width, 1), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        if (measure) {
            danmaku.paintWidth = width + 2 * danmaku.padding;
            danmaku.paintHeight = layout.getHeight() + 2 * danmaku.padding;
        }
        return layout;
    }

    private void draw(Canvas canvas, BaseDanmaku danmaku, Row row) {
        float rowTop = danmaku.getType() == BaseDanmaku.TYPE_FIX_BOTTOM
                ? getHeight() - row.offset - danmaku.paintHeight : row.offset;
        danmaku.layout(getWidth(), rowTop);
        if (row.text == null) {
            row.text = layoutText(danmaku, false);
        }
        paint.setTextSize(danmaku.textSize);
        paint.setColor(0xff000000 | danmaku.textColor);
        if (danmaku.textShadowColor != 0) {
            paint.setShadowLayer(SHADOW_RADIUS, 0, 0, danmaku.textShadowColor);
        } else {
            paint.clearShadowLayer();
        }
        canvas.save();
        canvas.translate(danmaku.getLeft() + danmaku.padding, danmaku.getTop() + danmaku.padding);
        row.text.draw(canvas);
        canvas.restore();
        if (!drawingCache) {
            row.text = null;
        }
    }
}

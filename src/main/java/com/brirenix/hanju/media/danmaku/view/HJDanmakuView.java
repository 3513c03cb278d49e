/*
 * Extends the library DanmakuView with two playback flags: clearing either one pauses the view,
 * and it resumes only when both are set. setTimeCallback installs a draw callback that starts
 * playback once the view is prepared and reports timer ticks to a TimeCallback on the view's
 * thread. setDataSource prepares the view with an empty parser and a context from
 * DanmakuContextFactory. Hit testing and removeDanmakusAfter both walk the danmakus that are
 * currently visible.
 */
package com.brirenix.hanju.media.danmaku.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brirenix.hanju.media.danmaku.DanmakuHistory;

import master.flame.danmaku.ui.widget.DanmakuView;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class HJDanmakuView extends DanmakuView {

    public interface TimeCallback {
        void onTimeUpdate(long time);
    }

    private boolean released = false;
    // 记录可见状态
    private boolean hiddenFlag = true;
    /**
     * Because this starts false, resumePlayback(false) alone leaves the view paused until
     * resumePlayback(true) is also called.
     */
    private boolean shownFlag = false;

    private TimeCallback timeCallback;

    /**
     * This is installed only by setTimeCallback; without that call, prepared() never shows or
     * starts the view.
     */
    private master.flame.danmaku.controller.DrawHandler.Callback playbackCallback = new master.flame.danmaku.controller.DrawHandler.Callback() {
        @Override
        public void prepared() {
            // Work is posted to the view's thread, and skipped if release() has already run.
            post(() -> {
                if (released) {
                    return;
                }
                HJDanmakuView.this.show();
                HJDanmakuView.this.start();
            });
        }

        @Override
        public void updateTimer(DanmakuTimer timer) {
            if (timer != null) {
                // The value is copied into a long, so the posted task reports the time of this
                // tick.
                long time = timer.currMillisecond;
                post(() -> {
                    // The field is read when the task runs, so clearing the callback also drops
                    // updates that are already posted.
                    if (timeCallback != null) {
                        timeCallback.onTimeUpdate(time);
                    }
                });
            }
        }

        @Override
        public void danmakuShown(BaseDanmaku danmaku) {
        }

        @Override
        public void drawingFinished() {
        }
    };

    public HJDanmakuView(Context context) {
        this(context, null);
    }

    public HJDanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HJDanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVisibleRect();
    }

    private void initVisibleRect() {
        enableDanmakuDrawingCache(true);
        // Allocated once and reused by hitTestDanmakus instead of creating a rect for each
        // danmaku.
        visibleRect = new RectF();
    }

    public void suspendPlayback(boolean shown) {
        // The view pauses whichever side is suspended.
        HJDanmakuView.super.pause();
        if (shown) {
            shownFlag = false;
        } else {
            hiddenFlag = false;
        }
    }

    public void resumePlayback(boolean shown) {
        if (shown) {
            shownFlag = true;
        } else {
            hiddenFlag = true;
        }
        // For example, suspendPlayback(false) and then resumePlayback(true) leaves hiddenFlag
        // false and shownFlag true, so the view stays paused.
        if (shownFlag && hiddenFlag) {
            HJDanmakuView.super.resume();
        } else {
            HJDanmakuView.super.pause();
        }
    }

    @Override
    public void release() {
        HJDanmakuView.super.release();
        // Set after super.release(), so posted work that runs later is skipped.
        released = true;
    }

    public void setTimeCallback(TimeCallback timeCallback) {
        this.timeCallback = timeCallback;
        // Setting a time callback is also what registers playbackCallback.
        setCallback(playbackCallback);
    }

    public void setDataSource(String dataSource) {
        // The parser yields an empty collection, so playback starts with no items; dataSource is
        // used only to build the context.
        prepare(new master.flame.danmaku.danmaku.parser.BaseDanmakuParser(){
            @Override
            protected IDanmakus parse() {
                return new master.flame.danmaku.danmaku.model.android.Danmakus();
            }
        }, DanmakuContextFactory.create(dataSource));
    }

    private RectF visibleRect;
    
    public IDanmakus hitTestDanmakus(MotionEvent event) {
        final IDanmakus result = new master.flame.danmaku.danmaku.model.android.Danmakus();
        final float touchX = event.getX();
        final float touchY = event.getY();
        IDanmakus visibleDanmakuList = getCurrentVisibleDanmakus();
        // With nothing visible, the result is an empty collection, never null.
        if (visibleDanmakuList == null || visibleDanmakuList.isEmpty()) {
            return result;
        }
        visibleDanmakuList.forEachSync(new IDanmakus.DefaultConsumer<BaseDanmaku>() {

            @Override
            public int accept(BaseDanmaku danmaku) {
                if (danmaku == null) {
                    // A null entry returns the same 0 as every other item, so it is skipped
                    // without changing the walk.
                    return 0;
                }
                // The touch box extends a third of paintHeight on each side, so with paintHeight = 30 a tap within
                // 10 px of a danmaku's bounds hits it.
                final float range = danmaku.paintHeight / 3.0F;
                // The rect is reset for each danmaku because RectF.intersect overwrites it with
                // the overlap when they meet.
                visibleRect.set(danmaku.getLeft(), danmaku.getTop(), danmaku.getRight(), danmaku.getBottom());
                if (visibleRect.intersect(touchX - range, touchY - range, touchX + range, touchY + range)) {
                    result.addItem(danmaku);
                }
                return 0;
            }
        });
        return result;
    }

    public void removeDanmakusAfter(final float time) {
        IDanmakus visibleDanmakuList = getCurrentVisibleDanmakus();
        if (visibleDanmakuList == null || visibleDanmakuList.isEmpty()) {
            return;
        }
        // The history is cleared only when visible danmakus exist, then refilled with the keys of
        // those whose getBottom() is greater than time.
        DanmakuHistory.instance.clear();
        visibleDanmakuList.forEachSync(new IDanmakus.DefaultConsumer<BaseDanmaku>() {

            @Override
            public int accept(BaseDanmaku danmaku) {
                if (danmaku == null) {
                    return 0;
                }
                // The tag must be a Long, or the cast throws ClassCastException. Danmakus that
                // have timed out, or that have no tag, are left out even when they are below time.
                if (danmaku.getBottom() > time && danmaku.tag != null && !danmaku.isTimeOut()) {
                    DanmakuHistory.instance.add((Long)danmaku.tag);
                }
                return 0;
            }
        });
    }
}

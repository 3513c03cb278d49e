/*
 * A horizontal LinearLayout that scrolls its children sideways, either by a finger drag or over
 * time through a Scroller. Each drag stops any running Scroller animation, so the two never move
 * the row at once. The listener gets onScrollStart when a drag or a timed scroll begins, onScroll
 * on each drag step, and onScrollEnd when a drag ends or the Scroller finishes. The index changes
 * only when a drag ends; callers keep it up to date with setIndex after timed scrolls.
 */
package com.gallatro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * A horizontal row of images wider than the screen: drags scroll it, and smoothScrollToWithDuration
 * scrolls it to an offset over a given time. The index is the image the row was last scrolled to.
 */
public class HorizontalView extends LinearLayout {

    public interface OnScrollListener {
        /** @param pos the image at the left edge */
        void onScroll(int pos);

        void onScrollEnd();

        void onScrollStart();
    }

    /**
     * Used by smoothScrollToWithDuration; computeScroll advances it one step per frame.
     */
    private final Scroller scroller;
    /**
     * How far the finger must move sideways before the touch counts as a drag.
     */
    private final int touchSlop;
    private OnScrollListener scrollListener;
    private int index;
    private float downX;
    private float lastX;
    private boolean dragging;

    public HorizontalView(Context context) {
        this(context, null);
    }

    public HorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void smoothScrollToWithDuration(int x, int y, int duration) {
        // Only x is clamped, so the row never scrolls past either end; y is passed on as given.
        int target = clampX(x);
        scroller.startScroll(getScrollX(), getScrollY(), target - getScrollX(), y - getScrollY(), duration);
        if (scrollListener != null) {
            scrollListener.onScrollStart();
        }
        // Schedules the next frame, on which computeScroll reads the Scroller's next position.
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
            // computeScrollOffset still returns true on the frame where the Scroller finishes, so
            // onScrollEnd fires once, on that frame.
            if (scroller.isFinished() && scrollListener != null) {
                scrollListener.onScrollEnd();
            }
        }
    }

    private int clampX(int x) {
        int max = 0;
        if (getChildCount() > 0) {
            // For example, a last child ending at 1500 in a 1080-wide row gives a maximum of 420.
            // A row narrower than the view gives 0.
            max = Math.max(0, getChildAt(getChildCount() - 1).getRight() - getWidth());
        }
        return Math.max(0, Math.min(x, max));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepting only after the slop lets taps still reach the child images, while
                // drags go to the row.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev.getX());
                }
                break;
        }
        return dragging;
    }

    private void startDrag(float x) {
        dragging = true;
        lastX = x;
        scroller.forceFinished(true);
        // Keeps parent views from taking over the gesture once the drag has started.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (scrollListener != null) {
            scrollListener.onScrollStart();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev.getX());
                }
                if (dragging) {
                    // A finger moving 30 px left makes lastX - x equal 30, so scrollX grows by 30
                    // and the content moves left with the finger.
                    scrollTo(clampX(getScrollX() + (int) (lastX - ev.getX())), 0);
                    lastX = ev.getX();
                    if (scrollListener != null) {
                        scrollListener.onScroll(positionAt(getScrollX()));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    index = positionAt(getScrollX());
                    if (scrollListener != null) {
                        scrollListener.onScrollEnd();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private int positionAt(int x) {
        for (int i = 0; i < getChildCount(); i++) {
            // Returns the first child whose right edge lies past x. For example, with children at
            // 0..500 and 500..1000, x = 600 gives 1.
            if (getChildAt(i).getRight() > x) {
                return i;
            }
        }
        // When x lies past every child, returns the last index, or 0 when the row has no children.
        return Math.max(0, getChildCount() - 1);
    }
}

package com.brirenix.tv.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns GestureDetector callbacks into GestureCallback calls. The first scroll of a touch decides
 * whether it is a horizontal or a vertical one; reset() clears that when the finger lifts.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {

    private final GestureCallback callback;
    private boolean horizontalScrolling;
    private boolean verticalScrolling;

    public GestureListener(GestureCallback callback) {
        this.callback = callback;
    }

    public boolean isHorizontalScrolling() {
        return horizontalScrolling;
    }

    public boolean isVerticalScrolling() {
        return verticalScrolling;
    }

    public void reset() {
        horizontalScrolling = false;
        verticalScrolling = false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // GestureDetector returns this value from onTouchEvent for the down event; if the view
        // passes false on, it gets none of the later taps, scrolls or long presses.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        callback.onSingleTap(e);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        callback.onDoubleTap();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        callback.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only the first scroll step of a touch picks the direction, and it holds until reset(). A
        // tie goes horizontal, e.g. distanceX 3 and distanceY -3.
        if (!horizontalScrolling && !verticalScrolling) {
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                horizontalScrolling = true;
            } else {
                verticalScrolling = true;
            }
        }
        // e1 can be null when the detector did not see the down event. The direction is still
        // locked, but nothing is reported for this step.
        if (e1 == null) {
            return false;
        }
        // The view measures each step from the values it had when the touch began, so the
        // distance passed on is the whole way from the first point: a drag right or down is
        // positive.
        if (horizontalScrolling) {
            callback.onHorizontalScroll(e2, e2.getX() - e1.getX());
        } else {
            callback.onVerticalScroll(e2, e2.getY() - e1.getY());
        }
        return true;
    }
}

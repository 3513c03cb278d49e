package com.brirenix.tv.gesture;

import android.view.MotionEvent;

/**
 * Gestures that GestureListener recognises on the video view.
 */
public interface GestureCallback {

    void onSingleTap(MotionEvent event);

    void onDoubleTap();

    /**
     * Called once when the press has been held long enough; GestureListener passes on no matching
     * end event.
     */
    void onLongPress(MotionEvent event);

    /** Distance from where the touch began; positive downwards. */
    void onVerticalScroll(MotionEvent event, float distanceY);

    /** Distance from where the touch began; positive to the right. */
    void onHorizontalScroll(MotionEvent event, float distanceX);
}

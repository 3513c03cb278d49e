/*
 * Sends every touch on the photo view, once it has an image, first to a scale detector and then to
 * a gesture detector, whose callbacks ask the view to move, zoom or show a zoom rectangle. The
 * dragStart flag, set on each down, tells the view's moveBy whether a scroll is the first of its
 * gesture. On lift or cancel the view's adjusted rectangle, if it gives one, is shown so the image
 * springs back, and the parent may intercept again. The constructor registers the handler on the
 * view, so creating it is enough.
 */
package com.ralmeza.common.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

/**
 * Turns touches on a PhotoImageView into its moves: drag, pinch and double-tap zoom, a spring
 * back into place when the finger lifts, and taps for the listener.
 */
class TouchHandler implements View.OnTouchListener {

    private final PhotoImageView view;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private PhotoImageView.OnPhotoTouchListener listener;
    private boolean zoomable = true;
    /**
     * True from a down until the first scroll after it, so moveBy hears that a drag begins only
     * once per gesture.
     */
    private boolean dragStart;

    TouchHandler(PhotoImageView view) {
        this.view = view;
        this.gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true keeps the detector following this gesture; without it no scroll
                // or tap callbacks arrive.
                dragStart = true;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A pinch's finger movement is left to the scale detector so the image is not
                // panned as well.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // Scroll distances run opposite to the finger, hence the minus signs; the view's
                // answer decides whether the parent is kept from intercepting.
                boolean intercept = TouchHandler.this.view.moveBy((int) -distanceX, (int) -distanceY, dragStart);
                dragStart = false;
                disallowParentIntercept(intercept);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The zoom rectangle is computed around the tap point; a double tap does nothing
                // when zoom is off.
                if (zoomable) {
                    TouchHandler.this.view.setShowRectF(TouchHandler.this.view.computeZoomRect(e.getX(), e.getY()));
                }
                return true;
            }
        });
        this.scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (zoomable) {
                    // The factor is relative to the previous scale event and is applied around the
                    // pinch's focus point.
                    TouchHandler.this.view.zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
        view.setOnTouchListener(this);
    }

    void setOnPhotoTouchListener(PhotoImageView.OnPhotoTouchListener listener) {
        this.listener = listener;
    }

    void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false without an image leaves the touch to other listeners.
        if (!view.hasImage()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onTouch();
        }
        // A second finger claims the gesture from the parent before the pinch gets going.
        if (event.getPointerCount() > 1) {
            disallowParentIntercept(true);
        }
        // The scale detector goes first so that isInProgress is already current when onScroll
        // checks it.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            RectF rect = view.getAdjustedRectF();
            if (rect != null) {
                view.setShowRectF(rect);
            }
            // Releases the hold on the parent taken during a drag or pinch.
            disallowParentIntercept(false);
        }
        return true;
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = view.getParent();
        // The parent is null while the view is detached.
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }
}

/*
 * Drags the view with the finger, then on release glides it to the nearer side edge of its parent,
 * kept inside it vertically, and reports a tap to the listener; onRemove detaches it and tells the
 * listener.
 */
package com.ixvolio.mallsdk.common.log;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view that can be dragged over its parent and, when let go, moves to the nearer side edge.
 */
public class FloatingMagnetView extends FrameLayout {
    private static final int MOVE_DURATION = 300;

    private float downRawX;
    private float downRawY;
    private float downX;
    private float downY;
    private MagnetViewListener magnetViewListener;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setMagnetViewListener(MagnetViewListener listener) {
        magnetViewListener = listener;
    }

    /**
     * True when the gesture just ended counts as a tap rather than a drag.
     */
    protected boolean isOnClickEvent() {
        // The base answer is true, so each release also reaches onClick; a subclass can override
        // this to tell taps from drags.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                // Stops any glide still running so dragging starts from the view's current spot.
                animate().cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are screen-based, so they stay steady as the view moves; a
                // finger going from raw x 100 to 130 moves a view from x 40 to 70.
                setX(downX + event.getRawX() - downRawX);
                setY(downY + event.getRawY() - downRawY);
                break;
            case MotionEvent.ACTION_UP:
                moveToEdge();
                if (isOnClickEvent() && magnetViewListener != null) {
                    magnetViewListener.onClick(this);
                }
                break;
            // ACTION_CANCEL also lands here, so the view stays where the drag left it.
            default:
                break;
        }
        return true;
    }

    public void moveToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        float middle = parent.getWidth() / 2f;
        // With parent width 1080 and view width 200, x 300 (center 400, left of 540) goes to 0; x
        // 500 (center 600) goes to 880.
        float targetX = getX() + getWidth() / 2f < middle ? 0 : parent.getWidth() - getWidth();
        // Clamps the top between 0 and parent height minus view height; a view taller than its
        // parent is pinned to 0.
        float targetY = Math.max(0, Math.min(getY(), parent.getHeight() - getHeight()));
        animate().x(targetX).y(targetY).setDuration(MOVE_DURATION).start();
    }

    public void onRemove() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (magnetViewListener != null) {
            magnetViewListener.onRemove(this);
        }
    }
}

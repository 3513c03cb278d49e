/*
 * A ViewPager that turns a tap into a move to the next page. A gesture that starts on the last
 * page calls LastPageListener if it is a tap or a swipe in which the finger never moved right.
 */
package com.brirenix.hanju.tv_library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SplashViewPager extends ViewPager {

    public SplashViewPager(Context context) {
        super(context);
    }

    public SplashViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    int oldX, oldY;
    int startX, startY;
    boolean isLast = false;
    boolean rightSlide = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any exception from the superclass during interception is swallowed, and the gesture is
        // claimed by returning true.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception ex) {
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Fixed at touch down and needs an adapter: with 5 pages, isLast is true only if
                // item 4 is current when the finger lands.
                isLast = getCurrentItem() == getAdapter().getCount() - 1
                        ? true
                        : false;
                rightSlide = true;
                startX = x;
                startY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // One move with the finger going right clears rightSlide for the rest of the
                // gesture.
                if (x > oldX) {
                    rightSlide = false;
                }
                // MOVE returns early, so it updates oldX here; the other actions reach the shared
                // update at the end.
                oldX = x;
                oldY = y;
                return super.onTouchEvent(ev);
            // CANCEL is handled like UP, so a cancelled gesture can also advance the page or fire
            // the callback.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only identical coordinates at down and up count as a tap; one pixel of movement
                // makes it a swipe.
                if (startX == x && startY == y) {
                    if (isLast) {
                        if (lastPageCallback != null) {
                            lastPageCallback.onLastPageSwipe();
                        }
                    } else {
                        // A tap on an earlier page moves forward one page.
                        arrowScroll(FOCUS_FORWARD);
                    }
                } else {
                    if (isLast && rightSlide && lastPageCallback != null) {
                        lastPageCallback.onLastPageSwipe();
                    }
                }
                break;
            default:
                break;
        }

        oldX = x;
        oldY = y;
        return super.onTouchEvent(ev);
    }
    private LastPageListener lastPageCallback;

    public void setLastPageCallback(LastPageListener callback) {
        this.lastPageCallback = callback;
    }


    public static interface LastPageListener {
        public void onLastPageSwipe();
    }
}

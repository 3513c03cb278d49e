/*
 * Reports the soft keyboard's height by listening to global layouts of the activity's decor view.
 * On each layout it measures how much of the root view lies below the visible window frame. It
 * counts that amount as the keyboard only when it is more than a sixth of the root height. The
 * returned listener has to be given back to removeObserver to stop the reports.
 */
package com.brirenix.hanju.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the soft keyboard of an activity: the part of the window it covers is its height.
 */
public class KeyboardUtil {

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeyboardHeight, boolean visible);
    }

    public static ViewTreeObserver.OnGlobalLayoutListener observeSoftKeyboard(Activity activity,
                                                                              OnSoftKeyboardChangeListener listener) {
        View decor = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1 so the first layout always reports, because the measured height is 0 or
            // more.
            private int mLastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                // A 2400 px root with the visible frame ending at 1500 covers 900 px, which is
                // above 400 and is reported as a 900 px keyboard; a frame ending at 2280 covers
                // 120 px and counts as 0.
                int covered = decor.getRootView().getHeight() - visible.bottom;
                // Less than a sixth of the screen is the navigation bar, not a keyboard.
                int height = covered > decor.getRootView().getHeight() / 6 ? covered : 0;
                // Only changes are reported, so layouts that leave the height the same call
                // nothing.
                if (height != mLastHeight) {
                    mLastHeight = height;
                    listener.onSoftKeyBoardChange(height, height > 0);
                }
            }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Returned so that the caller can unregister exactly this listener later.
        return layoutListener;
    }

    public static void removeObserver(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // The null checks let a caller stop before it has ever started.
        if (activity != null && listener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}

/*
 * Listens to every global layout of the content view's first child. When the bottom of the visible
 * window frame moves, it sets the child's height to that bottom or back to MATCH_PARENT. onDestroy
 * must run when the activity ends so the listener comes off the view tree.
 */
package com.ixvolio.mallsdk.webview.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen activity the window does not resize for the soft keyboard (Android issue
 * 5497): this shrinks the content to the visible part so the page's input stays in sight.
 */
public class AndroidBug5497Workaround {
    private View childOfContent;
    /**
     * Starts at 0, so the first layout always sets the height.
     */
    private int usableHeightPrevious;
    private final ViewTreeObserver.OnGlobalLayoutListener listener = this::possiblyResizeChildOfContent;

    public AndroidBug5497Workaround(Activity activity) {
        if (activity == null) {
            return;
        }
        FrameLayout content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        if (childOfContent != null) {
            childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        if (usableHeightNow != usableHeightPrevious) {
            int fullHeight = childOfContent.getRootView().getHeight();
            ViewGroup.LayoutParams params = childOfContent.getLayoutParams();
            // 键盘占去四分之一以上的高度时视为弹出
            if (fullHeight - usableHeightNow > fullHeight / 4) {
                // Example: a root height of 2000 and a visible bottom of 1200 leave 800, which is
                // more than 500, so the child gets 1200. A bottom of 1900 leaves 100 and restores
                // MATCH_PARENT.
                params.height = usableHeightNow;
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            childOfContent.requestLayout();
            // Stored only on a change, so the layout that requestLayout causes sees the same
            // bottom and stops there.
            usableHeightPrevious = usableHeightNow;
        }
    }

    public void onDestroy() {
        if (childOfContent != null) {
            childOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}

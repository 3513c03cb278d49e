/*
 * Makes RecyclerView smooth scrolls end with the target item centered rather than just visible,
 * using a scroller that aligns the centers of the item and the list at a fixed speed.
 * smoothScrollToPosition and smoothScrollToPositionToCenter start the same scroller; the latter
 * takes its context from the RecyclerView it is given.
 */
package com.brirenix.hanju.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollCenterLinearLayoutManager extends LinearLayoutManager {

    public ScrollCenterLinearLayoutManager(Context context) {
        super(context);
    }

    public ScrollCenterLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ScrollCenterLinearLayoutManager(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int
            position) {
        CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(
                recyclerView.getContext());
        centerSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroller);
    }


    public void smoothScrollToPositionToCenter(RecyclerView r,int position){
        CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(r.getContext());
        centerSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(
                int viewStart,
                int viewEnd,
                int boxStart,
                int boxEnd,
                int snapPreference) {
            // Returns the offset that moves the view's center onto the box's center, ignoring
            // snapPreference. For example, with a box of 0..1000 and a view at 700..900, the
            // result is 500 - 800 = -300.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // A fixed 0.2 ms per pixel, independent of screen density, so a 1000 px distance takes
            // about 200 ms.
            return 0.2f;
        }

    }
}

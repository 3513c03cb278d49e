package com.brirenix.hanju.ui.widgets;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;

/**
 * The layout manager of the hot video list: it can slide an item to the middle of the list, where
 * the next video plays on its own.
 */
public class ScrollerCenterVirtualLayoutManager extends VirtualLayoutManager {

    public ScrollerCenterVirtualLayoutManager(Context context) {
        super(context);
    }

    public void smoothScrollToPositionToCenter(RecyclerView recyclerView, int position) {
        CenterSmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        /** The scroll that puts the item's middle on the list's middle. */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Moves the item's middle onto the list's: box 0 to 1000 and item 600 to 800 give 500
            // - 700 = -200. The snap preference is not used.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }
}

package com.brirenix.hanju.tools.listVisibility;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list as the visibility calculator sees it: the height its items are shown in.
 */
public class RecyclerViewWrapper {
    private final RecyclerView mRecyclerView;

    public RecyclerViewWrapper(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public int getVisibleHeight() {
        // Padding is excluded: a 1000 px list with 40 px top and bottom padding gives 920.
        return mRecyclerView.getHeight() - mRecyclerView.getPaddingTop() - mRecyclerView.getPaddingBottom();
    }
}

/*
 * Finds item views for the visibility calculator through the list's LinearLayoutManager.
 */
package com.brirenix.hanju.tools.listVisibility.f;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewItemPositionGetter implements ItemsPositionGetter {
    private final LinearLayoutManager mLayoutManager;
    private final RecyclerView mRecyclerView;

    public RecyclerViewItemPositionGetter(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        mLayoutManager = layoutManager;
        mRecyclerView = recyclerView;
    }

    @Override
    public View getViewAt(int position) {
        // findViewByPosition gives null for positions that are not laid out, and the calculator
        // skips those.
        return mLayoutManager.findViewByPosition(position);
    }
}

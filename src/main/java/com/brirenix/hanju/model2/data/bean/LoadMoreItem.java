package com.brirenix.hanju.model2.data.bean;

import android.view.View;

import com.brirenix.hanju.tools.listVisibility.ListVisibilityItem;

/**
 * The "load more" row at the end of a video list; it never becomes the active item.
 */
public class LoadMoreItem implements ListVisibilityItem {

    @Override
    public int getVisibilityWeight(View view) {
        // Zero weight and zero percent keep this row from ever winning the active-item choice.
        return 0;
    }

    @Override
    public int getVisibilityPercent(View view) {
        return 0;
    }

    /**
     * There is nothing to play, so activation does nothing.
     */
    @Override
    public void setActive(View view, int roomVisibleHeight) {
    }

    @Override
    public void setActiveOnNotFling(View view, int roomVisibleHeight) {
    }
}

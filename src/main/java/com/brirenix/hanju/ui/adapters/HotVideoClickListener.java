package com.brirenix.hanju.ui.adapters;

import android.view.View;

import com.brirenix.hanju.model.db.bean.HotVideoItem;

/**
 * Clicks on a short video of a video list: the cover plays it, the info row opens its detail.
 */
public interface HotVideoClickListener {

    /**
     * Both methods receive the same video and row view. Only the part that was tapped differs.
     */
    void onHotItemClicked(HotVideoItem video, View viewItem);

    void onHotDetailClicked(HotVideoItem video, View viewItem);
}

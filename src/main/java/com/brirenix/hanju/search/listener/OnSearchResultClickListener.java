package com.brirenix.hanju.search.listener;

import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.parse.SvrStar;

/**
 * Clicks on the items of a search result: a series (open, collect, play, more), a star's follow
 * button, a short video.
 */
public interface OnSearchResultClickListener {

    void onSeriesViewClick(SeriesView2 seriesView);

    void onStarFollowClick(SvrStar star);

    /**
     * From SearchShortVideoAdapter this comes only after its 1000 ms throttle.
     */
    void onShortVideoPlayClick(HotVideoItem videoItem);

    void onSeriesViewCollectionClick(SeriesView2 seriesView);

    /**
     * Sent by the "more" row of the 综合 result to switch to the 影视 tab.
     */
    void onSeriesViewMoreClick();

    void onSeriesViewPlayClick(SeriesView2 seriesView);
}

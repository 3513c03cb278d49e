/*
 * Adapts one album-videos reply to a page: items are never null, and more pages follow only while
 * the reply's more flag is exactly 1.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem;
import com.brirenix.hanju.model2.data.parse.SvrSeriesRecVideos;
import com.brirenix.hanju.model2.tools.page.PageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One loaded page of an album's recommended short videos; refresh = it replaces the list.
 */
public class SeriesRecVideosPageItem extends PageItem<SvrSeriesRecVideos, SvrRecommendHotVideoItem> {

    private boolean refresh;

    @Override
    public List<SvrRecommendHotVideoItem> getItems() {
        // A missing reply or video list yields a new empty ArrayList, so callers can iterate
        // without a null check.
        return getData() == null || getData().getVideos() == null ? new ArrayList<>() : getData().getVideos();
    }

    @Override
    public boolean getHasMore() {
        return getData() != null && getData().getMore() == 1;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}

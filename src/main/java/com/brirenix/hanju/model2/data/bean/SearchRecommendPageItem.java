package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.parse.SvrSearchRecommendVideo;
import com.brirenix.hanju.model2.tools.page.PageItem;

import java.util.List;

/**
 * One loaded page of the videos recommended when a search finds nothing; refresh = it replaces
 * the list. The list goes on while its pages bring videos.
 */
public class SearchRecommendPageItem extends PageItem<SvrSearchRecommendVideo, HotVideoItem> {

    private boolean refresh;

    @Override
    public List<HotVideoItem> getItems() {
        return getData() == null ? null : getData().getVideos();
    }

    /**
     * No more flag is read. The list stops at the first page whose videos are null or empty.
     */
    @Override
    public boolean getHasMore() {
        return getItems() != null && !getItems().isEmpty();
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}

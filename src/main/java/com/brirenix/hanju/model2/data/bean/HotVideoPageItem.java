package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideo;
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem;
import com.brirenix.hanju.model2.tools.page.PageItem;

import java.util.List;

/**
 * One loaded page of the hot short videos in the full-screen player; refresh = it replaces the
 * list. The feed goes on while its pages bring videos.
 */
public class HotVideoPageItem extends PageItem<SvrRecommendHotVideo, SvrRecommendHotVideoItem> {

    private boolean refresh;

    @Override
    public List<SvrRecommendHotVideoItem> getItems() {
        return getData() == null ? null : getData().getVideos();
    }

    @Override
    public boolean getHasMore() {
        // No "more" flag is read here, so any non-empty page asks for another; only an empty or
        // missing page ends the feed.
        return getItems() != null && !getItems().isEmpty();
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}

package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.HotVideosResult;
import com.brirenix.hanju.model2.tools.page.PageItem;

import java.util.List;

/**
 * One loaded page of a star's short videos (with its sticky videos and whether the user moderates
 * it); the first page replaces the list.
 */
public class StarDynamicPageItem extends PageItem<HotVideosResult, HotVideoItem> {

    /**
     * Set by whoever loads the page. It is not derived from a page number.
     */
    private boolean firstPage;

    @Override
    public List<HotVideoItem> getItems() {
        return getData() == null ? null : getData().getVideos();
    }

    /**
     * Only a more flag of exactly 1 continues. Without a reply, getItems is null and there are no
     * more pages.
     */
    @Override
    public boolean getHasMore() {
        return getData() != null && getData().getMore() == 1;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }
}

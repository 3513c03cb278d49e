/*
 * Adapts one server reply of hot short videos to a page: items and the has-more answer both read
 * that reply, and a null reply yields null items and no more pages.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.parse.SvrHotVideos;
import com.brirenix.hanju.model2.tools.page.PageItem;

import java.util.List;

/**
 * One loaded page of the hot short videos; the first page replaces the list.
 */
public class HotVideosData extends PageItem<SvrHotVideos, HotVideoItem> {

    private boolean firstPage;

    @Override
    public List<HotVideoItem> getItems() {
        return getData() == null ? null : getData().getVideos();
    }

    @Override
    public boolean getHasMore() {
        // Only a more flag of exactly 1 continues paging; any other value ends it.
        return getData() != null && getData().getMore() == 1;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }
}

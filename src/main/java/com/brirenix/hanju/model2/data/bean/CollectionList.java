/*
 * One page of collected short videos. The videos and the more flag come from the wrapped
 * SvrCollection reply, while refresh is set through its setter.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.parse.SvrCollection;
import com.brirenix.hanju.model2.tools.page.PageItem;
import java.util.List;

/**
 * One loaded page of the short videos the user collected; refresh = it replaces the list.
 */
public class CollectionList extends PageItem<SvrCollection, HotVideoItem> {

    private boolean refresh;

    @Override
    public List<HotVideoItem> getItems() {
        // Null, not empty, when no reply is held.
        return getData() == null ? null : getData().getVideos();
    }

    @Override
    public boolean getHasMore() {
        // A null reply, or any more value other than 1, stops paging.
        return getData() != null && getData().getMore() == 1;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}

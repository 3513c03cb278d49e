package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.parse.SvrSearchResult;
import com.brirenix.hanju.model2.tools.page.PageItem;
import java.util.List;

/**
 * One loaded page of the short videos a search found; refresh = it replaces the list.
 */
public class SearchShortVideoPageItem extends PageItem<SvrSearchResult, HotVideoItem> {

    private boolean refresh;

    /**
     * Null when there is no reply. getHasMore then returns false, and an empty video list stops
     * paging the same way.
     */
    @Override
    public List<HotVideoItem> getItems() {
        return getData() == null ? null : getData().getVideoList();
    }

    /** A search goes on while its pages bring results. */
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

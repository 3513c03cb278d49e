package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.parse.SvrSearchResult;
import com.brirenix.hanju.model2.tools.page.PageItem;
import java.util.List;

/**
 * One loaded page of the series a search found; refresh = it replaces the list.
 */
public class SearchSeriesPageItem extends PageItem<SvrSearchResult, SeriesView2> {

    private boolean refresh;

    /**
     * Null when there is no reply. getHasMore then returns false, and an empty series list stops
     * paging the same way.
     */
    @Override
    public List<SeriesView2> getItems() {
        return getData() == null ? null : getData().getSeriesList();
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

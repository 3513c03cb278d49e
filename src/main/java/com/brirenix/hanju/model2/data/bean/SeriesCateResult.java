package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.parse.SvrSeriesCate;
import com.brirenix.hanju.model2.tools.page.PageItem;

import java.util.List;

/**
 * One loaded page of the category screen: the filter groups and options (the reply) and its series.
 */
public class SeriesCateResult extends PageItem<SvrSeriesCate, SeriesView2> {

    /**
     * There are more pages only when the reply exists and its more flag is exactly 1. A null reply
     * gives null items and isFinished true.
     */
    public SeriesCateResult(SvrSeriesCate data, int page) {
        setData(data);
        setPage(page);
        setHasMore(data != null && data.getMore() == 1);
    }

    @Override
    public List<SeriesView2> getItems() {
        return getSeriesList();
    }

    public List<SeriesView2> getSeriesList() {
        return getData() == null ? null : getData().getSeriesList();
    }

    /** True when no more pages follow. */
    public boolean isFinished() {
        return !getHasMore();
    }
}

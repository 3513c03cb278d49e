package com.brirenix.hanju.seriesRank.model.bean;

import com.brirenix.hanju.model2.tools.page.PageItem;

import java.util.List;

/**
 * One page of a ranking's series (first ranking page); firstPage tells a fresh list from an
 * appended page.
 */
public class SeriesRankSeries extends PageItem<SvrSeriesRank, RankSeriesView> {

    private boolean firstPage;

    @Override
    public List<RankSeriesView> getItems() {
        // Null before setData. The server's list may itself be null.
        return getData() == null ? null : getData().getSeriesList();
    }

    @Override
    public void setData(SvrSeriesRank data) {
        super.setData(data);
        // Paging continues only while more is exactly 1. Null data stops it.
        setHasMore(data != null && data.getMore() == 1);
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }
}

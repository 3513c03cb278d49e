package com.brirenix.hanju.model.baidusearch.event;

import com.brirenix.hanju.model.db.SeriesView2;

/**
 * One series found by the outside search, shown among the search results.
 */
public class YoukuItem {

    /**
     * Null until set, so readers must allow for a row without a series.
     */
    private SeriesView2 seriesView;

    public SeriesView2 getSeriesView() {
        return seriesView;
    }

    public void setSeriesView(SeriesView2 seriesView) {
        this.seriesView = seriesView;
    }
}

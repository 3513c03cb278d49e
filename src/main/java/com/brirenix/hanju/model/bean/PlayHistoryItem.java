package com.brirenix.hanju.model.bean;

import com.brirenix.hanju.model.db.FavoriteSeriesView;

/**
 * A followed series on the history page, selectable in edit mode.
 */
public class PlayHistoryItem extends SelectableItem {

    /**
     * Null until set. The selection state lives in SelectableItem.
     */
    private FavoriteSeriesView seriesView;

    public FavoriteSeriesView getSeriesView() {
        return seriesView;
    }

    public void setSeriesView(FavoriteSeriesView seriesView) {
        this.seriesView = seriesView;
    }
}

/*
 * The items are the series list of the album inside the SvrDramaList reply. getHasMore isn't
 * overridden here, so it is inherited from PageItem.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.parse.SvrDramaList;
import com.brirenix.hanju.model2.tools.page.PageItem;

import java.util.List;

/**
 * One loaded page of a drama list; refresh = it replaces the pages shown.
 */
public class DramaDetail extends PageItem<SvrDramaList, SeriesView2> {

    private boolean refresh;

    @Override
    public List<SeriesView2> getItems() {
        // Null when either the reply or its album is missing.
        return getData() == null || getData().getAlbum() == null ? null : getData().getAlbum().getSeriesList();
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}

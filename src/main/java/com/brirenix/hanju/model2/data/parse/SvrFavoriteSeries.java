package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.FavoriteSeriesView;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * The followed series the server keeps for the user.
 */
@ServerData
public class SvrFavoriteSeries extends SvrBaseBean {

    /**
     * Nothing in this class assigns items, so treat it as possibly null.
     */
    private List<FavoriteSeriesView> items;

    public List<FavoriteSeriesView> getItems() {
        return items;
    }
}

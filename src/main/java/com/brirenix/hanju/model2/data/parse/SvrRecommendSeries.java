package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.SeriesView2;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.ArrayList;

/**
 * A page of the series recommended at the bottom of the Korean-drama tab; more 1 = more pages
 * follow.
 */
@ServerData
public class SvrRecommendSeries extends SvrBaseBean {

    private ArrayList<SeriesView2> seriesList;
    /**
     * more reads 0 when absent, not 1; seriesList is null then, not empty.
     */
    private int more;

    public ArrayList<SeriesView2> getSeriesList() {
        return seriesList;
    }

    public int getMore() {
        return more;
    }
}

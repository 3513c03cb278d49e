package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.SeriesView2;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * The series recommended on the search page when a search finds nothing.
 */
@ServerData
public class SvrSearchRecommendSeries extends SvrBaseBean {

    /**
     * No setter; null until filled from the reply, and the getter hands out this same list.
     */
    private List<SeriesView2> recommends;

    public List<SeriesView2> getRecommends() {
        return recommends;
    }
}

/*
 * Extends SvrBaseBean with a single list of SeriesView2 entries. The list is null until
 * setSeriesList is called, and the getter returns that same reference.
 */
package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class HistoryUpdateResult extends SvrBaseBean {

    /**
     * 剧集更新列表
     */
    private List<SeriesView2> seriesList;

    public List<SeriesView2> getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(List<SeriesView2> seriesList) {
        this.seriesList = seriesList;
    }
}

/*
 * Carries one search outcome: the keyword that was searched and the SeriesView2 entries found for
 * it. Both fields are filled through setters and read back through getters, and each stays null
 * until it is set.
 */
package com.brirenix.hanju.model.baidusearch.event;

import com.brirenix.hanju.model.db.SeriesView2;

import java.util.List;

public class GeneralSearchEvent {

    //搜索的关键字
    private String searchWord;

    //搜索出结果的SeriesView
    private List<SeriesView2> seriesViewList;

    public String getSearchWord() {
        return searchWord;
    }

    public List<SeriesView2> getSeriesViewList() {
        return seriesViewList;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public void setSeriesViewList(List<SeriesView2> seriesViewList) {
        this.seriesViewList = seriesViewList;
    }
}

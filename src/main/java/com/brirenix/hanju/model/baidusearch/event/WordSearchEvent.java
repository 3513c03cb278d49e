/*
 * Pairs a search word with a list of SeriesView2 results. It has only a no-argument constructor,
 * so both fields stay null until the setters fill them.
 */
package com.brirenix.hanju.model.baidusearch.event;

import com.brirenix.hanju.model.db.SeriesView2;

import java.util.List;

public class WordSearchEvent {

    private String searchWord;

    private List<SeriesView2> seriesViewList;

    public WordSearchEvent() {
    }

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

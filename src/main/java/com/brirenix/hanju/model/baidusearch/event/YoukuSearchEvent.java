/*
 * Holds a search keyword and the YoukuItem list returned for it. YoukuItem has no import, so it
 * comes from this same package.
 */
package com.brirenix.hanju.model.baidusearch.event;

import java.util.List;

public class YoukuSearchEvent {

    //搜索的关键字
    private String searchWord;

    private List<YoukuItem> youkuItemList;

    public String getSearchWord() {
        return searchWord;
    }

    public List<YoukuItem> getYoukuItemList() {
        return youkuItemList;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public void setYoukuItemList(List<YoukuItem> youkuItemList) {
        this.youkuItemList = youkuItemList;
    }
}

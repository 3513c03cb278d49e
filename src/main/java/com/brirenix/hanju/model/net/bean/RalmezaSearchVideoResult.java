/*
 * Holds a search result and extends SrvConfigVersionBean. It keeps the search word, a mode, a
 * censored value, a raw JSON string, and lists of SeriesView2 and SvrStar entries.
 */
package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.bean.SrvConfigVersionBean;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class RalmezaSearchVideoResult extends SrvConfigVersionBean {

    /**
     * 是否已被屏蔽
     */
    private int censored;
    /**
     * 搜索结果json数据
     */
    private String jsonString;
    /**
     * 搜索模式
     */
    private int mode;
    /**
     * 搜索的关键字
     */
    private String searchWord;
    /**
     * 搜索结果列表
     */
    private List<SeriesView2> seriesList;
    /**
     * 明星列表
     */
    private List<SvrStar> starList;

    /**
     * Returns the primitive int as stored, so it is 0 when never set.
     */
    public int getCensored() {
        return censored;
    }

    /**
     * jsonString and seriesList are independent fields. Nothing here keeps the raw JSON and the
     * list consistent, so setting one does not update the other.
     */
    public String getJsonString() {
        return jsonString;
    }

    public int getMode() {
        return mode;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public List<SeriesView2> getSeriesList() {
        return seriesList;
    }

    public List<SvrStar> getStarList() {
        return starList;
    }

    public void setCensored(int censored) {
        this.censored = censored;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public void setSeriesList(List<SeriesView2> seriesList) {
        this.seriesList = seriesList;
    }

    public void setStarList(List<SvrStar> starList) {
        this.starList = starList;
    }
}

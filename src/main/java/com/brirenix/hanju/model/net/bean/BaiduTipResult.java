/*
 * Groups the suggestion list returned for one search word with the time of the request, so a
 * caller can match a result to the keyword it asked about.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class BaiduTipResult {

    /**
     * 请求时间
     */
    private long requestTime;

    /**
     * 此结果对应所提示的搜索关键字
     */
    private String searchWord;

    /**
     * 提示列表
     */
    private List<BaiduTip> tipList;

    public long getRequestTime() {
        return requestTime;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public List<BaiduTip> getTipList() {
        return tipList;
    }

    /**
     * Returns true only for a non-null, non-empty tipList. For example, a null list or an empty
     * list both give false, while a list holding one BaiduTip gives true.
     */
    public boolean hasData() {
        return tipList != null && tipList.size() > 0;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public void setTipList(List<BaiduTip> tipList) {
        this.tipList = tipList;
    }
}

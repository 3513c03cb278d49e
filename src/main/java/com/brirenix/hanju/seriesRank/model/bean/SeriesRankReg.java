package com.brirenix.hanju.seriesRank.model.bean;

import java.io.Serializable;

/**
 * Which series ranking a page loads: ranking type or tab id, page and page size.
 */
public class SeriesRankReg implements Serializable {

    private int type;
    private int page;
    private int tabId;
    private int pageSize;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}

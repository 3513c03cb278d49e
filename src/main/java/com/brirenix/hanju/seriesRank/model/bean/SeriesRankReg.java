package com.brirenix.hanju.seriesRank.model.bean;

import java.io.Serializable;

/**
 * Which series ranking a page loads: ranking type or tab id, page and page size; as a ranking
 * tab of a home block, its name, its group and ranking ids and whether it is the chosen one.
 */
public class SeriesRankReg implements Serializable {

    /**
     * All ints default to 0 and name to null, so a 0 rid or gid cannot be told from an unset one.
     */
    private int type;
    private int page;
    private int tabId;
    private int pageSize;
    private String name;
    /**
     * Marks the chosen ranking tab. Nothing in this class keeps only one instance selected.
     */
    private boolean selected;
    private int gid;
    private int rid;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }
}

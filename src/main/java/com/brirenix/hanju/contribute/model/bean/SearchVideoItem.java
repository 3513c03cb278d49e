package com.brirenix.hanju.contribute.model.bean;

import java.io.Serializable;

/**
 * A video found by a search, as VideoSearchPlayActivity plays it: its title, the page it is on
 * and the name of the source that page belongs to.
 */
public class SearchVideoItem implements Serializable {
    /**
     * Serializable so it can travel in an Intent extra.
     */
    private String title;
    /**
     * pageUrl is the page holding the video, and src names the source that page belongs to.
     */
    private String pageUrl;
    private String src;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}

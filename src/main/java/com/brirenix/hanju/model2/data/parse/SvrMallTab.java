package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * The shop tab of the series page: the page it loads.
 */
public class SvrMallTab implements Serializable {

    private String title;
    /**
     * title and url stay null until set or parsed; check url before loading it.
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

package com.brirenix.hanju.model.bean.webvideo;

import java.io.Serializable;

/**
 * A click-tracking url of a web-page ad.
 */
public class AdClickInfo implements Serializable {

    /**
     * Serializable, so the url can be passed in an Intent or a Bundle.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

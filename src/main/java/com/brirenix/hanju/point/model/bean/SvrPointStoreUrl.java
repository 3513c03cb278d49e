package com.brirenix.hanju.point.model.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

/**
 * The points mall page to open, already signed for the current user.
 */
@ServerData
public class SvrPointStoreUrl extends SvrBaseBean {
    /**
     * Opened as the server sent it; it may be null, and nothing here checks or builds it.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

/**
 * The address of the games page built for the user from the entry's parameters.
 */
@ServerData
public class SvrZwwUrl extends SvrBaseBean {

    /**
     * Null when the reply has no url; check it before opening the page.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}

package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

/**
 * The message settings: the text shown where a message has none of its own.
 */
@ServerData
public class SvrMessageConfig extends SvrBaseBean {
    /**
     * No setter; null when the reply omits defaultContent.
     */
    private String defaultContent;

    public String getDefaultContent() {
        return defaultContent;
    }
}

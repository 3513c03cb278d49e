package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

/**
 * Reply with the share link of a topic.
 */
public class SvrTopicShareLinkBean extends SvrBaseBean {

    /**
     * Null until set. The reply's other fields come from SvrBaseBean.
     */
    private String shareUrl;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}

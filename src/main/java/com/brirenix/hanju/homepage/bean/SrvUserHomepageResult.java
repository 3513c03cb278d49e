package com.brirenix.hanju.homepage.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.brirenix.hanju.model.net.bean.UserInfo;
import com.brirenix.hanju.model2.data.parse.SvrSns;
import com.ralmeza.common.base.annotation.ServerData;

/**
 * Response bean for a user's home page: the user, the follow counts and the number of videos
 * published.
 */
@ServerData
public class SrvUserHomepageResult extends BaseServerBean {
    UserInfo user;
    SvrSns sns;
    /**
     * Boxed, so it is null when the server leaves it out; check before unboxing.
     */
    Integer videoPublish;

    public UserInfo getUser() {
        return this.user;
    }

    public SvrSns getSns() {
        return this.sns;
    }

    public Integer getVideoPublish() {
        return this.videoPublish;
    }
}

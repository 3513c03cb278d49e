/*
 * Server reply pairing a UserInfo profile with an SvrVUser VIP record; either stays null if the
 * reply leaves it out, so callers check both.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.net.bean.UserInfo;

/**
 * Reply with the user's profile and VIP state.
 */
public class SvrUserInfoResult extends SvrBaseBean {

    private UserInfo user;
    private SvrVUser vnjoy;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public SvrVUser getVnjoy() {
        return vnjoy;
    }

    public void setVnjoy(SvrVUser vnjoy) {
        this.vnjoy = vnjoy;
    }
}

package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.net.bean.SvrFollowUser;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * A page of someone's fans, with the newest fans apart (newFans) and the cursor of the next page
 * (prevTime, prevId); limit 1 = the list may not be shown.
 */
@ServerData
public class SvrFans extends SvrBaseBean {

    private List<SvrFollowUser> users;
    private List<SvrFollowUser> newFans;
    /**
     * prevTime and prevId form one cursor and go together. limit is boxed, so null is not 1 and
     * the list may be shown.
     */
    private Long prevTime;
    private Long prevId;
    private Integer limit;
    private int more;

    public List<SvrFollowUser> getUsers() {
        return users;
    }

    public List<SvrFollowUser> getNewFans() {
        return newFans;
    }

    public Long getPrevTime() {
        return prevTime;
    }

    public Long getPrevId() {
        return prevId;
    }

    public Integer getLimit() {
        return limit;
    }

    public int getMore() {
        return more;
    }
}

package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

/**
 * Reply to following or unfollowing a user: the viewer's relation to the user now (1 = not
 * followed); null when the server leaves it out.
 */
@ServerData
public class SvrFollowRelation extends SvrBaseBean {

    /**
     * Boxed: a missing relation is null, not 0, and unboxing it then throws.
     */
    private Integer relation;

    public Integer getRelation() {
        return relation;
    }
}

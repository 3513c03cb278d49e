package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model2.data.parse.SvrFollowRelation;

/**
 * The outcome of following or unfollowing the user uid, with the server's reply (its relation:
 * 1 = not followed).
 */
public class FollowUserResult {

    private final Integer uid;
    private final SvrFollowRelation result;

    public FollowUserResult(Integer uid, SvrFollowRelation result) {
        this.uid = uid;
        this.result = result;
    }

    public Integer getUid() {
        return uid;
    }

    public SvrFollowRelation getResult() {
        return result;
    }

    /** True when the reply gives a relation other than 1 (not followed). */
    public boolean isFollowed() {
        // A null result or relation counts as not followed, as does relation 1; relation 2, for
        // example, counts as followed.
        return result != null && result.getRelation() != null && result.getRelation() != 1;
    }
}

package com.brirenix.hanju.model2.data.bean;

/**
 * Body of following or unfollowing a user.
 */
public class FollowUserData {

    /**
     * Sent as an int, so ids must fit in 32 bits.
     */
    private int uid;

    public int getUid() {
        return uid;
    }

    public FollowUserData(int uid) {
        this.uid = uid;
    }
}

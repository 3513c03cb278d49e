/*
 * Wraps the followed-star list; getFollows returns the stored list itself, which is null until
 * filled.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.StarFollowEntity;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * Every star the user follows (sid, followTime).
 */
@ServerData
public class SvrStarFollows extends SvrBaseBean {

    private List<StarFollowEntity> follows;

    public List<StarFollowEntity> getFollows() {
        return follows;
    }
}

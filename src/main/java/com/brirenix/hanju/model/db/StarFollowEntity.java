/*
 * Room row in starfollowentity holding a star's sid and follow time, with no logic of its own.
 */
package com.brirenix.hanju.model.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room row of a star the user follows (sid) and when.
 */
@Entity(tableName = "starfollowentity")
public class StarFollowEntity {

    @PrimaryKey
    private Integer id;
    /**
     * An int here, as in SvrStarInfo, while SeriesView2 keeps its sid as a String.
     */
    private int sid;
    /**
     * The boxed Long may be null, so unboxing it on an unset row throws.
     */
    private Long followTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public Long getFollowTime() {
        return followTime;
    }

    public void setFollowTime(Long followTime) {
        this.followTime = followTime;
    }
}

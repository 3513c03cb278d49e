/*
 * Keeps a user's follow and fan counts with the viewer's relation, fixed at construction and
 * replaceable through the setters.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * Social counts of a user's home page and the viewer's relation to the user (1 = not followed).
 */
public class SvrSns implements Serializable {

    private int follows;
    private int fans;
    private Integer relation;

    public int getFollows() {
        return follows;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public Integer getRelation() {
        return relation;
    }

    public void setRelation(Integer relation) {
        this.relation = relation;
    }

    /**
     * The only constructor, so every instance is made with all three values given; relation may be
     * passed as null, which an int field could not hold.
     */
    public SvrSns(int follows, int fans, Integer relation) {
        this.follows = follows;
        this.fans = fans;
        this.relation = relation;
    }
}

/*
 * Serializable holder of a series' id, name, image, shorthand and rank, each behind a plain getter
 * and setter that check nothing.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

public class SeriesReference implements Serializable {

    /**
     * The series id is text, as sid is in StarRatingBean and BizBean.
     */
    private String sid;
    private String name;
    private String image;
    private String shorthand;
    /**
     * Boxed, so an unset rank reads null rather than 0.
     */
    private Integer rank;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getShorthand() {
        return shorthand;
    }

    public void setShorthand(String shorthand) {
        this.shorthand = shorthand;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }
}

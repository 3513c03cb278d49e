package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A user's rating of a series: series id, score and when it was given (also the body of a submit).
 */
public class StarRatingBean implements Serializable {

    private String sid;
    private Integer score;
    private Long ratingTime;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Long getRatingTime() {
        return ratingTime;
    }

    public void setRatingTime(Long ratingTime) {
        this.ratingTime = ratingTime;
    }

    /**
     * Nothing here checks the score range or requires ratingTime. Both are boxed and may be null.
     */
    public StarRatingBean(String sid, Integer score, Long ratingTime) {
        this.sid = sid;
        this.score = score;
        this.ratingTime = ratingTime;
    }
}

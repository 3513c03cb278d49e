/*
 * Holds one ranking with a getter per field and setters for all but potentialStars, which other
 * code can read but not replace.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;
import java.util.List;

/**
 * One ranking: its title and poster, the star on top (topSid), the ranked stars and the user's star.
 */
public class SvrStarRankDetail implements Serializable {

    private String title;
    private String poster;
    /**
     * An int that reads 0 when not set, while star is an object that stays null, so check star for
     * null before reading it.
     */
    private int topSid;
    private SvrStarRankInfo star;
    private List<SvrStarRankInfo> stars;
    /**
     * Shares SvrStarRankInfo with star and stars, so one element type serves the user's star, the
     * ranked list and this list.
     */
    private List<SvrStarRankInfo> potentialStars;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public int getTopSid() {
        return topSid;
    }

    public void setTopSid(int topSid) {
        this.topSid = topSid;
    }

    public SvrStarRankInfo getStar() {
        return star;
    }

    public void setStar(SvrStarRankInfo star) {
        this.star = star;
    }

    public List<SvrStarRankInfo> getStars() {
        return stars;
    }

    public void setStars(List<SvrStarRankInfo> stars) {
        this.stars = stars;
    }

    public List<SvrStarRankInfo> getPotentialStars() {
        return potentialStars;
    }
}

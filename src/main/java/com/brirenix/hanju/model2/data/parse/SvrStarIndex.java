/*
 * Holds the star home page as six settable fields, five lists each returned as the stored object
 * and the int starRankLoc.
 */
package com.brirenix.hanju.model2.data.parse;

import java.util.List;

/**
 * Reply with the star home page: banners, followed stars (idols), recommended stars, the hot-star
 * banners with the ranking stars and where the ranking card goes (starRankLoc).
 */
public class SvrStarIndex extends SvrBaseBean {

    private List<SvrRecommendBanner> banners;
    /**
     * idols and rcmdStars share the SvrStar type, so one star may appear in both; nothing here
     * removes duplicates.
     */
    private List<SvrStar> idols;
    private List<SvrStar> rcmdStars;
    private List<SvrRecommendBanner> starHotBanners;
    /**
     * rankStars uses SvrTopStar, a separate type from the SvrStar of the two lists above.
     */
    private List<SvrTopStar> rankStars;
    /**
     * An int, so an absent value reads 0 and cannot be told apart from position 0.
     */
    private int starRankLoc;

    public List<SvrRecommendBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<SvrRecommendBanner> banners) {
        this.banners = banners;
    }

    public List<SvrStar> getIdols() {
        return idols;
    }

    public void setIdols(List<SvrStar> idols) {
        this.idols = idols;
    }

    public List<SvrStar> getRcmdStars() {
        return rcmdStars;
    }

    public void setRcmdStars(List<SvrStar> rcmdStars) {
        this.rcmdStars = rcmdStars;
    }

    public List<SvrRecommendBanner> getStarHotBanners() {
        return starHotBanners;
    }

    public void setStarHotBanners(List<SvrRecommendBanner> starHotBanners) {
        this.starHotBanners = starHotBanners;
    }

    public List<SvrTopStar> getRankStars() {
        return rankStars;
    }

    public void setRankStars(List<SvrTopStar> rankStars) {
        this.rankStars = rankStars;
    }

    public int getStarRankLoc() {
        return starRankLoc;
    }

    public void setStarRankLoc(int starRankLoc) {
        this.starRankLoc = starRankLoc;
    }
}

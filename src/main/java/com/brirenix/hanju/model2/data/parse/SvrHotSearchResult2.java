/*
 * A server reply holding three lists, each set and read through its own accessors; as a
 * SvrBaseBean subclass it also carries whatever that base class holds.
 */
package com.brirenix.hanju.model2.data.parse;

import java.util.List;

/**
 * Reply with the hot search words, the words to hide, and the search page banners.
 */
public class SvrHotSearchResult2 extends SvrBaseBean {

    private List<String> hotWords;
    /**
     * The words to hide are kept apart from hotWords; any of the three lists may be null when
     * never set.
     */
    private List<String> blackWords;
    private List<SvrRecommendBanner> banners;

    public List<String> getHotWords() {
        return hotWords;
    }

    public void setHotWords(List<String> hotWords) {
        this.hotWords = hotWords;
    }

    public List<String> getBlackWords() {
        return blackWords;
    }

    public void setBlackWords(List<String> blackWords) {
        this.blackWords = blackWords;
    }

    public List<SvrRecommendBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<SvrRecommendBanner> banners) {
        this.banners = banners;
    }
}

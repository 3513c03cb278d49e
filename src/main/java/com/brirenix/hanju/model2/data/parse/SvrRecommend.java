/*
 * Gathers several lists and values into one object on top of SvrBaseBean: banners, Cates items,
 * RecommendItems groups, a single discovery Cates, a nullable feed number, two A/B-style strings
 * and two fields read through RawJsonAdapter. Each getter returns the stored reference without
 * copying.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.Cates;
import com.ralmeza.common.advertisement.RawJsonAdapter;
import com.ralmeza.common.base.annotation.ServerData;
import com.google.gson.annotations.JsonAdapter;

import java.util.List;

@ServerData
public class SvrRecommend extends SvrBaseBean {
    private String ab400;
    private String abrec;
    private List<SvrRecommendBanner> banners;
    /**
     * Gson converts bdata with RawJsonAdapter rather than its built-in String adapter.
     */
    @JsonAdapter(RawJsonAdapter.class)
    private String bdata;
    /**
     * cdata uses the same RawJsonAdapter conversion as bdata.
     */
    @JsonAdapter(RawJsonAdapter.class)
    private String cdata;
    private List<Cates> csmItems;
    /**
     * A single Cates object, not a list like csmItems; it is null when not set.
     */
    private Cates discovery;
    /**
     * A boxed Integer, so getFeed returns null when the value was never set. Callers that unbox it
     * without checking get a NullPointerException.
     */
    private Integer feed;
    private List<RecommendItems> recs;

    public String getAb400() {
        return ab400;
    }

    public String getAbrec() {
        return abrec;
    }

    public List<SvrRecommendBanner> getBanners() {
        return banners;
    }

    public String getBdata() {
        return bdata;
    }

    public String getCdata() {
        return cdata;
    }

    public List<Cates> getCsmItems() {
        return csmItems;
    }

    public Cates getDiscovery() {
        return discovery;
    }

    public Integer getFeed() {
        return feed;
    }

    public List<RecommendItems> getRecs() {
        return recs;
    }

    public void setAb400(String ab400) {
        this.ab400 = ab400;
    }

    public void setAbrec(String abrec) {
        this.abrec = abrec;
    }

    public void setBanners(List<SvrRecommendBanner> banners) {
        this.banners = banners;
    }

    public void setBdata(String bdata) {
        this.bdata = bdata;
    }

    public void setCdata(String cdata) {
        this.cdata = cdata;
    }

    public void setCsmItems(List<Cates> csmItems) {
        this.csmItems = csmItems;
    }

    public void setDiscovery(Cates discovery) {
        this.discovery = discovery;
    }

    public void setFeed(Integer feed) {
        this.feed = feed;
    }

    public void setRecs(List<RecommendItems> recs) {
        this.recs = recs;
    }

}

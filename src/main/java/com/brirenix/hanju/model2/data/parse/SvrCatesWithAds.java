/*
 * Adds two lists, Ads and Cates items, to the fields inherited from SvrBaseBean.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.Ads;
import com.brirenix.hanju.model.db.Cates;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrCatesWithAds extends SvrBaseBean {
    /**
     * Neither list is initialized, so each reads as null until set.
     */
    private List<Ads> ads;
    private List<Cates> items;

    public List<Ads> getAds() {
        return ads;
    }

    public List<Cates> getItems() {
        return items;
    }

    public void setAds(List<Ads> ads) {
        this.ads = ads;
    }

    public void setItems(List<Cates> items) {
        this.items = items;
    }
}

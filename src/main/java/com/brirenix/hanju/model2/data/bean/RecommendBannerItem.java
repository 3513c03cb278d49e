/*
 * Holds one banner page from one of three sources; getTitle and getImageUrl look at the server
 * banner first, and the image comes only from it.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.ad.bayes.BayesBannerData;
import com.brirenix.hanju.model2.data.parse.SvrRecommendBanner;
import com.ralmeza.common.advertisement.bean.owner.OwnerAdInfo;

/**
 * One page of a banner carousel: a server banner, an own ad, or an ad network's banner.
 */
public class RecommendBannerItem {

    private SvrRecommendBanner svrBanner;
    private OwnerAdInfo ownerAd;
    private BayesBannerData bayesBanner;

    public SvrRecommendBanner getSvrBanner() {
        return svrBanner;
    }

    public void setSvrBanner(SvrRecommendBanner svrBanner) {
        this.svrBanner = svrBanner;
    }

    public OwnerAdInfo getOwnerAd() {
        return ownerAd;
    }

    public BayesBannerData getBayesBanner() {
        return bayesBanner;
    }

    public void setBayesBanner(BayesBannerData bayesBanner) {
        this.bayesBanner = bayesBanner;
    }

    public String getTitle() {
        if (svrBanner != null) {
            return svrBanner.getTitle();
        }
        // Without a server banner the title comes from the own ad; the network banner supplies
        // none, so a banner of that kind gets null.
        return ownerAd != null ? ownerAd.getTitle() : null;
    }

    public String getImageUrl() {
        // Own ads and network banners yield null here.
        return svrBanner != null ? svrBanner.getImgUrl() : null;
    }
}

package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.ad.bayes.BayesBannerData;
import com.brirenix.hanju.model2.data.parse.SvrRecommendBanner;
import com.ralmeza.common.advertisement.bean.owner.OwnerAdInfo;

/** Placeholder until MODEL's RecommendBannerItem is merged: only the members RecommendBannerAdapter calls. */
public class RecommendBannerItem {

    public SvrRecommendBanner getSvrBanner() {
        throw new UnsupportedOperationException("not yet: MODEL");
    }

    public OwnerAdInfo getOwnerAd() {
        throw new UnsupportedOperationException("not yet: MODEL");
    }

    public BayesBannerData getBayesBanner() {
        throw new UnsupportedOperationException("not yet: MODEL");
    }

    public void setBayesBanner(BayesBannerData bayesBanner) {
        throw new UnsupportedOperationException("not yet: MODEL");
    }

    public String getImageUrl() {
        throw new UnsupportedOperationException("not yet: MODEL");
    }

    public String getTitle() {
        throw new UnsupportedOperationException("not yet: MODEL");
    }
}

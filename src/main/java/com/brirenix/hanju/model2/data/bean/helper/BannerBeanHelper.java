package com.brirenix.hanju.model2.data.bean.helper;

import com.brirenix.hanju.model2.data.bean.RecommendBannerItem;
import com.brirenix.hanju.model2.data.parse.SvrRecommendBanner;

import java.util.List;

/** Placeholder until MODEL's BannerBeanHelper is merged: only the member RecommendBannerAdapter calls. */
public class BannerBeanHelper {

    public static List<RecommendBannerItem> toBannerItems(List<SvrRecommendBanner> banners, String actionHost) {
        throw new UnsupportedOperationException("not yet: MODEL");
    }
}

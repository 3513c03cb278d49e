/*
 * Wraps each server banner in a RecommendBannerItem for the carousel, keeping the server's order.
 */
package com.brirenix.hanju.model2.data.bean.helper;

import com.brirenix.hanju.model2.data.bean.RecommendBannerItem;
import com.brirenix.hanju.model2.data.parse.SvrRecommendBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's banners as carousel pages, in order.
 */
public class BannerBeanHelper {

    public static List<RecommendBannerItem> toBannerItems(List<SvrRecommendBanner> banners, String actionHost) {
        List<RecommendBannerItem> items = new ArrayList<>();
        // A null list gives an empty list, never null; a null element still becomes an item
        // holding a null banner.
        if (banners == null) {
            return items;
        }
        for (SvrRecommendBanner banner : banners) {
            RecommendBannerItem item = new RecommendBannerItem();
            item.setSvrBanner(banner);
            items.add(item);
        }
        return items;
    }
}

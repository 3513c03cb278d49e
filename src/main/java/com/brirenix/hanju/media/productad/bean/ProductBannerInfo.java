package com.brirenix.hanju.media.productad.bean;

import java.util.List;

/**
 * One page of the product banner: the products it shows.
 */
public class ProductBannerInfo {

    private List<SvrProduct> products;

    public List<SvrProduct> getProducts() {
        return products;
    }

    /**
     * The list is kept as given, not copied.
     */
    public ProductBannerInfo(List<SvrProduct> products) {
        this.products = products;
    }
}

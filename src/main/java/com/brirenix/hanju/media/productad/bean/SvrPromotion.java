package com.brirenix.hanju.media.productad.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A shop promotion in the player: its products, and whether it is still shown.
 */
public class SvrPromotion implements Serializable {

    private List<SvrProduct> products;
    /**
     * Whether the promotion is still shown.
     */
    private boolean show;

    public List<SvrProduct> getProducts() {
        return products;
    }

    public void setProducts(List<SvrProduct> products) {
        this.products = products;
    }

    public boolean getShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}

package com.brirenix.hanju.media.productad.bean;

import java.io.Serializable;

/**
 * A product of a shop promotion in the player; clicked / display mark that its click and show
 * events were counted.
 */
public class SvrProduct implements Serializable {

    /**
     * The product's id in the mall; the detail page is opened by it.
     */
    private String spuId;
    /**
     * Set once the click has been counted.
     */
    private boolean clicked;
    private boolean display;

    public String getSpuId() {
        return spuId;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }
}

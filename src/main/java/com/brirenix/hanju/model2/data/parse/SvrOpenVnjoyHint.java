/*
 * Holds the hint's display text and the url it opens, each set and read through plain accessors;
 * Serializable.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * Global-config hint (vnjoy_tip) shown to open the VIP page.
 */
public class SvrOpenVnjoyHint implements Serializable {

    private String text;
    /**
     * The address of the page that the hint leads to.
     */
    private String url;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

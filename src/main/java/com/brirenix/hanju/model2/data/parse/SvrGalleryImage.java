/*
 * Holds one gallery picture's url with a getter and setter; Serializable along with its gallery.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A picture of a gallery.
 */
public class SvrGalleryImage implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Paging values are derived from the wrapped gallery on each call, so a gallery set through
 * setGallery changes id and hasMore together.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model2.data.parse.SvrGallery;

import java.io.Serializable;

/**
 * One gallery of a series (posters, stills or plot images) as loaded so far; the next page is
 * asked for from id (the count of images loaded) while hasMore (images left) holds.
 */
public class GalleryPageItem implements Serializable {

    private SvrGallery gallery;

    public GalleryPageItem(SvrGallery gallery) {
        this.gallery = gallery;
    }

    public SvrGallery getGallery() {
        return gallery;
    }

    public void setGallery(SvrGallery gallery) {
        this.gallery = gallery;
    }

    public String getId() {
        if (gallery == null) {
            return null;
        }
        // A null image list counts as zero, e.g. 20 loaded images give the id "20".
        return String.valueOf(gallery.getImages() == null ? 0 : gallery.getImages().size());
    }

    public Boolean getHasMore() {
        if (gallery == null) {
            return null;
        }
        // With 20 of 35 images loaded, 20 < 35 gives true; once the count reaches the total it is
        // false.
        return (gallery.getImages() == null ? 0 : gallery.getImages().size()) < gallery.getTotal();
    }
}

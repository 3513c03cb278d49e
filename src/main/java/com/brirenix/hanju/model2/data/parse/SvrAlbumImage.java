package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * Cover images of an album: the square thumb and the wide card.
 */
public class SvrAlbumImage implements Serializable {

    /**
     * thumb and card are separate images. Either may be null, and neither is derived from the
     * other.
     */
    private String thumb;
    private String card;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }
}

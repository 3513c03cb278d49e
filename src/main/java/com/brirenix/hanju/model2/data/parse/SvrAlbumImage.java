package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * Cover of an album.
 */
public class SvrAlbumImage implements Serializable {

    private String thumb;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}

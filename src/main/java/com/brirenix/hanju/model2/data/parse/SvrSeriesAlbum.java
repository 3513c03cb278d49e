/*
 * Holds one album: an int aid, an SvrAlbumImage, an intro and a title. It does not extend
 * SvrBaseBean. Unset, aid reads 0 and the other three read null.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrSeriesAlbum {

    private int aid;
    /**
     * A nested object rather than a URL string, so callers must check it for null before reading
     * its fields.
     */
    private SvrAlbumImage image;
    private String intro;
    private String title;

    public int getAid() {
        return aid;
    }
    public SvrAlbumImage getImage() {
        return image;
    }
    public String getIntro() {
        return intro;
    }
    public String getTitle() {
        return title;
    }
    public void setAid(int aid) {
        this.aid = aid;
    }
    public void setImage(SvrAlbumImage image) {
        this.image = image;
    }
    public void setIntro(String intro) {
        this.intro = intro;
    }
    public void setTitle(String title) {
        this.title = title;
    }
}

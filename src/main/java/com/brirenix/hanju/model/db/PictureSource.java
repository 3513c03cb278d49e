/*
 * Describes one picture with image and thumb strings, width and height ints, and a long mediaId.
 * It carries the @Database annotation but does not extend DataSupport, unlike the LitePal models
 * beside it, so it has no save or find methods of its own. It is Serializable, and all of its
 * fields are primitives or strings.
 */
package com.brirenix.hanju.model.db;

import com.ralmeza.common.base.annotation.Database;

import java.io.Serializable;

@Database
public class PictureSource implements Serializable{
    private int height;
    private String image;
    private long mediaId;
    private String thumb;
    private int width;

    public int getHeight() {
        return height;
    }

    public String getImage() {
        return image;
    }

    public long getMediaId() {
        return mediaId;
    }

    public String getThumb() {
        return thumb;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}

package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;
import java.util.List;

/**
 * A gallery of a series (posters, stills, plot pictures): its type and title, how many images it has and those loaded.
 */
public class SvrGallery extends SvrBaseBean implements Serializable {

    /**
     * Only a getter: nothing in this class assigns gid.
     */
    private String gid;
    private int type;
    private String title;
    /**
     * total counts every image of the gallery and images only those loaded, so total can exceed
     * images.size(), e.g. 24 against 6.
     */
    private int total;
    private List<SvrGalleryImage> images;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SvrGalleryImage> getImages() {
        return images;
    }

    public void setImages(List<SvrGalleryImage> images) {
        this.images = images;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getGid() {
        return gid;
    }
}

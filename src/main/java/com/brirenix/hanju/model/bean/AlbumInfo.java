package com.brirenix.hanju.model.bean;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * A folder of pictures in the picker: its name, the cover picture and the pictures in it.
 */
public class AlbumInfo implements Serializable {

    private String name;
    private String cover;
    private List<PhotoInfo> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public List<PhotoInfo> getList() {
        return list;
    }

    public void setList(List<PhotoInfo> list) {
        this.list = list;
    }

    /**
     * Returns the same list as getList, not a copy.
     */
    public List<PhotoInfo> getPhotos() {
        return list;
    }

    /**
     * Called once all pictures are in: the newest picture (the last one) becomes the cover.
     */
    public void update() {
        if (list != null && !list.isEmpty()) {
            // A null or empty list leaves the cover as it was.
            cover = list.get(list.size() - 1).getPath();
        }
    }

    /**
     * Puts the pictures newest first.
     */
    public void sort() {
        if (list != null) {
            // Sorts in place by PhotoInfo.compareTo, so a larger dateAdded comes first.
            Collections.sort(list);
        }
    }
}

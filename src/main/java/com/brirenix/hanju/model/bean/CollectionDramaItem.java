package com.brirenix.hanju.model.bean;

import com.brirenix.hanju.model2.data.parse.DramaAlbum;

/**
 * A collected drama list, selectable in edit mode.
 */
public class CollectionDramaItem extends SelectableItem {

    /**
     * The selection state comes from SelectableItem. The album is null until set.
     */
    private DramaAlbum album;

    public DramaAlbum getAlbum() {
        return album;
    }

    public void setAlbum(DramaAlbum album) {
        this.album = album;
    }
}

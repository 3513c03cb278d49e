/*
 * Adds a page of SvrSeriesAlbum albums and an int more flag to the fields inherited from
 * SvrBaseBean.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrFamine extends SvrBaseBean {

    /**
     * albums starts null until set, so callers need a null check before iterating.
     */
    private List<SvrSeriesAlbum> albums;
    // 是否更多
    private int more;

    public List<SvrSeriesAlbum> getAlbums() {
        return albums;
    }

    public int getMore() {
        return more;
    }

    public void setAlbums(List<SvrSeriesAlbum> albums) {
        this.albums = albums;
    }

    public void setMore(int more) {
        this.more = more;
    }
}

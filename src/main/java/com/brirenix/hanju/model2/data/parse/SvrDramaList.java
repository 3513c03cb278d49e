package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

/**
 * A page of a drama list (a list of series put together by a user or the editors): the album with
 * its series.
 */
@ServerData
public class SvrDramaList extends SvrBaseBean {

    /**
     * album may be null. Its seriesList carries this page's series.
     */
    private DramaAlbum album;

    public DramaAlbum getAlbum() {
        return album;
    }
}

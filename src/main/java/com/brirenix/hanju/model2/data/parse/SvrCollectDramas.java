package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * A page of the drama lists the user collected; more 1 = more pages follow.
 */
@ServerData
public class SvrCollectDramas extends SvrBaseBean {

    private List<DramaAlbum> albums;
    /**
     * more reads 0 when absent, which ends paging. albums may be null on an empty page.
     */
    private int more;

    public List<DramaAlbum> getAlbums() {
        return albums;
    }

    public int getMore() {
        return more;
    }
}

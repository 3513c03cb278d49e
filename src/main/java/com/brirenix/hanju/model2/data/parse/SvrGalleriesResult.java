package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * A series' galleries (type 1 posters, 2 stills, 3 plot images), each with its first images.
 */
@ServerData
public class SvrGalleriesResult extends SvrBaseBean {

    /**
     * Null when the reply omits it, so check before iterating.
     */
    private List<SvrGallery> galleries;

    public List<SvrGallery> getGalleries() {
        return galleries;
    }
}

package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;
import java.util.List;

/**
 * A page of the recommend tab's staggered media grid; more 1 = more pages follow.
 */
@ServerData
public class SvrRecommendMedias extends SvrBaseBean {

    private List<SvrStaggeredGridBean> medias;
    /**
     * Reads 0 when the reply omits it, which is not the more-pages value 1.
     */
    private int more;

    public List<SvrStaggeredGridBean> getMedias() {
        return medias;
    }

    public int getMore() {
        return more;
    }
}

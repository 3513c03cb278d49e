package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.Cates;
import com.ralmeza.common.base.annotation.ServerData;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the Korean-drama tab: its media blocks, whether more pages follow (more 1), and the
 * header: album 1 = show the drama-list entries, discoveryItems = its category entries.
 */
@ServerData
public class SvrRecommendHanju extends SvrBaseBean {

    private List<SvrRecommendMediaBlock> mediaBlocks;
    private int more;
    /**
     * album and more read 0 when absent, not 1; discoveryItems and mediaBlocks are null then.
     */
    private int album;
    private ArrayList<Cates> discoveryItems;

    public List<SvrRecommendMediaBlock> getMediaBlocks() {
        return mediaBlocks;
    }

    public int getMore() {
        return more;
    }

    public int getAlbum() {
        return album;
    }

    public ArrayList<Cates> getDiscoveryItems() {
        return discoveryItems;
    }
}

/*
 * One page of collected drama lists. The albums and the more flag come from the wrapped
 * SvrCollectDramas reply, while refresh is set separately.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model2.data.parse.DramaAlbum;
import com.brirenix.hanju.model2.data.parse.SvrCollectDramas;
import com.brirenix.hanju.model2.tools.page.PageItem;
import java.util.List;

/**
 * One loaded page of the drama lists the user collected; refresh = it replaces the list.
 */
public class CollectDramas extends PageItem<SvrCollectDramas, DramaAlbum> {

    private boolean refresh;

    @Override
    public List<DramaAlbum> getItems() {
        // Null when no reply is held.
        return getData() == null ? null : getData().getAlbums();
    }

    @Override
    public boolean getHasMore() {
        // Paging goes on only while the reply's more equals 1.
        return getData() != null && getData().getMore() == 1;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}

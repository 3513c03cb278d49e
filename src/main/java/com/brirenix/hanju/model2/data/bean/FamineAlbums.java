/*
 * One page of famine albums. The albums and the more flag come from the wrapped SvrFamine reply,
 * while refresh is a separate setter-driven flag.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model2.data.parse.SvrFamine;
import com.brirenix.hanju.model2.data.parse.SvrSeriesAlbum;
import com.brirenix.hanju.model2.tools.page.PageItem;

import java.util.List;

/**
 * One loaded page of the "drama famine" albums; refresh = it replaces the list.
 */
public class FamineAlbums extends PageItem<SvrFamine, SvrSeriesAlbum> {

    private boolean refresh;

    @Override
    public List<SvrSeriesAlbum> getItems() {
        // Null when no reply is held.
        return getData() == null ? null : getData().getAlbums();
    }

    @Override
    public boolean getHasMore() {
        // Only a reply with more == 1 allows loading the next page.
        return getData() != null && getData().getMore() == 1;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}

/*
 * Holds one page of a category's short videos and the context a list needs to place it. The items
 * and the more flag are read from the wrapped server reply (getData()). cateId, refresh and
 * abGroup are plain fields set through setters.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.parse.SvrCateVideo;
import com.brirenix.hanju.model2.tools.page.PageItem;

import java.util.List;

/**
 * One loaded page of a category's short videos (cateId), built for the test group abGroup;
 * refresh = it replaces the list.
 */
public class CategoryVideoData extends PageItem<SvrCateVideo, HotVideoItem> {

    private int cateId;
    private boolean refresh;
    private String abGroup;

    @Override
    public List<HotVideoItem> getItems() {
        // A missing reply yields null rather than an empty list.
        return getData() == null ? null : getData().getVideos();
    }

    @Override
    public boolean getHasMore() {
        // Only more == 1 means another page follows. A null reply or any other value ends paging.
        return getData() != null && getData().getMore() == 1;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public String getAbGroup() {
        return abGroup;
    }

    public void setAbGroup(String abGroup) {
        this.abGroup = abGroup;
    }
}

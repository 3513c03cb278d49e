package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.homepage.bean.SrvAuthorVideosResult;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem;
import com.brirenix.hanju.model2.data.parse.json.VideoItemConverter;
import com.brirenix.hanju.model2.tools.page.PageItem;
import java.util.ArrayList;
import java.util.List;

/**
 * One loaded page of the videos of the users followed (with the users followed, or users to follow
 * when there are none); refresh = it replaces the list. Its videos are handed on as the hot
 * column's items.
 */
public class FollowVideoPageItem extends PageItem<SrvAuthorVideosResult, SvrRecommendHotVideoItem> {

    private boolean refresh;

    @Override
    public List<SvrRecommendHotVideoItem> getItems() {
        // Null data or null videos gives null, not an empty list.
        if (getData() == null || getData().getVideos() == null) {
            return null;
        }
        // A fresh list on each call, so the conversion reruns every time and edits to the returned
        // list do not persist.
        List<SvrRecommendHotVideoItem> items = new ArrayList<>();
        for (HotVideoItem video : getData().getVideos()) {
            items.add(VideoItemConverter.convert(video, null, null));
        }
        return items;
    }

    @Override
    public boolean getHasMore() {
        return getData() != null && getData().getMore() == 1;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    /** True when the page carries the followed (or recommended) users. */
    public boolean isFollow() {
        // Either list counts even when empty, since only null is checked.
        return getData() != null && (getData().getUsers() != null || getData().getRecUsers() != null);
    }
}

package com.brirenix.hanju.contribute.model.bean;

import com.brirenix.hanju.model2.tools.page.PageItem;

import java.util.List;

/**
 * One page of the draft list: the answer, whether it refreshes the list, and the status it was
 * asked for (-1 = all).
 */
public class DraftListBean extends PageItem<SvrDraftList, SvrVideoDraft> {

    /**
     * true when this page replaces the list rather than adding to it.
     */
    private boolean refresh;
    private int type;

    @Override
    public List<SvrVideoDraft> getItems() {
        // null while no answer has been set.
        return getData() == null ? null : getData().getVideos();
    }

    public void setDraftList(SvrDraftList draftList) {
        setData(draftList);
        // A null answer means no more pages; only more == 1 means another follows.
        setHasMore(draftList != null && draftList.getMore() == 1);
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

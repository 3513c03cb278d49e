package com.brirenix.hanju.contribute.model.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import java.util.List;

/**
 * A page of the user's submitted videos; more = 1 while pages follow.
 */
public class SvrDraftList extends SvrBaseBean {

    private List<SvrVideoDraft> videos;
    /**
     * 1 while another page follows; any other value ends paging (see DraftListBean.setDraftList).
     */
    private int more;

    public List<SvrVideoDraft> getVideos() {
        return videos;
    }

    public int getMore() {
        return more;
    }
}

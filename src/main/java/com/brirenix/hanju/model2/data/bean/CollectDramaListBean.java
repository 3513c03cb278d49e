package com.brirenix.hanju.model2.data.bean;

import java.util.List;

/**
 * Body of collecting one drama list (aid) or cancelling collected ones (aids).
 */
public class CollectDramaListBean {

    private Integer aid;
    private List<Integer> aids;

    public Integer getAid() {
        return aid;
    }

    public List<Integer> getAids() {
        return aids;
    }

    /**
     * Either may be null; which one is filled picks collect or cancel.
     */
    public CollectDramaListBean(Integer aid, List<Integer> aids) {
        this.aid = aid;
        this.aids = aids;
    }
}

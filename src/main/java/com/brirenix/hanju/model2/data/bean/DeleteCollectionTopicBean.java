package com.brirenix.hanju.model2.data.bean;

import java.util.List;

/**
 * Body of removing topics from the collection.
 */
public class DeleteCollectionTopicBean {

    /**
     * Topic ids to remove; several go in one request.
     */
    private List<Integer> tids;

    public List<Integer> getTids() {
        return tids;
    }

    public void setTids(List<Integer> tids) {
        this.tids = tids;
    }
}

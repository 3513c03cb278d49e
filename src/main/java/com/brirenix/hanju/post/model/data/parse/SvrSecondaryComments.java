/*
 * Pairs a total count with a list of comment briefs; SvrPost stores one in its comments field.
 */
package com.brirenix.hanju.post.model.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrSecondaryComments {

    /**
     * total is stored as sent and is not computed from the size of brief.
     */
    private int total;

    private List<SvrSecondaryCommentBrief> brief;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<SvrSecondaryCommentBrief> getBrief() {
        return brief;
    }

    public void setBrief(List<SvrSecondaryCommentBrief> brief) {
        this.brief = brief;
    }
}

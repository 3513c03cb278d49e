/*
 * Extends HotVideoItem with feed fields: a cell style, the item's feedIndex, the feedReqId string
 * and a hot value.
 */
package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SrvFeedVideoItem extends HotVideoItem {

    private int cellStyle;

    private int feedIndex;

    private String feedReqId;

    /**
     * A boxed Integer, so it can be null when never set, which is distinct from 0; assigning a
     * null getHot() result to an int throws NullPointerException.
     */
    private Integer hot;

    public int getCellStyle() {
        return cellStyle;
    }

    public int getFeedIndex() {
        return feedIndex;
    }

    public String getFeedReqId() {
        return feedReqId;
    }

    public Integer getHot() {
        return hot;
    }

    public void setCellStyle(int cellStyle) {
        this.cellStyle = cellStyle;
    }

    public void setFeedIndex(int feedIndex) {
        this.feedIndex = feedIndex;
    }

    public void setFeedReqId(String feedReqId) {
        this.feedReqId = feedReqId;
    }

    public void setHot(Integer hot) {
        this.hot = hot;
    }

}

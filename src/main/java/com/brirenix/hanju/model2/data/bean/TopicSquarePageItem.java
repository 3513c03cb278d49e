/*
 * One page of the topic square for the paged list: items and the more flag come from the parsed
 * square reply, and refresh tells the list whether this page replaces what is shown.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.model2.data.parse.SvrTopicSquareBean;
import com.brirenix.hanju.model2.tools.page.PageItem;

import java.util.List;

/**
 * One loaded page of the topic square; refresh = it replaces the list.
 */
public class TopicSquarePageItem extends PageItem<SvrTopicSquareBean, TopicInfo> {

    private boolean refresh;

    @Override
    public List<TopicInfo> getItems() {
        // A missing reply yields null items rather than an empty list.
        return getData() == null ? null : getData().getTopics();
    }

    @Override
    public boolean getHasMore() {
        // True only when a reply exists and its more flag equals 1.
        return getData() != null && getData().getMore() == 1;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}

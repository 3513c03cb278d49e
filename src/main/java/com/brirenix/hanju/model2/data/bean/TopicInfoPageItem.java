package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.model.net.bean.TopicInfoResult;
import com.brirenix.hanju.model2.tools.page.PageItem;

import java.util.List;

/**
 * One loaded page of the topics recommended under a topic; the first page replaces the list.
 */
public class TopicInfoPageItem extends PageItem<TopicInfoResult, TopicInfo> {

    private boolean firstPage;

    @Override
    public List<TopicInfo> getItems() {
        // Null when there is no reply.
        return getData() == null ? null : getData().getRelatedTopics();
    }

    /**
     * Only a more flag of exactly 1 continues. Without a reply, there are no more pages.
     */
    @Override
    public boolean getHasMore() {
        return getData() != null && getData().getMore() == 1;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }
}

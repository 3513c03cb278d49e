/*
 * One page of a board's topics for the paged list: the page data is the topic list itself, so its
 * items are that list with no unwrapping. Paging stops when lastPage is set, and success records
 * whether the load worked.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.model2.tools.page.PageItem;

import java.util.List;

/**
 * One loaded page of a board's topics; success = the load worked, lastPage = no more pages follow.
 */
public class TopicPageItem extends PageItem<List<TopicInfo>, TopicInfo> {

    private boolean success;
    private boolean lastPage;

    @Override
    public List<TopicInfo> getItems() {
        // May be null when no data was set.
        return getData();
    }

    @Override
    public boolean getHasMore() {
        // Depends only on lastPage, not on the data: a new item reports more pages until
        // setLastPage(true) is called, even when its list is null or empty.
        return !lastPage;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}

/*
 * One page of followed users. The users and the more flag come from the wrapped SvrFollow reply,
 * while refresh is set separately.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.net.bean.SvrFollowUser;
import com.brirenix.hanju.model2.data.parse.SvrFollow;
import com.brirenix.hanju.model2.tools.page.PageItem;
import java.util.List;

/**
 * One loaded page of the users someone follows; refresh = it replaces the list.
 */
public class FollowPageItem extends PageItem<SvrFollow, SvrFollowUser> {

    private boolean refresh;

    @Override
    public List<SvrFollowUser> getItems() {
        // Null, not empty, when no reply is held.
        return getData() == null ? null : getData().getUsers();
    }

    @Override
    public boolean getHasMore() {
        // Only more == 1 in a present reply lets another page load.
        return getData() != null && getData().getMore() == 1;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}

/*
 * Adapts one conversation reply to a page: items, the has-more answer and the cursor all read the
 * same reply, and each gives null or false while no reply is set.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model2.data.parse.MessageDetailBean;
import com.brirenix.hanju.model2.data.parse.SvrMsgConversationDetail;
import com.brirenix.hanju.model2.tools.page.PageItem;
import java.util.List;

/**
 * One loaded page of a conversation; refresh = it replaces the list.
 */
public class MsgConversationDetailPageItem extends PageItem<SvrMsgConversationDetail, MessageDetailBean> {

    private boolean refresh;

    @Override
    public List<MessageDetailBean> getItems() {
        return getData() == null ? null : getData().getMessages();
    }

    @Override
    public boolean getHasMore() {
        return getData() != null && getData().getMore() == 1;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    /** The cursor of the next page. */
    public Long getLastMessageTime() {
        // The result is null when no reply is set, so callers must check it before using it as the
        // next cursor.
        return getData() == null ? null : getData().getLastMessageTime();
    }
}

package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model2.data.parse.MessagePackage;
import com.brirenix.hanju.model2.data.parse.SvrMessages;
import com.brirenix.hanju.model2.tools.page.PageItem;
import java.util.List;

/**
 * One loaded page of reply or like messages; refresh = it replaces the list.
 */
public class MessagePageItem extends PageItem<SvrMessages, MessagePackage> {

    private boolean refresh;

    @Override
    public List<MessagePackage> getItems() {
        return getData() == null ? null : getData().getPackages();
    }

    @Override
    public boolean getHasMore() {
        // Paging stops unless more == 1, whatever the cursor holds.
        return getData() != null && getData().getMore() == 1;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    /** The cursor of the next page. */
    public Long getNextId() {
        // Null when no page was loaded; it is the value to pass back for the next page.
        return getData() == null ? null : getData().getNextId();
    }
}

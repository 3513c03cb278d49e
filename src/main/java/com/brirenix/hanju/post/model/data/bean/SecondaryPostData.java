package com.brirenix.hanju.post.model.data.bean;

import com.brirenix.hanju.model2.tools.page.PageItem;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryPostResult;

import java.util.List;

/**
 * One page of a comment's replies (the server's result and the page asked for); more pages follow
 * while the result says so.
 */
public class SecondaryPostData extends PageItem<SvrSecondaryPostResult, SvrSecondaryCommentBrief> {

    @Override
    public List<SvrSecondaryCommentBrief> getItems() {
        // Gives null, not an empty list, when there is no result.
        return getData() != null ? getData().getComments() : null;
    }

    @Override
    public boolean getHasMore() {
        // More pages follow only when the server's flag is exactly 1.
        return getData() != null && getData().getMore() == 1;
    }

    /**
     * No page asked for is the first.
     */
    public void setPage(Integer page) {
        setPage(page != null ? page.intValue() : 1);
    }
}

package com.brirenix.hanju.post.model.data.bean;

import com.brirenix.hanju.model2.tools.page.PageItem;
import com.brirenix.hanju.post.model.data.parse.SvrPost;
import com.brirenix.hanju.post.model.data.parse.SvrPostResult;

import java.util.List;

/**
 * One page of a post list (the server's result and the page asked for); the sticky and hot posts
 * come with the first page.
 */
public class PostListResponse extends PageItem<SvrPostResult, SvrPost> {

    public PostListResponse(SvrPostResult result, int page) {
        setData(result);
        setPage(page);
    }

    @Override
    public List<SvrPost> getItems() {
        // Gives null, not an empty list, when there is no result.
        return getData() != null ? getData().getPosts() : null;
    }

    @Override
    public boolean getHasMore() {
        // More pages follow only when the flag is exactly 1. A missing result means no more.
        return getData() != null && getData().getMore() == 1;
    }

    public boolean isFirstPage() {
        // Page 0 or below also counts as the first.
        return getPage() <= 1;
    }

    public boolean getHasHotPosts() {
        return getData() != null && getData().getHotPosts() != null && !getData().getHotPosts().isEmpty();
    }
}

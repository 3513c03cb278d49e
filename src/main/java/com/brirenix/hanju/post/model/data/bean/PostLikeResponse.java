package com.brirenix.hanju.post.model.data.bean;

import com.brirenix.hanju.post.model.data.parse.SvrPost;

/**
 * The server's answer to a like or dislike of a post, with the post it was about.
 */
public class PostLikeResponse<T> {

    /**
     * The post travels with the answer, so the result can be matched to its row.
     */
    private final SvrPost post;
    private final T data;

    public PostLikeResponse(SvrPost post, T data) {
        this.post = post;
        this.data = data;
    }

    public SvrPost getPost() {
        return post;
    }

    public T getData() {
        return data;
    }
}

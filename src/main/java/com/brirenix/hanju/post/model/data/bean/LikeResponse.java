package com.brirenix.hanju.post.model.data.bean;

import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief;

/**
 * The server's answer to an action on a comment (like, dislike, delete), with the comment it was
 * about.
 */
public class LikeResponse<T> {

    /**
     * The reply travels with the server's answer, so the caller knows which comment the answer is
     * about.
     */
    private final SvrSecondaryCommentBrief comment;
    private final T base;

    public LikeResponse(SvrSecondaryCommentBrief comment, T base) {
        this.comment = comment;
        this.base = base;
    }

    public SvrSecondaryCommentBrief getComment() {
        return comment;
    }

    public T getBase() {
        return base;
    }
}

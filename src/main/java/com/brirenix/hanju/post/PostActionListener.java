package com.brirenix.hanju.post;

import com.brirenix.hanju.post.model.data.parse.SvrPost;
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief;
import com.brirenix.hanju.post.model.data.parse.SvrSubmitPostResult;

/**
 * What a {@link PostAgent} did with the posts of a page, for the page to show; a page overrides
 * only what it shows.
 */
public abstract class PostActionListener {

    /** A post was written; isTop: it goes to the top of the list. */
    public void onFloorCreated(SvrPost post, boolean isTop) {
    }

    /**
     * Delete, like, unlike, stick and take-down callbacks come only from a server answer with
     * rescode 0. Failures are told to the user and never reach the listener.
     */
    public void onPostDeleted(SvrPost post) {
    }

    /** The replies of a post are asked for (a tap on them). */
    public void onSecondaryRequested(SvrPost post) {
    }

    /**
     * The local like state is already saved when this runs.
     */
    public void onPostLiked(SvrPost post) {
    }

    /**
     * The local like is already cancelled when this runs.
     */
    public void onPostUnliked(SvrPost post) {
    }

    /** A reply to a post was written. */
    public void onSecondaryCommentAdded(SvrPost post, SvrSecondaryCommentBrief brief) {
    }

    /** The server's answer to a post written (any rescode). */
    public void onSubmitResult(SvrSubmitPostResult result) {
    }

    /** The server's answer to a reply written (any rescode). */
    public void onReplyResult(SvrPost post, SvrReplyCommentsResult result) {
    }

    public void onPostStuck(SvrPost post) {
    }

    public void onStickCancelled(SvrPost post) {
    }

    /** A post or a reply was written successfully. */
    public void onPostAction() {
    }

    /** A post was tapped. */
    public void onPostSelected(SvrPost post) {
    }

    /** The menu of a post was opened (a long press). */
    public void onPostEvent(SvrPost post) {
    }
}

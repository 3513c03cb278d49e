/*
 * Server reply for one page of secondary comments: the parent post, the comment list for that
 * page, paging counters and several uids. loadSecondaryComment receives it and wraps it, together
 * with the requested page, in SecondaryPostData.
 */
package com.brirenix.hanju.post.model.data.parse;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrSecondaryPostResult extends SvrBaseBean {

    private SvrPost post;

    /**
     * moderator is an int stored as sent, and only its accessors read or write it here.
     */
    private int moderator;

    private int total;

    private int authorUid;

    private int topicUid;

    /**
     * more and total arrive with each page, and nothing here relates them to the size of the
     * comments list.
     */
    private int more;

    /**
     * These are the comments for the requested page, kept apart from the SvrSecondaryComments
     * nested inside post.
     */
    private List<SvrSecondaryCommentBrief> comments;


    public int getMore() {
        return more;
    }

    public int getTopicUid() {
        return topicUid;
    }

    public void setTopicUid(int topicUid) {
        this.topicUid = topicUid;
    }

    public SvrPost getPost() {
        return post;
    }

    public void setPost(SvrPost post) {
        this.post = post;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public void setModerator(int moderator) {
        this.moderator = moderator;
    }

    public List<SvrSecondaryCommentBrief> getComments() {
        return comments;
    }

    public void setComments(List<SvrSecondaryCommentBrief> comments) {
        this.comments = comments;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getAuthorUid() {
        return authorUid;
    }

    public void setAuthorUid(int authorUid) {
        this.authorUid = authorUid;
    }

    public int getModerator() {
        return moderator;
    }




}

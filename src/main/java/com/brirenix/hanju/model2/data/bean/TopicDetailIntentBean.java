/*
 * Carries everything the topic detail page needs when it is opened, as one Serializable object
 * that can travel as a single extra. Each field is set separately through its setter, and unset
 * fields keep Java defaults: 0 for tid, null for the strings and topicInfo, false for every flag.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.net.bean.TopicInfo;
import java.io.Serializable;

/**
 * What opening a topic's detail page carries: the topic (id, title, info), the board it is in,
 * where it was opened from, and its marks (announcement, top, top in a post), and whether to jump
 * to the comments.
 */
public class TopicDetailIntentBean implements Serializable {

    /**
     * Topic id; stays 0 until setTid is called.
     */
    private int tid;
    private String title;
    /**
     * Full topic info when the opener already holds it; may be null, leaving the page to rely on
     * tid and title. Serializing this bean also serializes this object, so it must be serializable
     * too.
     */
    private TopicInfo topicInfo;
    private String boardName;
    /**
     * Source and origin labels passed along with the opening; both may be null.
     */
    private String src;
    private String category;
    private String from;
    /**
     * Marks shown on the topic, all false by default; jumpToComment asks the page to scroll to the
     * comments once opened.
     */
    private boolean announcement;
    private boolean top;
    private boolean postTop;
    private boolean jumpToComment;

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }

    public void setTopicInfo(TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(boolean announcement) {
        this.announcement = announcement;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isPostTop() {
        return postTop;
    }

    public void setPostTop(boolean postTop) {
        this.postTop = postTop;
    }

    public boolean isJumpToComment() {
        return jumpToComment;
    }

    public void setJumpToComment(boolean jumpToComment) {
        this.jumpToComment = jumpToComment;
    }
}

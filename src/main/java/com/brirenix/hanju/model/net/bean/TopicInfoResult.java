/*
 * Holds a server reply about one topic: the topic, its board, a list of related topics, a user,
 * integer flags, a result code and a long timestamp, all in private fields read through getters.
 */
package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model2.data.parse.SvrUser;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class TopicInfoResult {
    private Board board;
    private int moderator;
    /**
     * more, prevId and relatedTopics have getters but no setters here, so none of the setters
     * below can fill them.
     */
    private int more;
    private int prevId;
    /**
     * Stays null until assigned, so callers get null rather than an empty list when nothing was
     * filled in.
     */
    private List<TopicInfo> relatedTopics;
    private int rescode;
    private TopicInfo topic;
    private long ts;
    private SvrUser user;

    public Board getBoard() {
        return board;
    }

    public int getModerator() {
        return moderator;
    }

    public int getMore() {
        return more;
    }

    public int getPrevId() {
        return prevId;
    }

    public List<TopicInfo> getRelatedTopics() {
        return relatedTopics;
    }

    public int getRescode() {
        return rescode;
    }

    public TopicInfo getTopic() {
        return topic;
    }

    public long getTs() {
        return ts;
    }

    public SvrUser getUser() {
        return user;
    }

    public void setBoard(Board board) {
        this.board = board;
    }

    public void setModerator(int moderator) {
        this.moderator = moderator;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public void setTopic(TopicInfo topic) {
        this.topic = topic;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setUser(SvrUser user) {
        this.user = user;
    }
}

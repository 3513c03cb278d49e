/*
 * One secondary comment as listed under a post: its text, author details, like count, comment time
 * and reply target. From this class the view model reads only getCid, to address like, dislike and
 * delete calls, and it returns the whole object to the UI inside LikeResponse.
 */
package com.brirenix.hanju.post.model.data.parse;

import com.brirenix.hanju.model2.data.parse.SvrStarFan;
import com.brirenix.hanju.model2.data.parse.SvrUser;
import com.brirenix.hanju.model2.data.parse.SvrVUser;
import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * It is Serializable, and its SvrReply field is Serializable too.
 */
@ServerData
public class SvrSecondaryCommentBrief implements Serializable{
    private String content;
    private SvrReply reply;
    private String userAvatar;
    /**
     * cid is the key the view model sends to the like, dislike and delete endpoints.
     */
    private long cid;
    private long commentTime;
    private int uid;
    private int likeCount;
    private SvrUser user;
    private String userNick;
    private int userGender;
    private SvrStarFan fan;
    private SvrVUser vnjoy;

    public long getCid() {
        return cid;
    }

    public SvrVUser getVnjoy() {
        return vnjoy;
    }

    public void setVnjoy(SvrVUser vnjoy) {
        this.vnjoy = vnjoy;
    }

    public SvrStarFan getFan() {
        return fan;
    }

    public void setFan(SvrStarFan fan) {
        this.fan = fan;
    }

    public int getUserGender() {
        return userGender;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public SvrUser getUser() {
        return user;
    }

    public void setUser(SvrUser user) {
        this.user = user;
    }


    public void setCid(long cid) {
        this.cid = cid;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * likeCount is stored as sent. Liking through the view model does not change it, because
     * transform builds a new LikeResponse and leaves the comment untouched.
     */
    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public SvrReply getReply() {
        return reply;
    }

    public void setReply(SvrReply reply) {
        this.reply = reply;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int getUid() {
        return uid;
    }
}

/*
 * Holds one post as the server sends it: author details, the reply target, the like count and a
 * nested set of secondary comments. Identity rests on the post id alone, because equals compares
 * only pid. Two instances with different content but the same pid therefore count as the same post
 * in list lookups.
 */
package com.brirenix.hanju.post.model.data.parse;

import com.brirenix.hanju.model2.data.bean.SecondaryCommentPageData;
import com.brirenix.hanju.model2.data.parse.SvrStarFan;
import com.brirenix.hanju.model2.data.parse.SvrUser;
import com.brirenix.hanju.model2.data.parse.SvrVUser;
import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrPost {

    private SvrStarFan fan;

    private long pid;			//帖子ID

    private int uid;            //发帖人的uid

    private SvrVUser vnjoy;

    /**
     * 楼层
     */
    private int floor;

    private String userNick;

    private String content;		// 内容

    private int likeCount;

    /**
     * Describes the user and floor this post replies to, using the uid, nickname and floor fields
     * of SvrReply.
     */
    private SvrReply reply;

    private long postTime;

    private String userAvatar;

    /**
     * Holds nested secondary comments as a total plus a list of briefs. SvrSecondaryPostResult
     * delivers the comments for a page in its own list instead.
     */
    private SvrSecondaryComments comments;

    private SvrUser user;

    private int userGender;

    /**
     * Its type comes from model2.data.bean rather than being a parse type like the other nested
     * fields. Being private, it is reached only through its accessors.
     */
    private SecondaryCommentPageData commentPageData;

    public SecondaryCommentPageData getCommentPageData() {
        return commentPageData;
    }

    public void setCommentPageData(SecondaryCommentPageData commentPageData) {
        this.commentPageData = commentPageData;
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

    public SvrUser getUser() {
        return user;
    }

    public void setUser(SvrUser user) {
        this.user = user;
    }

    public SvrSecondaryComments getComments() {
        return comments;
    }

    public void setComments(SvrSecondaryComments comments) {
        this.comments = comments;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public SvrReply getReply() {
        return reply;
    }

    public void setReply(SvrReply reply) {
        this.reply = reply;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public SvrVUser getVnjoy() {
        return vnjoy;
    }

    public void setVnjoy(SvrVUser vnjoy) {
        this.vnjoy = vnjoy;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Equality uses pid only. A null argument or an object of another type returns false, because
     * instanceof fails for both.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SvrPost) {
            SvrPost post = (SvrPost) obj;
            // For example, two SvrPost objects that both have pid 1005 but different content
            // compare equal.
            return this.pid == post.getPid();
        }
        return false;
    }
}

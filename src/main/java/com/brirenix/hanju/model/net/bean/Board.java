/*
 * Mutable bean for a board that has topics. It holds the board's ids and category, its title,
 * poster, intro, thumb and moderator, counts of followers, topics and daily activity, the last
 * topic's title and modification value, and a media flag. The fields are package-private rather
 * than private, so other classes in this package can read and write them directly as well as
 * through the accessors.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class Board {
    int bid;
    int cateId;
    String title;
    String poster;
    String intro;
    int moderator;
    /**
     * sid is a String while bid and cateId are int, so compare sid with equals, not ==.
     */
    String sid;
    int primeTab;
    int followCount;
    int topicCount;
    String thumb;
    int dailyCount;
    String lastTopicTitle;
    /**
     * Declared as a long, so values above Integer.MAX_VALUE (2147483647) fit here. The other
     * numeric fields are int and cannot hold such values.
     */
    long lastTopicModify;
    /**
     * A primitive boolean, so it defaults to false until setAllowMedia(true) is called. Its getter
     * uses the isAllowMedia form that Java uses for boolean properties.
     */
    boolean allowMedia;

    public int getBid() {
        return bid;
    }

    public int getCateId() {
        return cateId;
    }

    public int getDailyCount() {
        return dailyCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public String getIntro() {
        return intro;
    }

    public long getLastTopicModify() {
        return lastTopicModify;
    }

    public String getLastTopicTitle() {
        return lastTopicTitle;
    }

    public int getModerator() {
        return moderator;
    }

    public String getPoster() {
        return poster;
    }

    public int getPrimeTab() {
        return primeTab;
    }

    public String getSid() {
        return sid;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public boolean isAllowMedia() {
        return allowMedia;
    }

    public void setAllowMedia(boolean allowMedia) {
        this.allowMedia = allowMedia;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public void setDailyCount(int dailyCount) {
        this.dailyCount = dailyCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLastTopicModify(long lastTopicModify) {
        this.lastTopicModify = lastTopicModify;
    }

    public void setLastTopicTitle(String lastTopicTitle) {
        this.lastTopicTitle = lastTopicTitle;
    }

    public void setModerator(int moderator) {
        this.moderator = moderator;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setPrimeTab(int primeTab) {
        this.primeTab = primeTab;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }
}

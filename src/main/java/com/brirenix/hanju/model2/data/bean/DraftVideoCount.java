/*
 * Carries six integer counters (danmu, favorite, like, play, post, share) marked @ServerData and
 * Serializable, with one getter and setter each and no derived values.
 */
package com.brirenix.hanju.model2.data.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

@ServerData
public class DraftVideoCount implements Serializable {

    /**
     * Every counter is a primitive int, so an unset count reads as 0 rather than null, and the
     * setters store any value they receive with no bound or overflow check.
     */
    private int danmu;
    private int favorite;
    private int like;
    private int play;
    private int post;
    private int share;

    public int getDanmu() {
        return danmu;
    }

    public int getFavorite() {
        return favorite;
    }

    public int getLike() {
        return like;
    }

    public int getPlay() {
        return play;
    }

    public int getPost() {
        return post;
    }

    public int getShare() {
        return share;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public void setPost(int post) {
        this.post = post;
    }

    public void setShare(int share) {
        this.share = share;
    }
}

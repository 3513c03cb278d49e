/*
 * Groups five int counters for one short video: danmu, fav, like, play and post. Each has a plain
 * getter and setter with no checks, so negative values pass through unchanged. Every field is a
 * primitive int, so Java serialization writes the whole object with no extra work.
 */
package com.brirenix.hanju.model.bean.shortvideo;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

@ServerData
public class VideoCountInfo implements Serializable {
    private int danmu;
    private int fav;
    private int like;
    private int play;
    private int post;

    public int getPlay() {
        return play;
    }

    public int getPost() {
        return post;
    }

    public int getDanmu() {
        return danmu;
    }

    public int getFav() {
        return fav;
    }

    public int getLike() {
        return like;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }

    public void setFav(int fav) {
        this.fav = fav;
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
}

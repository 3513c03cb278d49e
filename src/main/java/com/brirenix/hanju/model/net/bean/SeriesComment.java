/*
 * Holds one comment: content text, nickName and portrait, the ints rate and vote, several ids and
 * a long commentDate. Every accessor reads or writes one field without checks.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SeriesComment {
    /**
     * A long with no unit stated here; no conversion to a date happens in this class.
     */
    private long commentDate;

    private String content;

    /**
     * A long, while id and subjectId are ints and seriesId is a String, so the four ids are not
     * interchangeable types.
     */
    private long doubanDataId;

    private int id;

    private String nickName;

    private String portrait;

    /**
     * No range is enforced; any int passed to the setter is kept.
     */
    private int rate;

    private String seriesId;

    private int subjectId;

    /**
     * Defaults to 0 when never set.
     */
    private int vote;

    public long getCommentDate() {
        return commentDate;
    }

    public String getContent() {
        return content;
    }

    public long getDoubanDataId() {
        return doubanDataId;
    }

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getRate() {
        return rate;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public int getVote() {
        return vote;
    }

    public void setCommentDate(long commentDate) {
        this.commentDate = commentDate;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDoubanDataId(long doubanDataId) {
        this.doubanDataId = doubanDataId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

}

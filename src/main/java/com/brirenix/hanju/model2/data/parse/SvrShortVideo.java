/*
 * Bundles one short video's reply into settable fields; each getter hands back the stored object
 * itself rather than a copy, so edits to a returned list also change this reply.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.bean.shortvideo.VideoParagraph;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.AuthorInfo;
import com.brirenix.hanju.model.net.bean.VideoTag;
import java.util.List;

/**
 * Reply with one short video: the video, its author, tags and paragraphs; danmu as above.
 */
public class SvrShortVideo extends SvrBaseBean {

    private HotVideoItem video;
    private AuthorInfo author;
    /**
     * Tags and paragraphs are separate lists with no tie between their sizes, and either stays
     * null until set.
     */
    private List<VideoTag> tags;
    private List<VideoParagraph> paragraphs;
    /**
     * An int that stays 0 when the reply lacks it, so a missing switch and an explicit 0 look the
     * same here.
     */
    private int danmu;

    public HotVideoItem getVideo() {
        return video;
    }

    public void setVideo(HotVideoItem video) {
        this.video = video;
    }

    public AuthorInfo getAuthor() {
        return author;
    }

    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }

    public List<VideoTag> getTags() {
        return tags;
    }

    public void setTags(List<VideoTag> tags) {
        this.tags = tags;
    }

    public List<VideoParagraph> getParagraphs() {
        return paragraphs;
    }

    public void setParagraphs(List<VideoParagraph> paragraphs) {
        this.paragraphs = paragraphs;
    }

    public int getDanmu() {
        return danmu;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }
}

package com.brirenix.hanju.model2.data.parse.json;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.AuthorInfo;
import com.brirenix.hanju.model.net.bean.VideoTag;
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem;

import java.util.List;

/**
 * Builds the list item of the full-screen video pages from a short-video detail reply (the video,
 * its author and tags), or from a video handed over from another page. A video that already
 * carries author and tags keeps them when none are given.
 */
public class VideoItemConverter {

    public static SvrRecommendHotVideoItem convert(HotVideoItem video, AuthorInfo author, List<VideoTag> tags) {
        if (video == null) {
            return null;
        }
        // A new item is built every time, so the video passed in is never changed.
        SvrRecommendHotVideoItem item = new SvrRecommendHotVideoItem();
        item.setActType(video.getActType());
        item.setCopyright(video.getCopyright());
        item.setCount(video.getCount());
        item.setDanmu(video.getDanmu());
        item.setFid(video.getFid());
        item.setGvid(video.getGvid());
        item.setIntro(video.getIntro());
        item.setParagraph(video.getParagraph());
        item.setPrime(video.getPrime());
        item.setPublishTime(video.getPublishTime());
        item.setThumb(video.getThumb());
        item.setThumbInfo(video.getThumbInfo());
        item.setTitle(video.getTitle());
        item.setVid(video.getVid());
        item.setVideoType(video.getVideoType());
        // An item that already carries author and tags has them copied first, so the arguments
        // below can override them.
        if (video instanceof SvrRecommendHotVideoItem) {
            SvrRecommendHotVideoItem origin = (SvrRecommendHotVideoItem) video;
            item.setAuthor(origin.getAuthor());
            item.setTags(origin.getTags());
        }
        // Only non-null arguments override. A null keeps the copied value, while an empty tag list
        // still replaces the copied tags.
        if (author != null) {
            item.setAuthor(author);
        }
        if (tags != null) {
            item.setTags(tags);
        }
        return item;
    }
}

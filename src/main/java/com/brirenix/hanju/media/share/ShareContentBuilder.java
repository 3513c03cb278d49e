/*
 * Turns a series, the player's video info, a hot video or a topic into a ShareContent: a title, a
 * share text, a description and, where there is one, a picture. Each share text goes through the
 * text helper, whose fallbacks end at the app title, so it is never empty. A null series gives
 * null, while a null hot video or topic gives a stub with the app title and an empty text.
 */
package com.brirenix.hanju.media.share;

import android.text.TextUtils;

import com.brirenix.hanju.model.db.PictureSource;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.tv.info.VideoInfo;
import com.ralmeza.common.share.model.ShareContent;

/**
 * What is shared of a series, a video or a topic: its title, a line about it and its picture
 * (the link is set by the caller where the server gives one).
 */
public class ShareContentBuilder {

    /**
     * The last fallback of text and the title of the stubs built for a null video or topic.
     */
    private static final String APP_TITLE = "韩站";

    public static ShareContent build(SeriesView2 series) {
        if (series == null) {
            return null;
        }
        ShareContent content = new ShareContent(series.getName(), text(series.getShorthand(), series.getIntro()));
        content.setDesc(series.getIntro());
        content.setImageUrl(series.getImage());
        return content;
    }

    /** The series the player plays. */
    public static ShareContent build(VideoInfo info) {
        // info must not be null, and no picture is set; text(title, null) turns an empty title
        // into the app title.
        ShareContent content = new ShareContent(info.seriesName, text(info.title, null));
        content.setDesc(info.title);
        return content;
    }

    public static ShareContent build(HotVideoItem video) {
        if (video == null) {
            return new ShareContent(APP_TITLE, "");
        }
        ShareContent content = new ShareContent(video.getTitle(), text(video.getIntro(), video.getTitle()));
        content.setDesc(video.getIntro());
        content.setImageUrl(video.getThumb());
        return content;
    }

    public static ShareContent build(TopicInfo topic) {
        if (topic == null) {
            return new ShareContent(APP_TITLE, "");
        }
        ShareContent content = new ShareContent(topic.getTitle(), text(topic.getContent(), topic.getTitle()));
        content.setDesc(topic.getContent());
        if (topic.getPhotoes() != null && !topic.getPhotoes().isEmpty()) {
            PictureSource picture = topic.getPhotoes().get(0);
            // Only the first photo is used: its thumbnail, or its full image when the thumbnail is
            // empty.
            content.setImageUrl(TextUtils.isEmpty(picture.getThumb()) ? picture.getImage() : picture.getThumb());
        }
        return content;
    }

    /**
     * Returns text if it is not empty, else fallback if that is not empty, else APP_TITLE. For
     * example, intro "" with title "X" gives "X", and both empty give the app title.
     */
    private static String text(String text, String fallback) {
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        return TextUtils.isEmpty(fallback) ? APP_TITLE : fallback;
    }
}

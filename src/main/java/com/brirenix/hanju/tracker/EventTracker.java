/*
 * Builds and sends the app's analytics events. The two track methods pass counted events to the
 * common library's tracker. ClickTracker's public methods each create an EventBuilder, add
 * attributes and send it. Three private helpers add the shared attributes: videoEvent for
 * short-video items and tags, playEvent for the playing item, and blockEvent for home-tab blocks.
 * recordVideoAb instead registers a SensorsData super property. Several methods share one event
 * name and differ only in their attributes.
 */
package com.brirenix.hanju.tracker;

import android.content.Context;
import android.text.TextUtils;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.VideoTag;
import com.brirenix.hanju.post.model.data.parse.SvrPost;
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult;
import com.brirenix.hanju.post.model.data.parse.SvrSubmitPostResult;
import com.brirenix.hanju.report.event.EventBuilder;
import com.brirenix.tv.info.VideoInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The app's detailed events. Plain counted events go on to the generic tracker; ClickTracker
 * turns what the screens hand it (videos, tags, playing items, blocks) into SensorsData events.
 */
public class EventTracker {

    /**
     * Calls the common library's class of the same name; the full name tells it apart from this
     * class.
     */
    public static void track(Context context, String eventId) {
        com.ralmeza.common.base.stat.EventTracker.track(context, eventId);
    }

    public static void track(Context context, String eventId, String label) {
        com.ralmeza.common.base.stat.EventTracker.track(context, eventId, label);
    }

    public static class ClickTracker {

        /**
         * A user action on a short video ("点赞", "举报", "全屏", ...).
         */
        public static void trackVideoAction(HotVideoItem video, List<?> tags, String action) {
            // Passes a null author uid, so author_uid is sent as null.
            trackVideoAction(video, null, tags, action);
        }

        /**
         * Sends the same event name as reportOperate; this one carries action_name, that one
         * carries operate_style.
         */
        public static void trackVideoAction(HotVideoItem video, Integer authorUid, List<?> tags, String action) {
            videoEvent("short_video_operated", video, authorUid, tags)
                    .put("action_name", action)
                    .send();
        }

        /**
         * A short video starts or restarts playing.
         */
        public static void trackVideoAction(VideoInfo info, boolean newStart, Integer pageSrc, String sourcePage) {
            // playEvent puts sourcePage as source before the playing item's fields; newStart and
            // pageSrc are added as given.
            playEvent("short_video_play", info, sourcePage)
                    .put("new_start", newStart)
                    .put("page_src", pageSrc)
                    .send();
        }

        public static void reportOperate(HotVideoItem video, List<?> tags, Integer authorUid, int operateStyle) {
            videoEvent("short_video_operated", video, authorUid, tags)
                    .put("operate_style", operateStyle)
                    .send();
        }

        /**
         * platform comes first here, while the video, author and tags follow in videoEvent's
         * order.
         */
        public static void trackVideoShare(int platform, HotVideoItem video, Integer authorUid, List<?> tags) {
            videoEvent("short_video_share", video, authorUid, tags)
                    .put("platform", platform)
                    .send();
        }

        /**
         * The progress value is passed through as an Integer, which may be null.
         */
        public static void trackPlayProgress(HotVideoItem video, List<?> tags, Integer authorUid, Integer progress) {
            videoEvent("short_video_play_progress", video, authorUid, tags)
                    .put("progress", progress)
                    .send();
        }

        /**
         * The author uid is passed as null, and the source page goes in as source.
         */
        public static void trackCutInfoClick(HotVideoItem video, List<?> tags, String sourcePage) {
            videoEvent("short_video_cut_click", video, null, tags)
                    .put("source", sourcePage)
                    .send();
        }

        /**
         * No HotVideoItem is used, so this event has no title, author or tags, only the given ids
         * and name.
         */
        public static void trackWatchSeriesClick(String gvid, String sid, String seriesName, String sourcePage) {
            EventBuilder.create("short_video_series_click")
                    .put("gvid", gvid)
                    .put("sid", sid)
                    .put("series_name", seriesName)
                    .put("source", sourcePage)
                    .send();
        }

        /**
         * success is true whenever a result object is present; pid is then that result's pid as
         * text, otherwise null.
         */
        public static void trackPostSubmit(HotVideoItem video, Integer authorUid, List<?> tags, SvrSubmitPostResult result) {
            videoEvent("short_video_comment_submit", video, authorUid, tags)
                    .put("success", result != null)
                    .put("pid", result != null ? String.valueOf(result.getPid()) : null)
                    .send();
        }

        public static void trackCommentReply(SvrPost post, HotVideoItem video, Integer authorUid, List<?> tags,
                                             SvrReplyCommentsResult result) {
            // A null video gives a null gvid instead of failing.
            trackReply(post, video != null ? video.getGvid() : null, authorUid, tags, result);
        }

        public static void trackReply(SvrPost post, String gvid, Integer authorUid, List<?> tags,
                                      SvrReplyCommentsResult result) {
            // Built by hand instead of through videoEvent, because only a gvid is known here; the
            // tags are added last, as videoEvent does.
            EventBuilder event = EventBuilder.create("short_video_comment_reply")
                    .put("gvid", gvid)
                    .put("author_uid", authorUid != null ? String.valueOf(authorUid) : null)
                    .put("pid", post != null ? String.valueOf(post.getPid()) : null)
                    .put("success", result != null);
            putTags(event, tags);
            event.send();
        }

        /**
         * action_name is the follow or unfollow text chosen by the flag; a null uid gives a null
         * uid attribute.
         */
        public static void trackFollowClick(Integer uid, boolean follow, String pageSource) {
            EventBuilder.create("user_follow_click")
                    .put("uid", uid != null ? String.valueOf(uid) : null)
                    .put("action_name", follow ? "关注" : "取消关注")
                    .put("source", pageSource)
                    .send();
        }

        /**
         * A block of a home tab clicked; the item's position (1-based) and ids when an item of it was.
         */
        public static void trackClick(String pageTitle, String blockName, String blockType, String blockStyle) {
            // The short form fills position, series name, sid and gvid with null.
            trackClick(pageTitle, blockName, blockType, blockStyle, null, null, null, null);
        }

        public static void trackClick(String pageTitle, String blockName, String blockType, String blockStyle,
                                      String position, String seriesName, String sid, String gvid) {
            blockEvent("block_click", pageTitle, blockName, blockType, blockStyle)
                    .put("position", position)
                    .put("series_name", seriesName)
                    .put("sid", sid)
                    .put("gvid", gvid)
                    .send();
        }

        /**
         * Carries only the four block attributes from blockEvent.
         */
        public static void trackShow(String pageTitle, String blockName, String blockType, String blockStyle) {
            blockEvent("block_show", pageTitle, blockName, blockType, blockStyle).send();
        }

        /**
         * The show value is passed through as an Integer.
         */
        public static void trackSubscribeShow(Integer show) {
            EventBuilder.create("series_subscribe_show")
                    .put("show", show)
                    .send();
        }

        /**
         * A control of the player used: its group ("其他", "播放操作相关", ...) and what it did.
         */
        public static void trackClick(VideoInfo info, String category, String action, int... extras) {
            // source is null for player controls, so only the playing item's fields and the two
            // action attributes describe the click.
            playEvent("player_operated", info, null)
                    .put("action_area", category)
                    .put("action_name", action)
                    .send();
        }

        /**
         * A danmaku liked or bombed.
         */
        public static void trackClick(VideoInfo info, List<String> danmakuIds, String action, String style) {
            // The ids are joined with commas, so ["7", "9"] becomes "7,9"; the list must not be
            // null for TextUtils.join.
            playEvent("danmaku_operated", info, null)
                    .put("danmaku_id", TextUtils.join(",", danmakuIds))
                    .put("action_name", action)
                    .put("style", style)
                    .send();
        }

        /**
         * Carries only playEvent's attributes, with a null source.
         */
        public static void trackDanmakuSend(VideoInfo info) {
            playEvent("danmaku_send", info, null).send();
        }

        public static void trackBlockKeyword(VideoInfo info, String keyword) {
            playEvent("danmaku_block_keyword", info, null)
                    .put("keyword", keyword)
                    .send();
        }

        /**
         * duration is sent as the long that is given, with no unit conversion.
         */
        public static void reportPlayDuration(VideoInfo info, long duration, String sourcePage, boolean userInitiated) {
            playEvent("short_video_play_duration", info, sourcePage)
                    .put("duration", duration)
                    .put("user_initiated", userInitiated)
                    .send();
        }

        /**
         * video_from is sent as the given int.
         */
        public static void reportVideoSwitch(VideoInfo info, boolean userInitiated, int videoFrom, String sourcePage) {
            playEvent("short_video_switch", info, sourcePage)
                    .put("user_initiated", userInitiated)
                    .put("video_from", videoFrom)
                    .send();
        }

        /**
         * action_name is the play or pause text chosen by the playing flag.
         */
        public static void trackPlayState(VideoInfo info, boolean playing, int touchStyle, String sourcePage) {
            playEvent("short_video_play_state", info, sourcePage)
                    .put("action_name", playing ? "播放" : "暂停")
                    .put("touch_style", touchStyle)
                    .send();
        }

        /**
         * live_enter carries the source page, and live_leave carries the stay time in its place.
         */
        public static void trackLiveEnter(int stationId, String seriesName, String sid, String sourcePage) {
            EventBuilder.create("live_enter")
                    .put("station_id", stationId)
                    .put("series_name", seriesName)
                    .put("sid", sid)
                    .put("source", sourcePage)
                    .send();
        }

        public static void trackLiveLeave(int stationId, String seriesName, String sid, long stayTime) {
            EventBuilder.create("live_leave")
                    .put("station_id", stationId)
                    .put("series_name", seriesName)
                    .put("sid", sid)
                    .put("stay_time", stayTime)
                    .send();
        }

        /**
         * An action on the cache pages of one series.
         */
        public static void track(String action, String seriesName, String sid) {
            // Shares the event name cache_operated with the overloads below; this one names the
            // series, and those send a count.
            EventBuilder.create("cache_operated")
                    .put("action_name", action)
                    .put("series_name", seriesName)
                    .put("sid", sid)
                    .send();
        }

        public static void track(String action, List<?> items) {
            // Forwards with a null single item, so the count is the list's size.
            track(action, items, null);
        }

        /**
         * An action on cached items: the selected or listed ones, or a single one.
         */
        public static void track(String action, Object items, Object item) {
            // A list of 3 counts 3 even when item is set; with items null and an item given the
            // count is 1; with neither it is 0.
            int count = items instanceof List ? ((List<?>) items).size() : item != null ? 1 : 0;
            EventBuilder.create("cache_operated")
                    .put("action_name", action)
                    .put("count", count)
                    .send();
        }

        /**
         * trackCacheAdd and trackDownload both send cache_add; this one names the series, while
         * trackDownload puts its source into site.
         */
        public static void trackCacheAdd(String seriesName, String sid, String levelName, String sourcePage,
                                         boolean multi) {
            EventBuilder.create("cache_add")
                    .put("series_name", seriesName)
                    .put("sid", sid)
                    .put("quality", levelName)
                    .put("source", sourcePage)
                    .put("multi", multi)
                    .send();
        }

        public static void trackDownload(String source, String sid, String qualityName, String sourcePage,
                                         boolean multi) {
            EventBuilder.create("cache_add")
                    .put("site", source)
                    .put("sid", sid)
                    .put("quality", qualityName)
                    .put("source", sourcePage)
                    .put("multi", multi)
                    .send();
        }

        /**
         * The search's video A/B group, kept on every later event.
         */
        public static void recordVideoAb(int videoAb) {
            // The JSONException can only come from JSONObject.put; it is printed and nothing is
            // registered.
            try {
                JSONObject properties = new JSONObject();
                properties.put("video_ab", videoAb);
                // A registered super property is attached by SensorsData to every later event
                // until it is changed.
                SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private static EventBuilder videoEvent(String eventName, HotVideoItem video, Integer authorUid, List<?> tags) {
            EventBuilder event = EventBuilder.create(eventName);
            // gvid and title are added only for a non-null video; author_uid and the tags are
            // added either way.
            if (video != null) {
                event.put("gvid", video.getGvid()).put("video_title", video.getTitle());
            }
            event.put("author_uid", authorUid != null ? String.valueOf(authorUid) : null);
            putTags(event, tags);
            return event;
        }

        /**
         * Series, star and category tags each as a comma-separated list of names.
         */
        private static void putTags(EventBuilder event, List<?> tags) {
            // A null list adds no tag attributes, while a list with no matching tags sends three
            // empty strings.
            if (tags == null) {
                return;
            }
            StringBuilder series = new StringBuilder();
            StringBuilder stars = new StringBuilder();
            StringBuilder cates = new StringBuilder();
            for (Object tag : tags) {
                // Entries that are not VideoTag are skipped without failing.
                if (!(tag instanceof VideoTag)) {
                    continue;
                }
                VideoTag videoTag = (VideoTag) tag;
                // Tags of any other type match no builder and are dropped.
                StringBuilder names = videoTag.getType() == VideoTag.TAG_TYPE_SERIES ? series
                        : videoTag.getType() == VideoTag.TAG_TYPE_STAR ? stars
                        : videoTag.getType() == VideoTag.TAG_TYPE_CATE ? cates : null;
                if (names != null) {
                    // A comma goes before every name but the first: series tags "A" and "B" give
                    // "A,B".
                    names.append(names.length() > 0 ? "," : "").append(videoTag.getName());
                }
            }
            event.put("series_tags", series.toString())
                    .put("star_tags", stars.toString())
                    .put("cate_tags", cates.toString());
        }

        private static EventBuilder playEvent(String eventName, VideoInfo info, String sourcePage) {
            // source is put even when info is null, so every play event has that attribute.
            EventBuilder event = EventBuilder.create(eventName).put("source", sourcePage);
            if (info != null) {
                event.put("sid", info.sid)
                        .put("series_name", info.seriesName)
                        .put("title", info.title)
                        .put("serial_no", info.seriesIndex);
            }
            return event;
        }

        private static EventBuilder blockEvent(String eventName, String pageTitle, String blockName,
                                               String blockType, String blockStyle) {
            // Returns the builder unsent, so callers add their own attributes and then call send.
            return EventBuilder.create(eventName)
                    .put("page_title", pageTitle)
                    .put("block_name", blockName)
                    .put("block_type", blockType)
                    .put("block_style", blockStyle);
        }
    }
}

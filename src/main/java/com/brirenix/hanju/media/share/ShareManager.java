/*
 * Sends a ShareContent to QQ, WeChat or Weibo through a ShareHelper, chosen by platform number.
 * The series and video overloads first record a share event under the platform's channel name,
 * then fall through to the plain share. The plain share drops the call when the helper or the
 * content is null, and does nothing for an unknown number. One shared instance is reached through
 * getInstance.
 */
package com.brirenix.hanju.media.share;

import com.brirenix.hanju.tracker.EventTracker;
import com.ralmeza.common.share.ShareHelper;
import com.ralmeza.common.share.model.ShareContent;

import org.litepal.LitePalApplication;

/**
 * Shares a series, a video or a topic to a platform picked in a share panel: 0 QQ friend, 1 QQ
 * zone, 2 WeChat friend, 3 WeChat moments, 4 Weibo.
 */
public class ShareManager {

    public static final int QQ = 0;
    public static final int QQ_ZONE = 1;
    public static final int WECHAT = 2;
    public static final int WECHAT_MOMENTS = 3;
    public static final int WEIBO = 4;

    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    /** The name a platform is counted under. */
    public static String getChannelName(int platform) {
        // An unknown number maps to the empty name, so the counting overloads still record it,
        // under "".
        switch (platform) {
            case QQ:
                return "QQ好友";
            case QQ_ZONE:
                return "QQ空间";
            case WECHAT:
                return "微信好友";
            case WECHAT_MOMENTS:
                return "微信朋友圈";
            case WEIBO:
                return "微博";
            default:
                return "";
        }
    }

    /** Shares a series (its sid). */
    public void share(ShareHelper helper, String sid, ShareContent content, int platform) {
        // The event is recorded before the plain share's null check, so a share with null content
        // is still counted.
        EventTracker.track(LitePalApplication.getContext(), "share_series_count", getChannelName(platform));
        share(helper, content, platform);
    }

    /** Shares a video (its gvid and type). */
    public void share(ShareHelper helper, String gvid, int videoType, ShareContent content, int platform) {
        EventTracker.track(LitePalApplication.getContext(), "share_video_count", getChannelName(platform));
        share(helper, content, platform);
    }

    public void share(ShareHelper helper, ShareContent content, int platform) {
        if (helper == null || content == null) {
            return;
        }
        switch (platform) {
            case QQ:
                // The boolean tells apart the two targets of one helper: QQ friend true and zone
                // false, WeChat friend true and moments false.
                helper.qq().share(content, true);
                break;
            case QQ_ZONE:
                helper.qq().share(content, false);
                break;
            case WECHAT:
                helper.wechat().share(content, true);
                break;
            case WECHAT_MOMENTS:
                helper.wechat().share(content, false);
                break;
            case WEIBO:
                helper.weibo().share(content, false);
                break;
            default:
                break;
        }
    }
}

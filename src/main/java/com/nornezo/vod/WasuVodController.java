package com.nornezo.vod;

import android.content.Context;
import android.text.TextUtils;

import com.nornezo.config.Constants;
import com.nornezo.cores.WasuSdk;
import com.nornezo.utils.AnalyticsUtil;
import com.nornezo.utils.StringUtil;
import com.nornezo.utils.ToolUtil;

/**
 * SDK Controller
 */
public class WasuVodController {
    Context context;
    AnalyticsUtil analytics;

    public WasuVodController(Context context) {
        this.context = context;
        analytics = new AnalyticsUtil();
    }

    static WasuVodController instance;

    /**
     * 实例化SDK
     */
    public static synchronized WasuVodController getInstance(Context context) {
        // The first Context is kept for the life of the process. Later calls ignore their
        // argument.
        if (instance == null)
            instance = new WasuVodController(context);
        return instance;
    }

    /**
     * 生成链接，视频格式为MP4。等同于create(videoUrl, cid, vid, cname, null);
     *
     * @param videoUrl 片源地址
     * @param cid      媒资ID
     * @param vid      片ID
     * @param cname    媒资或片名
     * @return 加密后地址
     */
    public String create(String videoUrl, String cid, String vid, String cname) {
        return create(videoUrl, cid, vid, cname, null, VODFORMAT.MP4);
    }

    /**
     * 生成链接。等同于 create(videoUrl, cid, vid, cname, null, videoformat);
     *
     * @param videoUrl    片源地址
     * @param cid         媒资ID
     * @param vid         片ID
     * @param cname       媒资或片名
     * @param videoformat 视频格式 WasuVodController.VODFORMAT.MP4 ,播放MP4 WasuVodController.VODFORMAT.M3U8 ,播放M3U8
     * @return 加密后地址
     */
    public String create(String videoUrl, String cid, String vid, String cname, VODFORMAT videoformat) {
        return create(videoUrl, cid, vid, cname, null, videoformat);
    }

    /**
     * 生成链接。 等同于 create(videoUrl, cid, vid, cname, time, VODFORMAT.MP4);
     *
     * @param videoUrl 片源地址
     * @param cid      媒资ID
     * @param vid      片ID
     * @param cname    媒资或片名
     * @param time     时间， null则取当前时间。格式 yyyyMMddHHmm 年月日时分
     * @return 加密后地址
     */
    public String create(String videoUrl, String cid, String vid, String cname, String time) {
        return create(videoUrl, cid, vid, cname, time, VODFORMAT.MP4);
    }

    /**
     * 生成链接
     *
     * @param videoUrl    片源地址
     * @param cid         媒资ID
     * @param vid         片ID
     * @param cname       媒资或片名
     * @param time        时间， null则取当前时间。格式 yyyyMMddHHmm 年月日时分
     * @param videoformat 视频格式 VODFORMAT.MP4 ,播放MP4 VODFORMAT.M3U8 ,播放M3U8
     * @return 加密后地址
     */
    public String create(String videoUrl, String cid, String vid, String cname, String time, VODFORMAT videoformat) {
        // An empty source URL returns "" with no native call and no play report.
        if (TextUtils.isEmpty(videoUrl)) {
            return "";
        }
        // Null or empty ids become "" so the query shows "cid=" rather than "null".
        if (StringUtil.isEmpty(cid))
            cid = "";
        if (StringUtil.isEmpty(vid))
            vid = "";
        if (StringUtil.isEmpty(cname))
            cname = "";

        String reslut = ToolUtil.getUrl(context, cid, vid, cname, videoUrl, time, videoformat);
        // Extra parameters are appended only to a non-empty result. The play report then carries
        // this final URL.
        if (reslut != null && reslut.length() > 0) {
            reslut += "&src=" + Constants.CHANNEL_NAME;
            reslut += "&cid=" + cid;
            reslut += "&vid=" + vid;
            reslut += "&WS00002=" + Constants.CHANNEL_CODE;
            reslut += "&em=" + "3";

            // vid is passed as the ccid of the report.
            analytics.reportPlay(context, vid, cname, reslut);

        }
        return reslut;
    }

    /**
     * 初始化配置：加载native库，秘钥过期时重新获取。
     */
    public void initConfig() {
        // The library must load before create is called, because getUrl uses the native methods.
        WasuSdk.init();

        // The key is fetched asynchronously. A create right after this may still use the old key
        // or the native fallback.
        if (ToolUtil.isUpdateKey(context)) {
            analytics.fetchSafeKey(context);
        }
    }

    public enum VODFORMAT {
        MP4,
        M3U8
    }
}

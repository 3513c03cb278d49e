/*
 * Resolves playable video sources for a page by running scripts inside a WebView and taking their
 * results through a JavaScript bridge. loadVideoSource stores the request in fields. A "tdc"
 * request with no sourceJo and no gvid goes straight to the static SpecialSourceLoader; any other
 * request injects the extension or general script and then a getM3u8 call. Scripts call back by
 * method name into VideoSourceWebInterface, whose handlers build VideoBean lists or a
 * VideoSrcEx2Bean for LoaderCallback, or forward to SpecialSourceLoader, AppPref or
 * WasuPlayUrlProvider. The "webviewload" path loads the page itself and polls parseVideoSource
 * each second until mLoadSuccess is set or the retry time runs out.
 */
package com.brirenix.hanju.tv_library.webview;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.tv_library.common.CacheDirUtil;
import com.brirenix.hanju.tv_library.common.DebugLog;
import com.brirenix.hanju.tv_library.common.FileWriterUtils;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.tv_library.js.JsCallBuilder;
import com.brirenix.hanju.tv_library.js.JsScriptProvider;
import com.brirenix.hanju.tv_library.webview.bean.VideoSrcEx2Bean;
import com.brirenix.tv.quality.LevelQualityMapper;
import com.brirenix.tv.info.SegmentInfo;
import com.brirenix.tv.info.VideoBean;
import com.brirenix.thirdparty.wasu.WasuPlayUrlProvider;
import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.base.json.JsonUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * loadVideoSource overwrites every request field, so a second call made while one is still pending
 * replaces the callback and the parameters that the bridge handlers read later.
 */
public class VideoSourceLoader extends BaseWebParser {

    /**
     * Key of the integer level array in a "youkusrc" payload.
     */
    private static final String VIDEO_SRC_KEY_LEVELS = "levels";
    /**
     * Default poll limit in milliseconds, used when the script's getRetryTimes gives no positive
     * value.
     */
    private static final int WEB_RETRY_TIME = 20000;
    /**
     * A request with this source name, an empty sourceJo and an empty gvid skips the scripts and
     * goes to SpecialSourceLoader.loadVideoSource.
     */
    private static final String VIDEO_SOURCE_TDC = "tdc";
    /**
     * This source name is replaced by "" before any script call is built.
     */
    private static final String VIDEO_SOURCE_PARTNER = "partner";

    /**
     * Flags for the three-argument loadTdcSegments and for SpecialSourceLoader.loadVideoSource;
     * download is checked before airplay, so a download request gets 1 even when airplay is also
     * set.
     */
    private static final int RESOLVE_F_DOWNLOAD = 1;
    private static final int RESOLVE_F_AIRPLAY = 2;

    /**
     * A second flag set, passed to the quality and paragraph calls, with the same
     * download-before-airplay precedence.
     */
    private static final int RESOLVE_ST_AIRPLAY = 2;
    private static final int RESOLVE_ST_DOWNLOAD = 11;

    /**
     * The bridge answers the support queries with this string.
     */
    private static final String STRING_VALUE_TRUE = "true";

    /**
     * Milliseconds spent in the poll loop, increased by 1000 per poll and reset to 0 by
     * webviewLoadVideoSrc.
     */
    private int mPassTime = 0;

    /**
     * Kept in a field so that the runnable can post itself again on each poll.
     */
    private Runnable webLoadVideoRunnable;

    /**
     * Receives the outcome of a request. The error codes sent are "40000" and "40001"; "40001" is
     * used only when a script payload marks the source as deleted. segmentInfo is non-null only on
     * the "videosrcex2" path.
     */
    public interface LoaderCallback {
        void onVideoSourceLoaded(List<VideoBean> videoBeans, Map<String, String> headers);
        void onVideoPiecesLoaded(VideoSrcEx2Bean videoSrcEx2Bean);
        void onLoadError(String errorCode, SegmentInfo segmentInfo);
    }

    private String mGvid;
    private String mVideoSrc;
    private String mPageUrl;
    private String mPid;
    private String mExtra;
    /**
     * Never null after loadVideoSource, because a null argument becomes "" before it is quoted
     * into the JS call.
     */
    private String mSourceJo;
    /**
     * Name of a script function set by "webviewload". While it is non-empty, the next "videosrc"
     * result is handed to that function instead of mLoadCallback, and the field is then cleared.
     */
    private String mLoadCallbackFunc;
    private String mRewardToken;
    private int mLevel;
    private LoaderCallback mLoadCallback;
    private boolean mIsDownload;
    private boolean mAirPlay;
    private boolean mContinueDownload;
    /**
     * Counts web-script injections for the current poll cycle; used only in logs.
     */
    private int mLoadWebJsTimes = 0;

    /**
     * Static, so one loader serves every instance. The tdc bridge handlers call it directly and
     * return its string to the script.
     */
    private static SpecialSourceLoader mSpecialLoader;

    /**
     * Native source of tdc data. Each String result is passed back to the calling script unchanged
     * as the bridge return value.
     */
    public static interface SpecialSourceLoader {

        String loadTdcSegments(String smids, String pid, Integer resolveFlag);

        String loadTdcSegments(String scid, String pid, Integer resolveFlag, Integer level, boolean paying, String rewardToken);


        String loadTdcParagraph(String gvid, String pid, Integer resolveFlag, Integer level);

        void loadVideoSource(String videoSrc, String pageUrl, String pid,
                int level, LoaderCallback videoSourceLoader, Integer resolveFlag);
    }

    /**
     * Replaces the loader for all instances, including requests already in flight.
     */
    public static void setSpecialSourceLoader(SpecialSourceLoader specialLoader) {
        mSpecialLoader = specialLoader;
    }

    /**
     * The download flags are fixed for the instance's lifetime, while the other request fields
     * change with each loadVideoSource call. The bridge interface is registered once here.
     */
    public VideoSourceLoader(boolean isDownload, boolean continueDownload) {
        mIsDownload = isDownload;
        mContinueDownload = continueDownload;
        setWebInterface(new VideoSourceWebInterface());
    }

    /**
     * Chooses one of three routes: the SpecialSourceLoader for bare tdc requests, the extension
     * script when it claims the source, or the general script otherwise. Any exception thrown
     * while setting up is turned into the "40000" error.
     */
    public void loadVideoSource(WeakReference<RalmezaWebView> webViewRef, String pageUrl,
            String pid, String gvid, int level, String videoSrc, String extra, String sourceJo, boolean airPlay, String rewardToken, LoaderCallback cb) {
        mWebViewRef = webViewRef;
        mLoadCallback = cb;
        mVideoSrc = videoSrc;
        mGvid = gvid;
        mPid = pid;
        mPageUrl = pageUrl;
        mLevel = level;
        mExtra = extra;
        mAirPlay = airPlay;
        mRewardToken = rewardToken;
        // Substituting "" keeps the generated JS argument as '' rather than the text 'null'.
        if (sourceJo != null) {
            mSourceJo = sourceJo;
            DebugLog.debug("zxf", "sourceJo:" + sourceJo);
        } else {
            mSourceJo = "";
        }

        DebugLog.debug("zxf", "loadVideoSrc src:" + mVideoSrc + ", pid:" + mPid + ", pageUrl:" + pageUrl);
        try {
            setWebViewCallback();
            // On this route no script is injected. The caller's callback is passed straight to
            // SpecialSourceLoader, which reports results itself. If no loader has been set, the
            // method just returns.
            if(TextUtils.equals(mVideoSrc,VIDEO_SOURCE_TDC) && TextUtils.isEmpty(mSourceJo)
                    && TextUtils.isEmpty(mGvid)){
                if (mSpecialLoader != null) {
                    // Stays null when the request is neither a download nor airplay.
                    Integer resolveFlag = null;
                    if (mIsDownload) {
                        resolveFlag = RESOLVE_F_DOWNLOAD;
                    } else if (mAirPlay) {
                        resolveFlag = RESOLVE_F_AIRPLAY;
                    }
                    mSpecialLoader.loadVideoSource(mVideoSrc, mPageUrl, mPid, mLevel, mLoadCallback, resolveFlag);
                }


                return;
            }

            if(TextUtils.equals(mVideoSrc, VIDEO_SOURCE_PARTNER)){
                mVideoSrc = "";
            }

            // The extension script is used only when it exists and its isExtJsSupport returns
            // exactly "true" for this source name; any other answer falls through to the general
            // script.
            if (!TextUtils.isEmpty(JsScriptProvider.getExtJs())) {
                String exJsSupportResult = JsCallBuilder.call("isExtJsSupport", new String[]{mVideoSrc});
                if ("true".equals(exJsSupportResult)) {
                    loadExtVideoSrc();
                    return;
                }
            }

            loadGeneralVideoSrc();
        }  catch (Exception e)  {
            callParseFailed();
            Log.e("zxf", "loadVideoSource", e);
        }
    }

    /**
     * Compared with the general call, this one adds mContinueDownload and mGvid as a ninth and
     * tenth argument. For example, source "abc", pid "p1", page "u", level 2, empty sourceJo, all
     * flags false and gvid "g" give getM3u8('k11', 'abc', 'p1', 'u', 2,'',false,false,false, 'g').
     */
    private void loadExtVideoSrc() {
        DebugLog.debug("zxf", "load ext video src");
        apiLoadVideoSrc("javascript:getM3u8('k11', '" + mVideoSrc + "', '" + mPid + "', '" + mPageUrl
                + "', " + mLevel + ",'" + mSourceJo + "',"
                + mAirPlay + "," + mIsDownload + "," + mContinueDownload + ", '" + mGvid + "');", JsScriptProvider.getExtJs());
    }

    /**
     * Passes eight arguments. A null mVideoSrc becomes '' so the call stays valid.
     */
    private void loadGeneralVideoSrc() {
        DebugLog.debug("zxf", "load general video src");

        apiLoadVideoSrc("javascript:getM3u8('k11', '"
                        + (mVideoSrc == null ? "" : mVideoSrc)
                        + "', '" + mPid + "', '" + mPageUrl + "', " + mLevel + ",'" + mSourceJo + "',"
                        + mAirPlay + "," + mIsDownload + ");",
                JsScriptProvider.getGeneralJs());
    }

    /**
     * Loads the base page, then 200 ms later injects the script and calls jsFunc. The order
     * matters because jsFunc calls a function that the script defines. An empty script or a
     * cleared WebView reference reports "40000" at once, without posting anything.
     */
    private void apiLoadVideoSrc(final String jsFunc, final String localJs) {
        if (StringUtils.isEmpty(localJs)) {
            callParseFailed();
            return;
        }

        final RalmezaWebView webView = mWebViewRef.get();
        if (webView == null) {
            callParseFailed();
            return;
        }

        // The base page is loaded first, and the posted delay below separates that load from the
        // script injection.
        loadBaseHtml(webView);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    String js = localJs;
                    webView.loadUrl("javascript:" + js);
                    SensorsDataAutoTrackHelper.loadUrl2(webView, "javascript:" + js);


                    // Runs only after the script has been injected above, so getM3u8 or the
                    // callback function already exists on the page.
                    webView.loadUrl(jsFunc);
                    SensorsDataAutoTrackHelper.loadUrl2(webView, jsFunc);
                    DebugLog.log("zxf", jsFunc);
                } catch (Exception e) {
                    callParseFailed();
                }
            }
        }, 200);
    }


    /**
     * Does nothing when no callback is set. It never passes a SegmentInfo.
     */
    private void callParseFailed() {
        if (mLoadCallback != null) {
            mLoadCallback.onLoadError("40000", null);
        }
    }

    /**
     * Runs once per poll. It re-injects the web script and calls parseVideoSource(src, pageUrl);
     * results come back later through the bridge handlers, which set mLoadSuccess. If the WebView
     * is gone it returns quietly, and polling goes on until the timeout.
     */
    private void parseVideoSource() {
        try {
            RalmezaWebView webView = mWebViewRef.get();
            if (webView == null) {
                return;
            }

            String js = JsScriptProvider.getWebJs();
            webView.loadUrl("javascript:" + js);
            SensorsDataAutoTrackHelper.loadUrl2(webView, "javascript:" + js);
            mLoadWebJsTimes++;
            DebugLog.debug("zxf", "load webJs " + mLoadWebJsTimes);

            js = "javascript:parseVideoSource('" + (mVideoSrc != null ? mVideoSrc : "") + "', '" + mPageUrl + "');";
            DebugLog.debug("zxf", js);
            webView.loadUrl(js);
            SensorsDataAutoTrackHelper.loadUrl2(webView, js);
        } catch (Exception e) {
            DebugLog.log("zxf", e.getMessage());
            // Setting mLoadSuccess stops the poll loop on its next run, so the failure is reported
            // once and not again at the timeout.
            mLoadSuccess = true;
            callParseFailed();
        }
    }

    /**
     * Maps bridge method names to handlers in mMethodFunctionMap. A handler's return string is
     * what the calling script receives.
     */
    private class VideoSourceWebInterface extends WebInterface {

        /**
         * Payload flag copied into every bean's needLoader.
         */
        private static final String LEVEL_NEED_LOADER = "needLoader";
        private static final String METHOD_VIDEO_SRC = "videosrc";
        /**
         * Payload flag that selects "40001" over "40000" when no source is returned.
         */
        private static final String VIDEO_IS_DELETE = "isDelete";
        private static final String JSON_KEY_HEADERS = "headers";
        private static final String METHOD_VIDEO_SRC_EX = "videosrcex";
        private static final String METHOD_VIDEO_SRC_EX2 = "videosrcex2";
        private static final String METHOD_YOUKU_SRC = "youkusrc";
        private static final String METHOD_WEBVIEW_LOAD = "webviewload";
        private static final String METHOD_GET_WASU_PLAY_URL = "getWasuPlayUrl";
        private static final String METHOD_GET_PREF = "getPref";
        private static final String METHOD_SET_PREF = "setPref";
        // The scripts' keys, kept apart from the app's own settings in AppPref
        private static final String SCRIPT_PREF_PREFIX = "script_pref_";
        /**
         * Payload flag; it defaults to true, so beans are marked airplay-unsupported only when a
         * script sends false.
         */
        private static final String VIDEO_SRC_SUPPORT_AIRPLAY = "supportAirPlay";
        private static final String METHOD_SUPPORT_BACKUP = "supportBackup";
        private static final String METHOD_GET_TDC_DATA = "getTdcData";
        private static final String METHOD_GET_TDC_DATA_QUALITY = "getTdcDataQuality";
        private static final String METHOD_GET_TDC_PARAGRAPH = "getTdcParagraph";
        private static final String METHOD_SUPPORT_EMPTY_QUALITY = "supportEmptyQuality";
        private static final String METHOD_SUPPORT_TRIAL_QUALITY = "supportTrialQuality";

        VideoSourceWebInterface() {
            addCustomMethodFunction();
        }

        /**
         * Each key is the method name a script calls. Putting the same key again would replace the
         * handler. The two support-quality entries always answer "true", whatever their argument.
         */
        private void addCustomMethodFunction() {
            mMethodFunctionMap.put(METHOD_VIDEO_SRC, new MethodFunction() {
                @Override
                public String handle(String arg) {
                    return handleVideoSrc(arg);
                }
            });
            mMethodFunctionMap.put(METHOD_VIDEO_SRC_EX, new MethodFunction() {
                @Override
                public String handle(String arg) {
                    return handleVideoSrcEx(arg);
                }
            });
            mMethodFunctionMap.put(METHOD_VIDEO_SRC_EX2, new MethodFunction() {
                @Override
                public String handle(String arg) {
                    return handleVideoSrcEx2(arg);
                }
            });
            mMethodFunctionMap.put(METHOD_YOUKU_SRC, new MethodFunction() {
                @Override
                public String handle(String arg) {
                    return handleYoukuSrc(arg);
                }
            });
            mMethodFunctionMap.put(METHOD_WEBVIEW_LOAD, new MethodFunction() {
                @Override
                public String handle(String arg) {
                    return handleWebviewLoad(arg);
                }
            });
            mMethodFunctionMap.put(METHOD_GET_WASU_PLAY_URL, new MethodFunction() {
                @Override
                public String handle(String arg) {
                    return handleGetWasuPlayUrl(arg);
                }
            });
            mMethodFunctionMap.put(METHOD_GET_PREF, new MethodFunction() {
                @Override
                public String handle(String arg) {
                    return handleGetPref(arg);
                }
            });
            mMethodFunctionMap.put(METHOD_SET_PREF, new MethodFunction() {
                @Override
                public String handle(String arg) {
                    return handleSetPref(arg);
                }
            });
            mMethodFunctionMap.put(METHOD_SUPPORT_BACKUP, new MethodFunction() {
                @Override
                public String handle(String arg) {
                    return supportBackupUrl();
                }
            });

            mMethodFunctionMap.put(METHOD_GET_TDC_DATA, new MethodFunction() {
                @Override
                public String handle(String arg) {
                    return handleGetTdcData(arg);
                }
            });

            mMethodFunctionMap.put(METHOD_GET_TDC_DATA_QUALITY, new MethodFunction() {
                @Override
                public String handle(String arg) {
                    return handleGetTdcDataQuality(arg);
                }
            });

            mMethodFunctionMap.put(METHOD_GET_TDC_PARAGRAPH, new MethodFunction() {
                @Override
                public String handle(String arg) {
                    return handleGetTdcDataParagraph(arg);
                }
            });


            mMethodFunctionMap.put(METHOD_SUPPORT_EMPTY_QUALITY, new MethodFunction() {
                @Override
                public String handle(String arg) {
                    return STRING_VALUE_TRUE;
                }
            });


            mMethodFunctionMap.put(METHOD_SUPPORT_TRIAL_QUALITY, new MethodFunction() {
                @Override
                public String handle(String arg) {
                    return STRING_VALUE_TRUE;
                }
            });
        }

        /**
         * Reads "key" from the JSON and looks up the prefixed preference. The result is "" when
         * the preference is unset, and null when the argument is not valid JSON.
         */
        private String handleGetPref(String arg) {
            try {
                JSONObject json = new JSONObject(arg);
                String key = json.optString("key");
                return AppPref.getString(SCRIPT_PREF_PREFIX + key,"");
            }catch (Exception e){
                DebugLog.log("zxf", e.getMessage());
            }
            return null;
        }

        /**
         * Passes "smids" with the first flag set to SpecialSourceLoader. Any exception, including
         * one from the loader, yields null.
         */
        private String handleGetTdcData(String arg){

            try {
                JSONObject json = new JSONObject(arg);
                String smids = json.optString("smids");
                Integer resolveFlag = null;
                if(mIsDownload){
                    resolveFlag = RESOLVE_F_DOWNLOAD;
                }else if(mAirPlay){
                    resolveFlag = RESOLVE_F_AIRPLAY;
                }
                String resultTdc = mSpecialLoader.loadTdcSegments(smids,mPid,resolveFlag);
                return resultTdc;
            }catch (Exception e){
              DebugLog.log("zxf", e.getMessage());
            }
            return null;
        }

        /**
         * An empty or missing "scid" returns null before any loader call. A "level" of 0 or less,
         * or a missing one (-1), is passed as null: level 3 passes 3, while an absent level passes
         * null. paid is true only for a download that continues an earlier one.
         */
        private String handleGetTdcDataQuality(String arg){
            try {
                JSONObject json = new JSONObject(arg);
                String scid = json.optString("scid");
                if (TextUtils.isEmpty(scid)) {
                    return null;
                }
                int level = json.optInt("level", -1);
                Integer resolveFlag = null;
                if(mIsDownload){
                    resolveFlag = RESOLVE_ST_DOWNLOAD;
                }else if(mAirPlay){
                    resolveFlag = RESOLVE_ST_AIRPLAY;
                }
                boolean paid = mIsDownload && mContinueDownload;
                String resultTdc = mSpecialLoader.loadTdcSegments(scid, mPid, resolveFlag, level > 0 ? level : null, paid, mRewardToken);
                return resultTdc;
            } catch (Exception e) {
                DebugLog.log("zxf", e.getMessage());
                return null;
            }
        }

        /**
         * "level" defaults to 1 when absent. The gvid comes from the request fields, not from the
         * payload.
         */
        private String handleGetTdcDataParagraph(String arg) {
            try {
                JSONObject json = new JSONObject(arg);
                Integer level = json.optInt("level", 1);
                Integer resolveFlag = null;
                if(mIsDownload){
                    resolveFlag = RESOLVE_ST_DOWNLOAD;
                }else if(mAirPlay){
                    resolveFlag = RESOLVE_ST_AIRPLAY;
                }
                String resultTdc = mSpecialLoader.loadTdcParagraph(mGvid, mPid, resolveFlag, level);
                return resultTdc;
            } catch (Exception e) {
                DebugLog.log("zxf", e.getMessage());
                return null;
            }
        }

        /**
         * Stores every top-level key under the script prefix as a string; for example {"a":1}
         * stores "script_pref_a" = "1". It always returns null, even on success.
         */
        private String handleSetPref(String arg) {
            try {
                JSONObject json = new JSONObject(arg);
                Iterator<String> keys = json.keys();
                while(keys.hasNext()){
                    String key = keys.next();
                    AppPref.putString(SCRIPT_PREF_PREFIX + key,json.optString(key));
                }
            }catch (Exception e){
                DebugLog.log("zxf", e.getMessage());
            }
            return null;
        }

        /**
         * Missing string fields default to "", and isM3u8 defaults to true. The provider is
         * initialised with the app context before every request.
         */
        private String handleGetWasuPlayUrl(String arg) {
            try {
                DebugLog.log("zxf","getWasuPlayUrl");
                JSONObject json = new JSONObject(arg);
                String playUrl = json.optString("playUrl", "");
                String cid = json.optString("cid", "");
                String vid = json.optString("vid", "");
                String s3 = json.optString("s3", "");
                String s4 = json.optString("s4", "");
                boolean isM3U8 = json.optBoolean("isM3u8", true);

                WasuPlayUrlProvider.init(AppContextHolder.getInstance().getContext());
                String result = WasuPlayUrlProvider.getPlayUrl(AppContextHolder.getInstance().getContext(), playUrl, cid, vid, s3, s4, isM3U8);
                return result;
            } catch (Exception e) {
                Log.e("zxf", "wasu", e);
                return null;
            }
        }

        /**
         * "page" replaces mPageUrl only when present. "callback" is stored even when it is absent,
         * as "", which handleVideoSrc treats as unset. Without "headers", the script's
         * getLoadHtmlHeaders supplies them. Either way a fresh page load and poll cycle starts.
         */
        private String handleWebviewLoad(String arg) {
            try {
                JSONObject json = new JSONObject(arg);
                mPageUrl = json.optString("page", mPageUrl);
                mLoadCallbackFunc = json.optString("callback");
                String headers = json.optString("headers");

                if (TextUtils.isEmpty(headers)) {
                    webviewLoadVideoSrc(getLoadHtmlHeaders());
                } else {
                    webviewLoadVideoSrc(parseHeadersMap(headers));
                }
            } catch (Exception e) {
                DebugLog.log("zxf", e.getMessage());
            }
            return null;
        }

        /**
         * An "error" payload restarts the page load and poll with no headers. Otherwise the m3u8
         * text is written to a cache file named by the current time in milliseconds, and every
         * bean shares that path. Levels are emitted in ascending order from 0 to 3, so
         * out-of-range entries are dropped and duplicates repeat: [2,0,2,7] gives beans for 0, 2,
         * 2. If no bean results, nothing is reported and mLoadSuccess is unchanged.
         */
        private String handleYoukuSrc(String arg) {
            try {
                DebugLog.debug("zxf", "youkusrc");

                JSONObject json = new JSONObject(arg);

                boolean error = json.optBoolean("error", false);
                if (error) {
                    webviewLoadVideoSrc(null);
                    return null;
                }

                JSONArray parsedLevels = json.optJSONArray(VIDEO_SRC_KEY_LEVELS);
                if (parsedLevels == null || parsedLevels.length() <= 0) {
                    return null;
                }

                int[] levels = new int[parsedLevels.length()];
                for (int i = 0; i < parsedLevels.length(); ++i) {
                    // Each array element must be an integer for this cast.
                    levels[i] = (Integer) parsedLevels.get(i);
                }

                String m3u8Content = json.optString("m3u8");

                File cacheDir = CacheDirUtil.getCacheDir();
                if (cacheDir == null) {
                    return null;
                }
                String m3u8Path = cacheDir.getAbsolutePath() + File.separator +
                        System.currentTimeMillis() + ".m3u8";
                FileWriterUtils.writeString(m3u8Path, m3u8Content);

                DebugLog.debug("zxf", "levels");
                boolean supportAirplay = json.optBoolean(VIDEO_SRC_SUPPORT_AIRPLAY, true);
                boolean needLoader = json.optBoolean(LEVEL_NEED_LOADER, false);
                List<VideoBean> videoSourceList = new ArrayList<>();
                for (Integer level = 0; level <= 3; level++) {
                    for (int levelInt : levels) {
                        if (levelInt == level) {
                            VideoBean bean = new VideoBean();
                            bean.setUrl(m3u8Path);
                            bean.setLevel(level);
                            bean.setQuality(LevelQualityMapper.map(level));
                            bean.setAirPlayUnsupported(!supportAirplay);
                            bean.setNeedLoader(needLoader);
                            videoSourceList.add(bean);
                        }
                    }
                }
                Map<String, String> headersMap = parseMap(json, JSON_KEY_HEADERS);

                if (!videoSourceList.isEmpty()) {
                    mLoadSuccess = true;
                    if (mLoadCallback != null) {
                        mLoadCallback.onVideoSourceLoaded(videoSourceList, headersMap);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Always tells scripts that backup URLs are supported.
         */
        private String supportBackupUrl() {
            return STRING_VALUE_TRUE;
        }

        /**
         * Loads a blank page, then reads URLs under the keys "0" to "3" and builds beans in
         * ascending level order. Unlike "videosrcex", it sets no quality and no needLoader. For
         * {"0":"a","2":"b"} it builds levels 0 and 2. When a callback function is pending, "b",
         * the highest level's URL, goes to that function instead of mLoadCallback. An empty result
         * reports "40000".
         */
        private String handleVideoSrc(String arg) {

            try {
                loadBlank();
                DebugLog.debug("zxf",  "videosrc");

                JSONObject json = new JSONObject(arg);

                boolean needGetM3U8 = json.optBoolean("m3u8", false);
                boolean supportAirplay = json.optBoolean(VIDEO_SRC_SUPPORT_AIRPLAY, true);
                List<VideoBean> videoSourceList = new ArrayList<>();
                for (Integer level = 0; level <= 3; level++) {
                    String sourceJsonItem = json.optString(level.toString(), null);
                    if (!StringUtils.isEmpty(sourceJsonItem)) {
                        VideoBean bean = new VideoBean();
                        bean.setUrl(sourceJsonItem);
                        bean.setLevel(level);
                        bean.setM3u8(needGetM3U8);
                        bean.setAirPlayUnsupported(!supportAirplay);

                        videoSourceList.add(bean);
                        DebugLog.debug("zxf", "level:" + level + ", videoSrc:" + sourceJsonItem);
                    }
                }
                Map<String, String> headersMap = parseMap(json, JSON_KEY_HEADERS);

                if (!videoSourceList.isEmpty()) {
                    mLoadSuccess = true;

                    if (!StringUtils.isEmpty(mLoadCallbackFunc)) {
                        String url = videoSourceList.get(videoSourceList.size() - 1).getUrl();
                        loadCallbackFunc(mLoadCallbackFunc, url);
                        // Clearing the field makes the next "videosrc" result go to mLoadCallback.
                        mLoadCallbackFunc = null;
                        return null;
                    }
                    if (mLoadCallback != null) {
                        mLoadCallback.onVideoSourceLoaded(videoSourceList, headersMap);
                    }
                } else {
                    callParseFailed();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Same key scheme as "videosrc", but it also sets the quality and needLoader and never
         * uses the pending callback function. An empty result reports "40001" when isDelete is
         * true, and "40000" otherwise.
         */
        private String handleVideoSrcEx(String arg) {

            try {
                loadBlank();
                DebugLog.debug("zxf",  "videosrcex");

                JSONObject json = new JSONObject(arg);

                boolean needGetM3U8 = json.optBoolean("m3u8", false);
                boolean supportAirplay = json.optBoolean(VIDEO_SRC_SUPPORT_AIRPLAY, true);
                boolean needLoader = json.optBoolean(LEVEL_NEED_LOADER, false);
                List<VideoBean> videoSourceList = new ArrayList<>();
                for (Integer level = 0; level <= 3; level++) {
                    String sourceJsonItem = json.optString(level.toString(), null);
                    if (!StringUtils.isEmpty(sourceJsonItem)) {
                        VideoBean bean = new VideoBean();
                        bean.setUrl(sourceJsonItem);
                        bean.setLevel(level);
                        bean.setQuality(LevelQualityMapper.map(level));
                        bean.setM3u8(needGetM3U8);
                        bean.setAirPlayUnsupported(!supportAirplay);
                        bean.setNeedLoader(needLoader);

                        videoSourceList.add(bean);
                        DebugLog.debug("zxf", "level:" + level + ", videoSrc:" + sourceJsonItem);
                    }
                }
                Map<String, String> headersMap = parseMap(json, JSON_KEY_HEADERS);

                if (!videoSourceList.isEmpty()) {
                    mLoadSuccess = true;

                    if (mLoadCallback != null) {
                        mLoadCallback.onVideoSourceLoaded(videoSourceList, headersMap);
                    }
                } else {
                    boolean isDelete = json.optBoolean(VIDEO_IS_DELETE, false);
                    if (mLoadCallback != null) {
                        mLoadCallback.onLoadError(isDelete ? "40001" : "40000", null);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }


        /**
         * Deserialises the whole payload into VideoSrcEx2Bean. A null bean, or missing or empty
         * levels, reports an error that carries the converted parseFailedSegment when one is
         * present. Any exception, including a failed parse, reports "40000".
         */
        private String handleVideoSrcEx2(String arg) {

            try {
                DebugLog.debug("zxf", "videosrcex2");
                VideoSrcEx2Bean videoSrc = JsonUtils.fromJson(arg,VideoSrcEx2Bean.class);

                if(videoSrc == null || videoSrc.getLevels() == null || videoSrc.getLevels().isEmpty()){
                    if(mLoadCallback != null){
                        boolean isDelete = (videoSrc != null && videoSrc.getIsDelete() != null
                                && videoSrc.getIsDelete().booleanValue());
                        SegmentInfo segmentInfo = null;
                        if (videoSrc != null && videoSrc.getParseFailedSegment() != null) {
                            segmentInfo = SegmentInfoUtil.convert2SegmentInfo(videoSrc.getParseFailedSegment());
                        }
                        mLoadCallback.onLoadError(isDelete ? "40001" : "40000", segmentInfo);
                    }
                }else{
                    DebugLog.log("zxf","onVideoPiecesLoaded");
                    mLoadSuccess = true;
                    if(mLoadCallback != null){
                        mLoadCallback.onVideoPiecesLoaded(videoSrc);
                    }
                }
            } catch (Exception e) {
                DebugLog.log("zxf",e.getMessage());
                callParseFailed();
            }
            return null;
        }

        /**
         * Goes through apiLoadVideoSrc, so the base page is reloaded and the general script
         * re-injected before callbackfunc('url') runs 200 ms later.
         */
        private void loadCallbackFunc(String callbackfunc, String url) {
            DebugLog.debug("zxf","load general video src callback");
            apiLoadVideoSrc("javascript:" + callbackfunc + "('" + url + "');",
                    JsScriptProvider.getGeneralJs());
        }

        /**
         * Turns a null bridge result into the "40000" error. A non-null result, including "", does
         * nothing here.
         */
        @Override
        protected void handleNullCallBack(String ret) {
            if (ret == null) {
                callParseFailed();
            }
        }
    }

    /**
     * Asks the script for a headers JSON object for this source and page. The result is null when
     * the script returns nothing or invalid JSON.
     */
    private Map<String, String> getLoadHtmlHeaders() {
        String headersJsonStr = JsCallBuilder.call("getLoadHtmlHeaders", new String[]{mVideoSrc, mPageUrl});
        return parseHeadersMap(headersJsonStr);
    }

    /**
     * Returns null for empty or malformed input, and the page is then loaded without extra
     * headers. Values are read with optString, so non-string values are stored as their text form.
     */
    private Map<String, String> parseHeadersMap(String headersJsonStr) {
        if (!TextUtils.isEmpty(headersJsonStr)) {
            try {
                Map<String, String> headers = new HashMap<>();
                JSONObject headersJson = new JSONObject(headersJsonStr);
                Iterator<String> keysIterator = headersJson.keys();
                while (keysIterator.hasNext()) {
                    String key = keysIterator.next();
                    String value = headersJson.optString(key);
                    headers.put(key, value);
                    DebugLog.debug("zxf", "headers key:" + key + ", value:" + value);
                }
                return headers;
            } catch (JSONException e) {
                DebugLog.log("zxf", e.getMessage());
            }
        }
        return null;
    }

    /**
     * Polls once per second. With the default 20000, runs at mPassTime 0, 1000, …, 20000 each call
     * parseVideoSource, which makes 21 attempts. The next run sees 21000 > 20000 and reports
     * failure, about 22 seconds after the start. A successful bridge result stops the loop on its
     * next run.
     */
    private void webGetVideoSource(final int webRetryTime) {
        webLoadVideoRunnable = new Runnable() {
            @Override
            public void run() {
                if (mLoadSuccess) {
                    return;
                }

                if (mPassTime > webRetryTime) {
                    callParseFailed();
                    DebugLog.debug("zxf", "VideoLoadError timeout mPageFinishedTimes:" + mPageFinishedTimes);
                } else {
                    parseVideoSource();
                    mPassTime += 1000;
                    handler.postDelayed(VideoSourceLoader.this.webLoadVideoRunnable, 1000);
                }
            }
        };

        handler.postDelayed(webLoadVideoRunnable, 1000);
    }

    /**
     * The script gives seconds as a number string. intValue truncates before the multiplication,
     * so "2.5" gives 2000 ms and "0.5" gives 0, which falls back to 20000. Empty, unparseable or
     * non-positive values also keep 20000.
     */
    private int getRetryTime() {
        int webRetryTime = WEB_RETRY_TIME;
        String retryTimeJson = JsCallBuilder.call("getRetryTimes", new String[]{mVideoSrc});
        if (!StringUtils.isEmpty(retryTimeJson)) {
            try {
                int time = Float.valueOf(retryTimeJson).intValue()*1000;
                if (time > 0) {
                    webRetryTime = time;
                }
            } catch (Exception e) {
                DebugLog.log("zxf",e.getMessage());
            }
        }
        return webRetryTime;
    }

    /**
     * Resets the shared poll state before a new cycle; without this, a finished earlier cycle
     * would keep mLoadSuccess true and the new poll would stop at once. The page load is posted,
     * and the first poll runs one second later.
     */
    private void webviewLoadVideoSrc(Map<String, String> headersMap) {
        mLoadSuccess = false;
        mPassTime = 0;
        mPageFinishedTimes = 0;
        mLoadWebJsTimes = 0;
        int time = getRetryTime();
        DebugLog.debug("zxf","webRetryTime:" + time);
        webLoadPage(headersMap);
        webGetVideoSource(time);
    }

    /**
     * Posted to the handler, so the load runs after the caller returns. A User-Agent entry is also
     * set on the WebView settings, where it persists for later loads. For example, a page
     * "a?id=1&byRefer=2" is loaded as "a?id=1".
     */
    private void webLoadPage(final Map<String, String> headersMap) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    RalmezaWebView webView = mWebViewRef.get();
                    if (webView == null) {
                        return;
                    }

                    if (headersMap != null && headersMap.get("User-Agent") != null) {
                        webView.getSettings().setUserAgentString(headersMap.get("User-Agent"));
                    }
                    // Drop the "&byRefer" suffix and everything after it before loading the page
                    String pageUrl = mPageUrl;
                    if (!TextUtils.isEmpty(pageUrl)) {
                        int index = pageUrl.indexOf("&byRefer");
                        if (index >= 0) {
                            pageUrl = pageUrl.substring(0, index);
                        }
                    }
                    // When headers are present, the whole map, including any User-Agent entry, is
                    // sent as extra request headers.
                    if (headersMap != null) {
                        webView.loadUrl(pageUrl, headersMap);
                        SensorsDataAutoTrackHelper.loadUrl2(webView, pageUrl, headersMap);
                    } else {
                        webView.loadUrl(pageUrl);
                        SensorsDataAutoTrackHelper.loadUrl2(webView, pageUrl);
                    }
                    DebugLog.debug("zxf", "load pageUrl:" + pageUrl);
                } catch (Exception e) {
                    DebugLog.log("zxf",e.getMessage());
                }
            }
        });
    }
}

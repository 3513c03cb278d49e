/*
 * Plays a web page's video inside the browser screen and talks to injected page scripts through a
 * JavaScript bridge. After each page load, a one-second loop injects a fetched script that
 * installs a fullscreen observer and, when the web mode is non-zero, asks the page for its video
 * source. The loop stops once both jobs are done or the observer has been tried too often. While
 * the screen is resumed, a five-second loop asks the page for its playback time, and reports that
 * moved forward by about five seconds add to saved watch progress. A reported video source hands
 * off to another player screen and closes this one, and time spent resumed is sent as a bucketed
 * analytics event on destroy.
 */
package com.brirenix.hanju.ui.activity.browser;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.brirenix.hanju.module.webparse.script.ParseScriptProvider;
import com.brirenix.hanju.media.activity.VideoWebAdvActivity;
import com.brirenix.hanju.model.bean.webvideo.WebVideoSourceResult;
import com.brirenix.hanju.model2.data.entity.dao.WatchRecordDao;
import com.brirenix.hanju.tv_library.common.DebugLog;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.tv_library.media.record.WatchTimeStore;
import com.brirenix.hanju.tv_library.webview.WebInterface;
import com.ralmeza.common.base.stat.EventTracker;
import com.ralmeza.common.base.json.JsonUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoBrowserActivity extends BrowserActivity {
    private static final String TAG = "VideoBrowserActivity";

    /**
     * Injection attempts stop once the counter exceeds this, so at most 91 tries (counter 0 to
     * 90), about 91 seconds at the one-second cadence.
     */
    private static final int MAX_ADD_OBSERVER_TIMES = 90;
    /**
     * Polling period in milliseconds; parseVideoTime separately hardcodes the same 5-second step
     * it expects between reports.
     */
    private static final int GET_VIDEO_TIME_GAP = 5*1000;

    private String mSid;
    private String mPid;
    /**
     * Milliseconds spent resumed, summed in onPause and bucketed by statPlayTime.
     */
    private long duration = 0;
    private long playStartTime;
    /**
     * Last currentTime the page reported; each new report is compared against it.
     */
    private int mLastVideoTime = 0;
    /**
     * Credited watch time, which only grows in 5-second steps.
     */
    private int mWatchTimeSec = 0;
    /**
     * Taken from the "wmode" extra; 0 means the page is never asked for its video source.
     */
    private int mWebMode;

    /**
     * Set from bridge callbacks on the page side, and read by the additional-JS loop to decide
     * when to stop.
     */
    private boolean mAddObserverSuccess = false;
    private boolean mLoadVideoSuccess = false;
    private boolean mPidSaved = false;
    private int mAddObserverTimes = 0;


    /**
     * Registers named handlers in the inherited mMethodFunctionMap so page scripts can call back
     * into this screen; every handler returns null.
     */
    class VideoWebInterface extends WebInterface {

        public VideoWebInterface() {
            addCustomMethodFunction();
        }

        private void addCustomMethodFunction() {
            mMethodFunctionMap.put("onAddEvent", new MethodFunction() {
                @Override
                public String handle(String query) {
                    mAddObserverSuccess = true;
                    return null;
                }
            });
            mMethodFunctionMap.put("onFullscreen", new MethodFunction() {
                @Override
                public String handle(String query) {
                    fullScreen();
                    return null;
                }
            });
            mMethodFunctionMap.put("onGetVideoTime", new MethodFunction() {
                @Override
                public String handle(String query) {
                    parseVideoTime(query);
                    return null;
                }
            });
            mMethodFunctionMap.put("webvideosrc", new MethodFunction() {
                @Override
                public String handle(String query) {
                    return handleVideoSource(query);
                }
            });

        }

        /**
         * Does nothing unless both ids are non-empty; callers increment mWatchTimeSec first, so
         * the last guard passes for calls from parseVideoTime.
         */
        private void saveWatchProgress(int addedSec) {
            if (StringUtils.isEmpty(mPid)) {
                return;
            }
            if (StringUtils.isEmpty(mSid)) {
                return;
            }
            if (mWatchTimeSec <= 0) {
                return;
            }
            // 保存增量进度
            WatchTimeStore.save(addedSec);
            // 每次更新进度
            WatchRecordDao.updateProgress(mSid, addedSec);
        }


        private void parseVideoTime(String query) {
            try {
                JSONObject jo = new JSONObject(query);
                int currentTime = jo.optInt("currentTime", 0);
                // Only a step of 4 to 6 earns credit. Last 10 and current 15 or 16 gives 5 more
                // seconds, current 17 gives none, and a backward seek or a pause gives none.
                int diffSec = currentTime - mLastVideoTime;
                if (Math.abs(diffSec - 5) <= 1) {
                    mWatchTimeSec += 5;
                    saveWatchProgress(5);
                    // mPidSaved makes this write happen at most once per screen, the first time
                    // credited time passes the threshold.
                    if (mWatchTimeSec > WatchTimeStore.getThreshold() && !mPidSaved) {
                        WatchRecordDao.updatePid(mSid, mPid);
                        WatchTimeStore.setSavedPid(mPid);
                        mPidSaved = true;
                    }
                }
                // Updated on every report, even uncredited ones, so after a seek the next step is
                // measured from the new position.
                mLastVideoTime = currentTime;
            } catch (JSONException e) {
                Log.e(TAG, "onGetVideoTime", e);
            }
        }
        private String handleVideoSource(String query) {
            // Set before parsing, so even a bad payload stops further source-parsing injections.
            mLoadVideoSuccess = true;
            DebugLog.log("debug","msg:"+query);
            try {
                WebVideoSourceResult result = JsonUtils.fromJson(query,WebVideoSourceResult.class);
                if (result != null) {
                    Intent intent = new Intent();
                    intent.setClass(VideoBrowserActivity.this, VideoWebAdvActivity.class);
                    intent.putExtra("result", result);
                    // sid and seriesNo are copied from the launching intent (seriesNo defaults to
                    // 0), and this screen finishes only when parsing produced a result.
                    intent.putExtra("sid", getIntent().getStringExtra("sid"));
                    intent.putExtra("seriesNo", getIntent().getIntExtra("seriesNo", 0));
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                Log.e(TAG, "handleVideoSrc", e);
            }
            return null;
        }
    }

    private Runnable getVideoTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing pending copies first keeps a single scheduled instance even if it was
            // posted twice.
            handler.removeCallbacks(getVideoTimeRunnable);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The fetched script, when available, is loaded again before each
                        // getVideoTime call.
                        String js = ParseScriptProvider.getScript();
                        if (js != null) {
                            webview.loadUrl("javascript:" + js);
                            SensorsDataAutoTrackHelper.loadUrl2(webview, "javascript:" + js);
                        }
                        webview.loadUrl("javascript:getVideoTime(" + toJsString(mWebUrl) + ");");
                        SensorsDataAutoTrackHelper.loadUrl2(webview, "javascript:getVideoTime(" + toJsString(mWebUrl) + ");");
                    } catch (Exception e) {
                        Log.e(TAG, "get video time", e);
                    }
                }
            });

            // Reschedules itself every five seconds until onPause removes it.
            handler.postDelayed(getVideoTimeRunnable, GET_VIDEO_TIME_GAP);
        }
    };

    private Runnable additionalJsRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(additionalJsRunnable);
            // Stops when source parsing is done or not needed and the observer has succeeded or
            // used up its attempts. For example, with mode 2 and a working observer but no source
            // yet, parsing is retried every second with no cap.
            if ((mLoadVideoSuccess || mWebMode == 0) &&
                    (mAddObserverSuccess || mAddObserverTimes > MAX_ADD_OBSERVER_TIMES)) {
                return;
            }
            // The WebView calls run through webview.post, so they execute on the view's thread.
            webview.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        addFullscreenObserver();
                        if (mWebMode != 0) {
                            parseVideoSource();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "additional js", e);
                    }
                }
            });

            handler.postDelayed(additionalJsRunnable, 1000);
        }


        private void addFullscreenObserver() {
            if (mAddObserverSuccess || mAddObserverTimes > MAX_ADD_OBSERVER_TIMES) {
                return;
            }
            // Counted before injecting, so failed or unanswered attempts still use up the budget.
            ++mAddObserverTimes;
            try {
                String js = ParseScriptProvider.getScript();
                if (js != null) {
                    webview.loadUrl("javascript:" + js);
                    SensorsDataAutoTrackHelper.loadUrl2(webview, "javascript:" + js);
                }
                webview.loadUrl("javascript:fullscreenObserve(" + toJsString(mWebUrl) + ");");
                SensorsDataAutoTrackHelper.loadUrl2(webview, "javascript:fullscreenObserve(" + toJsString(mWebUrl) + ");");
            } catch (Exception e) {
                Log.e(TAG, "add fullscreen observer", e);
            }
        }

        /**
         * 解析视频资源
         */
        private void parseVideoSource() {
            try {
                // The web mode is passed to the page function as its third argument.
                webview.loadUrl("javascript:parseVideoSourceNew(null, false, " + mWebMode + ");");
                SensorsDataAutoTrackHelper.loadUrl2(webview, "javascript:parseVideoSourceNew(null, false, " + mWebMode + ");");
            } catch (Exception e) {
                Log.e(TAG, "parse video source", e);
            }
        }
    };



    /**
     * JSON quoting escapes quotes and backslashes, and "%" becomes \x25 so percent sequences
     * survive being sent in a javascript: URL. For example, a%20b becomes "a\x2520b", and a null
     * value becomes the string "null".
     */
    private static String toJsString(String value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "\\x25");
    }

    private void statPlayTime() {
        // Integer seconds are bucketed; for example, 250000 ms is 250 s, which falls in "60~300".
        if (duration / 1000 < 60) {
            EventTracker.track(this, "web_play_duration", "0~60");
        } else if (duration / 1000 < 300) {
            EventTracker.track(this, "web_play_duration", "60~300");
        } else if (duration / 1000 < 600) {
            EventTracker.track(this, "web_play_duration", "300~600");
        } else if (duration / 1000 < 1200) {
            EventTracker.track(this, "web_play_duration", "600~1200");
        } else {
            EventTracker.track(this, "web_play_duration", "1200+");
        }
    }


    @Override
    protected void init() {
        super.init();
        mSid = getIntent().getStringExtra("sid");
        mPid = getIntent().getStringExtra("pid");
        mWebMode = getIntent().getIntExtra("wmode",0);
        // Bridge handlers read mSid, mPid and mWebMode, which are set just above.
        webview.addJavascriptInterface(new VideoWebInterface(), "_shanghaibaoyunwangluo");
    }

    @Override
    protected void onDestroy() {
        // Uses the duration last summed in onPause, before the parent class tears down.
        statPlayTime();
        super.onDestroy();
    }

    @Override
    protected void onPageFinishedCallback(WebView view, String url) {
        super.onPageFinishedCallback(view, url);
        // Every finished page load restarts the loop; its removeCallbacks keeps only one instance
        // queued.
        handler.post(additionalJsRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Adds the time since the matching onResume; both loops are cancelled while paused.
        duration = duration + (System.currentTimeMillis() - playStartTime);
        handler.removeCallbacks(getVideoTimeRunnable);
        handler.removeCallbacks(additionalJsRunnable);

    }

    @Override
    protected void onResume() {
        super.onResume();
        playStartTime = System.currentTimeMillis();
        handler.postDelayed(getVideoTimeRunnable, GET_VIDEO_TIME_GAP);
        // The additional-JS loop is restarted only if a page has already finished loading;
        // otherwise onPageFinishedCallback will start it.
        if(mPageFinishedTimes>0){
            handler.post(additionalJsRunnable);
        }

    }
}

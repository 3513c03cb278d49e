package com.brirenix.hanju.tv_library.webview;

import android.text.TextUtils;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Runs a server-given search script in a RalmezaWebView to look a series up on its source site.
 * The script answers through the JS bridge with the method "searchResult" (a result list) or
 * "detail" (the series detail, JSON); without a script, or when it answers nothing in time, the
 * caller is told to use what it has stored (onDetailLocal).
 */
public class VideoSearchParser extends BaseWebParser {

    /**
     * Counted from getDetail; if no detail has come by then, onDetailLocal runs.
     */
    private static final int TIMEOUT_MS = 20000;

    public interface SearchCallback {
        void onResult(String json);

        void onDetail(String jsonStr);

        void onDetailLocal();
    }

    private final String script;
    private final SearchCallback callback;
    /**
     * Read and set only in runnables on the main thread, so no lock is needed; the first answer
     * wins.
     */
    private boolean answered;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            answerLocal();
        }
    };

    public VideoSearchParser(RalmezaWebView webView, SearchCallback callback, String script) {
        mWebViewRef = new WeakReference<>(webView);
        this.callback = callback;
        this.script = script;
        setWebInterface(new SearchWebInterface());
    }

    /** Asks the script for the series' detail. */
    public void getDetail(final String sid, final String extra) {
        // With no script or no view left, the caller is sent to its stored detail.
        final RalmezaWebView webView = mWebViewRef.get();
        if (TextUtils.isEmpty(script) || webView == null) {
            answerLocal();
            return;
        }
        // Binds the bridge before the base page loads, so the page has it.
        setWebViewCallback();
        loadBaseHtml(webView);
        // Waits 200 ms so the base page has had time to load before the script runs in it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The script comes first, so that getDetail is defined when it is called next.
                webView.loadUrl("javascript:" + script);
                // quote makes each value a JS string literal, e.g. ab"c becomes "ab\"c"; a null
                // extra is sent as "".
                webView.loadUrl("javascript:getDetail(" + JSONObject.quote(sid) + ", "
                        + JSONObject.quote(extra == null ? "" : extra) + ");");
            }
        }, 200);
        handler.postDelayed(timeout, TIMEOUT_MS);
    }

    /**
     * Posted even from the main thread, so onDetailLocal never runs inside getDetail.
     */
    private void answerLocal() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Once answered, a later detail or timeout is dropped; calling getDetail again on
                // this parser answers nothing more.
                if (!answered) {
                    answered = true;
                    callback.onDetailLocal();
                }
            }
        });
    }

    private class SearchWebInterface extends WebInterface {
        SearchWebInterface() {
            mMethodFunctionMap.put("searchResult", new MethodFunction() {
                @Override
                public String handle(final String param) {
                    // Bridge calls come on a background thread, hence the post; null tells the
                    // script nothing back.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Not guarded by answered and does not stop the timeout, so results
                            // can come more than once and onDetailLocal may still follow.
                            callback.onResult(param);
                        }
                    });
                    return null;
                }
            });
            mMethodFunctionMap.put("detail", new MethodFunction() {
                @Override
                public String handle(final String param) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!answered) {
                                answered = true;
                                // Stops the timeout so onDetailLocal does not follow a detail.
                                handler.removeCallbacks(timeout);
                                callback.onDetail(param);
                            }
                        }
                    });
                    return null;
                }
            });
        }
    }
}

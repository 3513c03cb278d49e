package com.brirenix.hanju.tv_library.webview;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * Runs parsing scripts in a RalmezaWebView: the scripts answer through the WebInterface, bound in
 * the page as the app's JS bridge object; page loads are counted as they finish.
 */
public abstract class BaseWebParser {

    /**
     * The name the scripts use to reach the WebInterface in the page.
     */
    private static final String JS_BRIDGE_NAME = "_shanghaibaoyunwangluo";
    private static final String BASE_HTML = "<html><head><meta charset=\"utf-8\"></head><body></body></html>";

    /**
     * WebView calls must be made on the main thread, so page work is posted here.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Weak so the parser does not keep the view alive; each use checks for null.
     */
    protected WeakReference<RalmezaWebView> mWebViewRef;
    protected boolean mLoadSuccess;
    /**
     * Counts every finished load, the base page and about:blank included; nothing here resets it.
     */
    protected int mPageFinishedTimes;
    private WebInterface mWebInterface;

    protected void setWebInterface(WebInterface webInterface) {
        mWebInterface = webInterface;
    }

    /**
     * Binds the web interface to the WebView and counts its finished page loads.
     */
    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    protected void setWebViewCallback() {
        // Must run before the page the scripts run in is loaded: an added interface shows up only
        // from the next load.
        RalmezaWebView webView = mWebViewRef == null ? null : mWebViewRef.get();
        if (webView == null) {
            return;
        }
        if (mWebInterface != null) {
            webView.addJavascriptInterface(mWebInterface, JS_BRIDGE_NAME);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPageFinishedTimes++;
            }
        });
    }

    /** An empty page for the scripts to run in. */
    protected void loadBaseHtml(RalmezaWebView webView) {
        // A null base URL gives the page an about:blank origin; the meta tag makes it read as
        // UTF-8.
        webView.loadDataWithBaseURL(null, BASE_HTML, "text/html", "utf-8", null);
    }

    /** Leaves the page that was parsed, so it stops loading and playing. */
    protected void loadBlank() {
        // Posted so it can be called from any thread, the bridge's included.
        handler.post(new Runnable() {
            @Override
            public void run() {
                RalmezaWebView webView = mWebViewRef == null ? null : mWebViewRef.get();
                if (webView != null) {
                    webView.loadUrl("about:blank");
                }
            }
        });
    }
}

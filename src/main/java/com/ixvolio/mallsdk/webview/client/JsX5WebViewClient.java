/*
 * Ties each page load to the bridge state of X5WebView. A page start puts the bridge back into
 * waiting; a page finish injects the script, sends the waiting calls and then hides the progress
 * bar through the listener. Only a failure of the main frame reports 1001, so a broken image or
 * script inside a page that loaded does not bring up the error view.
 */
package com.ixvolio.mallsdk.webview.client;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixvolio.mallsdk.webview.inter.InterWebListener;
import com.ixvolio.mallsdk.webview.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Puts the JS bridge into each page of the X5WebView when it has loaded, and reports the load
 * state (1001: the main page failed).
 */
public class JsX5WebViewClient extends WebViewClient {
    /**
     * May be null; each callback checks it before use.
     */
    protected final X5WebView webView;
    protected final Context context;
    private InterWebListener webListener;

    public JsX5WebViewClient(X5WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    public void setWebListener(InterWebListener listener) {
        webListener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webView != null) {
            // Runs before the new document exists, so native calls made from now on queue instead
            // of going to a page without the bridge.
            webView.resetBridge();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webView != null) {
            webView.injectBridge();
        }
        if (webListener != null) {
            webListener.hindProgressBar();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (webListener != null && request != null && request.isForMainFrame()) {
            webListener.showErrorView(1001);
        }
    }
}

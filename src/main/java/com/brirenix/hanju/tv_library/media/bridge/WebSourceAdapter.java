package com.brirenix.hanju.tv_library.media.bridge;

import com.brirenix.hanju.tv_library.webview.RalmezaWebView;

/**
 * The WebView the player's web sources run their scripts in, kept for as long as the player;
 * release frees it.
 */
public class WebSourceAdapter {

    private final RalmezaWebView mWebView;

    public WebSourceAdapter(RalmezaWebView webView) {
        mWebView = webView;
    }

    public void release() {
        // After this the WebView cannot be used again. Call it once, when the player goes.
        mWebView.destroy();
    }
}

package com.brirenix.hanju.tv_library.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The off-screen WebView the source parsers run their scripts in: JavaScript and DOM storage on,
 * never shown.
 */
public class RalmezaWebView extends WebView {

    public RalmezaWebView(Context context) {
        // With null attributes, the same settings as when built from a layout.
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public RalmezaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // No user ever touches this view, so media in the parsed pages does not start by itself.
        settings.setMediaPlaybackRequiresUserGesture(true);
    }
}

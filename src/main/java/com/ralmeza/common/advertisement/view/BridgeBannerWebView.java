/*
 * A WebView for banner content that enables JavaScript and intercepts every link navigation,
 * reporting it to an optional BridgeCallback and opening the target outside the view. http, https
 * and null URLs go to AdBridgeLauncher.open, and any other scheme is handed to the system as an
 * ACTION_VIEW intent. The callback also hears about the first finished page load.
 */
package com.ralmeza.common.advertisement.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralmeza.common.advertisement.bridge.AdBridgeLauncher;

public class BridgeBannerWebView extends WebView {


    public interface BridgeCallback {
        void onLinkClicked();
        void onPageLoaded();
    }

    /**
     * Latches after the first reported page finish so onPageLoaded fires at most once per view; it
     * stays false while no callback is set, so a callback set later still gets the next finish.
     */
    private boolean pageLoaded = false;

    public BridgeBannerWebView(Context context) {
        super(context);
        initWebView();
    }

    private BridgeCallback callback;
    public void setCallback(BridgeCallback callback) {
        this.callback = callback;
    }

    private void initWebView() {
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (null != callback && !pageLoaded) {
                    callback.onPageLoaded();
                    pageLoaded = true;
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (null != callback) {
                    callback.onLinkClicked();
                }

                if (url == null || url.startsWith("http://")
                        || url.startsWith("https://")) {
                    AdBridgeLauncher.open(getContext(), url, null);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning true keeps the WebView itself from loading any clicked URL.
                return true;
            }
        });
        getSettings().setJavaScriptEnabled(true);
    }

    public BridgeBannerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public BridgeBannerWebView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }
}

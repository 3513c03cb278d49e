/*
 * Sets up a WebView so every link navigation the page triggers opens BrowserActivity instead of
 * loading in place. Setup runs from every constructor, turning on JavaScript, DOM storage, app
 * cache in the app cache folder and file URL access, then clearing cache and history.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirenix.hanju.ui.activity.browser.BrowserActivity;

public class TopicWebView extends WebView {

	public TopicWebView(Context context) {
		super(context);
		initSettings();
	}

	public TopicWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSettings();
	}

	public TopicWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSettings();
	}

	private void initSettings() {
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops this WebView from loading the URL itself; only
				// BrowserActivity shows it.
				openInBrowser(view, url);
				return true;
			}
		});
		setWebChromeClient(new WebChromeClient());
		getSettings().setJavaScriptEnabled(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setDefaultTextEncodingName("UTF-8");
		// 设置缓存模式
		getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		getSettings().setAllowFileAccess(true);
		// 开启DOM storage API 功能
		getSettings().setDomStorageEnabled(true);
		// 开启Application caches功能
		getSettings().setAppCacheMaxSize(8 * 1024 * 1024);// 设置缓冲大小为8M
		// The application context's cache folder is used, so the path does not depend on which
		// context built the view.
		String cacheDirPath = getContext().getApplicationContext().getCacheDir().getAbsolutePath();
		getSettings().setAppCachePath(cacheDirPath);
		getSettings().setAppCacheEnabled(true);

		// setAllowFileAccessFromFileURLs exists from API 16 on, hence the guard.
		if (Build.VERSION.SDK_INT >= 16) {
			getSettings().setAllowFileAccessFromFileURLs(true);
		}
		setSoundEffectsEnabled(true);
		// Passing true removes the disk cache as well, so each new instance starts without cached
		// pages and history.
		this.clearCache(true);
		this.clearHistory();
	}

	public void openInBrowser(WebView view, String url) {
		// The URL also serves as the initial title, with need_show_goto off and auto_title on.
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("title", url);
		intent.putExtra("need_show_goto", false);
		intent.putExtra("auto_title", true);
		intent.setClass(getContext(), BrowserActivity.class);
		getContext().startActivity(intent);
	}

}

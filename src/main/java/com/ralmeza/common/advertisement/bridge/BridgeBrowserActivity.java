/*
 * Shows an ad landing page in a WebView, with a title bar, a progress bar, and back and close
 * buttons. onCreate reads the url and optional stat items from the intent, then wires the views,
 * configures the WebView, and loads the page, in that order. The WebView callbacks post UI updates
 * through one Handler, and they report the show event once and a download event for each download
 * when stat items provide event ids. Links that are not http or https leave the WebView for a
 * system intent, and downloads go to the ad downloader.
 */
package com.ralmeza.common.advertisement.bridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralmeza.common.advertisement.AdStatItems;
import com.ralmeza.common.advertisement.R;
import com.ralmeza.common.advertisement.util.AdActivityHelper;
import com.ralmeza.common.advertisement.util.AdDownloader;
import com.ralmeza.common.advertisement.view.WebProgressView;
import com.ralmeza.common.base.stat.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 网页
 *
 *
 */
public class BridgeBrowserActivity extends BaseActivity {
    
    private WebView webView ;
    private WebProgressView progressView;
    private TextView titleView ;
    

    //网址
    private String url ;
    
    /**
     * Created in onCreate on the main thread, so runnables posted from the WebView callbacks run
     * on the UI thread.
     */
    private Handler handler ;
    
	private AdStatItems statItems;

    /**
     * Keeps the show event to one report per activity, even though onPageFinished fires for each
     * page and redirect.
     */
    private boolean statReported = false;


    @Override
    public void onBackPressed() {
        // The back key reaches this only when onKeyDown found no WebView history, so back first
        // walks the page history and then closes.
        finish(); // 处理安卓的返回键
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before setupWebView, because every callback there posts through it.
        this.handler = new Handler();
        this.setContentView(R.layout.activity_bridge_browser);
       
        //沉浸式
        this.setImmerseLayout(this.findViewById(R.id.top_fl));
       
        AdActivityHelper.attach(this);
        this.url = getIntent().getStringExtra("url");
        // May be null when the caller passed no stat items; every use below checks for that.
        this.statItems = (AdStatItems) getIntent().getSerializableExtra("extraStatItems");
        // initViews must run first, since setupWebView and loadUrl both dereference webView.
        this.initViews();
        this.setupWebView();
        this.loadUrl();
    }

    @Override
    protected void onDestroy() {
    	// Guards against findViewById having returned null. Destroy errors are logged, so
    	// super.onDestroy still runs.
    	if(this.webView != null){
            try {
                webView.destroy();
            }catch (Exception e){
                Log.e("zxf", "bridge browser destroy",e);
            }
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
        	webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private void loadUrl(){

    	// With a null or empty url nothing is loaded and the page stays blank.
    	if(!TextUtils.isEmpty(this.url)){
            WebView view = this.webView ;
            String target = this.url;
            view.loadUrl(target);
            // Gives the same view and target to the analytics SDK after the real load.
            SensorsDataAutoTrackHelper.loadUrl2(view,target);
    	}
    }
    
    private void setupWebView() {
        this.webView.setWebViewClient(new WebViewClient() {

            //当一个新的资源下载被调用时
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            //当一个页面内容可以被用户正在观看时执行
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }
            
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 加载结束
                handler.post(new Runnable() {
					
					@Override
					public void run() {
						// Clears the progress bar, the same call the chrome client makes at 100%.
						progressView.setProgress(0, 0);
					}
				});
                // The show event is counted only when stat items have a non-empty show event id.
                // The flag is set either way, so later pages never report.
                if (!statReported) {
                    //展示统计
                    if(statItems != null && !TextUtils.isEmpty(statItems.getShowEventId())){
                    	EventTracker.track(BridgeBrowserActivity.this, statItems.getShowEventId());
                    }
                    statReported = true;
                }

            }
            
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https links itself.
                if (url.startsWith("http:") || url.startsWith("https:") ) {
                    return false;
                }
                // Otherwise allow the OS to handle it
                try {
                    // Any other scheme, such as a mailto: link, is passed to the system. If no app
                    // handles it, the exception is logged and the link is simply dropped.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Needed to start an activity outside the current task's normal flow.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BridgeBrowserActivity.this.startActivity(intent);
                } catch (Exception e) {
                   Log.e("zxf", "ad browser",e);
                }
                // True in both branches, so the WebView never tries to load a non-web scheme.
                return true;
            }
        });
        this.webView.setWebChromeClient(new ByWebChromeClient());
        // JavaScript is on and may open windows. File access is allowed, but pages loaded from
        // file URLs cannot read other files or other origins.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setAllowFileAccessFromFileURLs(false);
        this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.setSoundEffectsEnabled(true);
        this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes of app cache, stored in the app's cache directory.
        this.webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        this.webView.getSettings().setAppCachePath(cacheDirPath);
        this.webView.getSettings().setAppCacheEnabled(true);
       
        this.webView.setDownloadListener(new DownloadStartListener());
        // Back steps through WebView history first and closes only when there is none. The close
        // button below always closes.
        findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    //关闭web
                    finish();
                }
                // Tracked after handling, so the click is recorded whether it went back or
                // finished.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.close_rl).setOnClickListener(new View.OnClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //关闭web
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    
    private void initViews() {
    	this.webView = (WebView) findViewById(R.id.webview);
      	this.progressView = (WebProgressView) findViewById(R.id.progressView);
      	this.titleView = (TextView) this.findViewById(R.id.title_tv);
    }

    /**
     * Called when the page triggers a file download instead of a page load.
     */
    private class DownloadStartListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
            // The stat items, possibly null, go along to the downloader. The download event is
            // tracked here only when it has a non-empty id.
            AdDownloader.getInstance().download(url, BridgeBrowserActivity.this,statItems);
            if(statItems != null && !TextUtils.isEmpty(statItems.getDownloadEventId())){
                EventTracker.track(BridgeBrowserActivity.this,statItems.getDownloadEventId());
            }
        }
    }


    /**
     * Both callbacks may arrive off the UI thread, so they post their view updates through the
     * handler.
     */
    public class ByWebChromeClient extends WebChromeClient {

    	//当网页加载进度发生变化时调用
        public void onProgressChanged(WebView view, final int newProgress) {
            super.onProgressChanged(view, newProgress);
            handler.post(new Runnable() {
				
				@Override
				public void run() {
					// 100 means done, so the bar is cleared. Any other value, for example 40,
					// becomes setProgress(100, 40), read as 40 of 100.
					if(newProgress == 100){
						progressView.setProgress(0,0);;
					}else{
						progressView.setProgress(100, newProgress);
					}
					
				}
			});
            
        }

        /**
         * The page title replaces the title bar text each time one is received.
         */
        public void onReceivedTitle(WebView view, final String title) {
            super.onReceivedTitle(view, title);
            handler.post(new Runnable() {
				
				@Override
				public void run() {
					//设置标题
					titleView.setText(title);
				}
			});

        }
    }

}

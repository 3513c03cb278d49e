/*
 * Hosts a WebView that loads the URL passed in the launching Intent, with a configurable title
 * bar, a timed source hint, an open-in-browser button and an optional fullscreen mode with a
 * draggable exit icon. onCreate first creates the Handler, the permission helper and the dialog
 * center. It then runs getViews to bind the views, setViews to install the WebViewClient, WebView
 * settings and listeners, and init to read the Intent extras and start loading; each step uses
 * fields set by the one before. Navigation goes through shouldOverrideUrlLoading, which offers
 * each URL to the Alipay PayTask interceptor before letting the WebView load http(s) or handing
 * other schemes to the system. HJWebChromeClient swaps the WebView for the page's fullscreen view
 * and back, and stores the file chooser callback that openFileChooser and onActivityResult later
 * resolve.
 */
package com.brirenix.hanju.ui.activity.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.ActivityStateHelper;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.BrowserLauncher;
import com.brirenix.hanju.permission2.DynamicPermissionsScopeCoroutines;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.tv_library.common.DebugLog;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.brirenix.hanju.ui.fragments.dialog.style.NotifyDialogFragment;
import com.ralmeza.common.advertisement.util.AdActivityHelper;
import com.ralmeza.common.base.utils.ScreenUtils2;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class BrowserActivity extends BaseHJFragmentActivity {

    private static final String           TAG                     = "BrowserActivity";
    protected WebView                     webview;
    protected Handler                     handler;
    private TextView                      titleTV;
    private TextView                      urlTV;
    private RelativeLayout                hintRL;
    private TextView                      hintTV;
    protected String                      mWebUrl;
    /**
     * Counts onPageFinished calls over the activity's life; it is incremented before
     * onPageFinishedCallback runs, so a subclass sees 1 there on the first finished load.
     */
    protected int                         mPageFinishedTimes      = 0;
    /**
     * Set from the "auto_title" extra in init; only when true does HJWebChromeClient copy each
     * received page title into mStarTV and mBrowserTitleTV.
     */
    private boolean                       mAutoSetTitle           = false;
    /**
     * Pending callback from onShowFileChooser; it must be answered once with onReceiveValue and is
     * then nulled, either on permission denial in openFileChooser or in onActivityResult.
     */
    private ValueCallback<Uri[]>          mChooseFileCallback;

    /**
     * The page's fullscreen view while it stands in the WebView's place in the layout; set in
     * onShowCustomView and cleared in onHideCustomView.
     */
    private View                          mCustomView;

    /**
     * Callback used to tell the page its fullscreen view was dismissed; nulled once called.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCB;
    private TextView                      mStarTV;
    private RelativeLayout                mGotoBrowserRL;

    private TextView                      mBrowserTitleTV;
    private FrameLayout                   mTopFL;
    private RelativeLayout                mTitleRL;
    private ImageView                     mFullscreenExitIV;

    /**
     * Time of the last ACTION_DOWN on the exit icon, compared on ACTION_UP to tell a drag from a
     * tap.
     */
    private long                          mExitDownTime;

    /**
     * Raw screen position of that ACTION_DOWN, used on ACTION_UP to measure how far the finger
     * moved.
     */
    private int                           mStartX;
    private int                           mStartY;
    private DynamicPermissionsScopeCoroutines mDynamicPermissionsScopeCoroutins;
    private DialogFragmentCenter          mFragmentCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A no-argument Handler binds to the calling thread's looper, here the main thread, so
        // runnables posted by fullScreen, onReceivedTitle and the hint timer run on the UI thread.
        handler = new Handler();
        mDynamicPermissionsScopeCoroutins = new DynamicPermissionsScopeCoroutines(this);
        mFragmentCenter = new DialogFragmentCenter(this);

        setContentView(R.layout.activity_browser);
        setImmerseLayout(findViewById(R.id.top_fl));
        AdActivityHelper.attach(this);

        // setViews and init dereference the views found here, and init loads the URL only after
        // setViews has installed the clients and settings.
        getViews();
        setViews();
        init();
    }

    private void getViews() {
        webview = (WebView) findViewById(R.id.webview);
        titleTV = (TextView) findViewById(R.id.title_tv);
        hintRL = (RelativeLayout) findViewById(R.id.hint_rl);
        hintTV = (TextView) findViewById(R.id.hint_info);
        urlTV = (TextView) findViewById(R.id.url_tv);
        mStarTV = (TextView) findViewById(R.id.star_title_tv);
        mBrowserTitleTV = (TextView) findViewById(R.id.browser_title_tv);
        mGotoBrowserRL = (RelativeLayout) findViewById(R.id.goto_browser_rl);
        mTopFL = (FrameLayout) findViewById(R.id.top_fl);
        mTitleRL = (RelativeLayout) findViewById(R.id.hanju_detail_title_ll);
        mFullscreenExitIV = (ImageView) findViewById(R.id.fullscreen_exit_iv);
    }

    /**
     * On denial it shows a toast and answers the pending WebView callback with null so the page's
     * file input is released. On grant it opens a system chooser for any openable content type
     * with request code 0; the picked file arrives in onActivityResult.
     */
    private void openFileChooser() {
        mDynamicPermissionsScopeCoroutins.requestStoragePermissions4PublishVideoImage(mFragmentCenter, this, hasPermission -> {
            if (!hasPermission) {
                ToastUtils2.show(R.string.permission_storage_tips_publish_video_image);
                if (mChooseFileCallback != null) {
                    mChooseFileCallback.onReceiveValue(null);
                    mChooseFileCallback = null;
                }
                return;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "上传文件"), 0);
            } catch (Exception e) {
                Log.e("zxf", "file choose");
            }
        });

    }

    /**
     * Lets the fullscreen exit icon be dragged and then snapped to the nearest screen edge on
     * release, while a short tap still reaches its click listener, which finishes the activity.
     */
    private void setExitImageViewTouchListener() {
        mFullscreenExitIV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        mExitDownTime = System.currentTimeMillis();
                        mStartX = (int) event.getRawX();
                        mStartY = (int) event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Puts the icon's top-left corner at the finger's raw position, clamped so
                        // it stays inside the right and bottom edges; on a 1080-wide screen with a
                        // 120-wide icon, a finger at x=1050 gives leftMargin min(1050, 960) = 960.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFullscreenExitIV
                                .getLayoutParams();
                        int marginLeft = Math.min((int) event.getRawX(), ScreenUtils2.getScreenWidth()
                                - layoutParams.width);
                        int marginTop = Math.min((int) event.getRawY(), ScreenUtils2.getScreenHeight()
                                - layoutParams.height);
                        layoutParams.leftMargin = marginLeft;
                        layoutParams.topMargin = marginTop;
                        mFullscreenExitIV.setLayoutParams(layoutParams);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // By what they hold, bottomMargin is the distance to the top edge,
                        // topMargin to the left, rightMargin to the bottom and leftMargin to the
                        // right.
                        int bottomMargin = (int) event.getRawY();
                        int topMargin = (int) event.getRawX();
                        int rightMargin = ScreenUtils2.getScreenHeight() - (int) event.getRawY();
                        int leftMargin = ScreenUtils2.getScreenWidth() - (int) event.getRawX();
                        int marginTop = Math.min(bottomMargin, topMargin);
                        int marginRight = Math.min(rightMargin, leftMargin);
                        // The smallest distance picks the edge, tested in branch order so ties go
                        // to the earlier branch. On 1080x1920, release at (100, 900) gives 900,
                        // 100, 1020, 980; the minimum 100 matches topMargin, so leftMargin becomes
                        // px10_750 and the icon snaps left.
                        int margin = Math.min(marginTop, marginRight);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFullscreenExitIV
                                .getLayoutParams();
                        if (margin == bottomMargin) {
                            layoutParams.topMargin = (int) DimenUtils.getDimension(R.dimen.px10_750);
                        } else if (margin == topMargin) {
                            layoutParams.leftMargin = (int) DimenUtils.getDimension(R.dimen.px10_750);
                        } else if (margin == leftMargin) {
                            // Snaps to the right edge, leaving px10_750 after the icon's width;
                            // only this margin changes and the vertical one keeps its last dragged
                            // value.
                            layoutParams.leftMargin = ScreenUtils2.getScreenWidth() - layoutParams.width
                                    - (int) DimenUtils.getDimension(R.dimen.px10_750);
                        } else if (margin == rightMargin) {
                            // Snaps to the bottom edge in the same way using the icon's height.
                            layoutParams.topMargin = ScreenUtils2.getScreenHeight() - layoutParams.height
                                    - (int) DimenUtils.getDimension(R.dimen.px10_750);
                        }
                        mFullscreenExitIV.setLayoutParams(layoutParams);

                        // Counts as a drag if held longer than 300 ms or moved more than 20 px on
                        // either axis; a 250 ms press that moved 5 px returns false and the click
                        // fires.
                        long passTime = System.currentTimeMillis() - mExitDownTime;
                        float deltaX = event.getRawX() - mStartX;
                        float deltaY = event.getRawY() - mStartY;
                        // a drag consumes the event so that the click listener does not fire
                        if (passTime > 300 || Math.abs(deltaX) > 20 ||
                                Math.abs(deltaY) > 20) {
                            return true;
                        }
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Does not download inside the app: it hands the URL to whatever activity handles ACTION_VIEW
     * for it, ignoring user agent, content disposition, MIME type and length, and only logs when
     * nothing can open it.
     */
    private class ExternalDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "download", e);
            }
        }
    }

    protected void setWebViewAttribute() {
        // A URL containing this substring gets a plain WebChromeClient, without
        // HJWebChromeClient's title, fullscreen and file chooser handling. mWebUrl is read at call
        // time, and onCreate reaches this through setViews before init assigns it from the Intent.
        if (mWebUrl != null && mWebUrl.contains("tudou")) {
            webview.setWebChromeClient(new WebChromeClient());
        } else {
            webview.setWebChromeClient(new HJWebChromeClient());
        }
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        // Every load goes to the network instead of the HTTP cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setAllowFileAccess(false);
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.setSoundEffectsEnabled(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes (8 MiB) of application cache, stored under the app's
        // cache directory set next.
        webview.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webview.getSettings().setAppCachePath(appCachePath);
        webview.getSettings().setAppCacheEnabled(true);
        // Lets pages start audio and video without a user tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // API level >= 17.
            webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webview.setDownloadListener(new ExternalDownloadListener());
    }

    /**
     * Toggles on the current orientation: portrait goes to landscape fullscreen with both bars
     * hidden, landscape goes back to portrait with bars shown. Posted to the handler so it runs on
     * the UI thread after the current event; FLAG_LAYOUT_NO_LIMITS is added in both branches and
     * not cleared here.
     */
    protected void fullScreen() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//切换为横屏
                    mTopFL.setVisibility(View.GONE);
                    mTitleRL.setVisibility(View.GONE);
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    getWindow().setAttributes(lp);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//切换为竖屏
                    mTopFL.setVisibility(View.VISIBLE);
                    mTitleRL.setVisibility(View.VISIBLE);
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    getWindow().setAttributes(lp);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
            }
        });
    }

    /**
     * Finishes directly; walking WebView history on the hardware back key happens earlier, in
     * onKeyDown.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    private void setViews() {
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPageFinishedTimes += 1;
                onPageFinishedCallback(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels the load, so such pages do not load; this
                // handler parameter shadows the activity's handler field.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, String url) {
                DebugLog.debug("zxf", "override url:" + url);
                // 支付宝支付
                boolean isIntercepted = new PayTask(BrowserActivity.this).payInterceptorWithUrl(
                        url, false, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        // 支付结果返回
                        final String url = result.getReturnUrl();
                        // An empty return URL leaves the WebView where it is.
                        if (!TextUtils.isEmpty(url)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl(url);
                                    SensorsDataAutoTrackHelper.loadUrl2(webView, url);
                                }
                            });
                        }
                    }
                });
                DebugLog.debug("zxf", "isIntercepted:" + isIntercepted);
                // Returning true stops the WebView from loading the URL itself. http and https
                // return false so the WebView loads them; any other scheme is sent as an
                // ACTION_VIEW intent, and true is returned even if startActivity fails, so the
                // WebView never tries to load it.
                if (isIntercepted) {
                    return true;
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.e(TAG, "deep link", e);
                    }
                    return true;
                }
            }
        });

        // Applied after the WebViewClient is installed and before init starts the first load.
        setWebViewAttribute();

        findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The on-screen back button walks WebView history first and closes the activity
                // only from the first page.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.close_rl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.hint_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hintRL.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.goto_browser_rl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BrowserLauncher.openInBrowser(BrowserActivity.this, mWebUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The source hint hides itself 5 seconds after setup whether or not the user dismissed it.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                hintRL.setVisibility(View.GONE);
            }
        },
                5000);

        // The touch listener installed next returns true on ACTION_UP for drags, so only short
        // taps reach this finish.
        mFullscreenExitIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        setExitImageViewTouchListener();
    }

    /**
     * Keeps page titles, fullscreen video and file choosing in step with the activity's views and
     * pending-callback fields.
     */
    public class HJWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, final String title) {
            super.onReceivedTitle(view, title);
            if (mAutoSetTitle) {
                // Posted through the main-thread handler so the views update on the UI thread.
                handler.post(() -> {
                    mStarTV.setText(title);
                    mBrowserTitleTV.setText(title);
                });
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//切换为横屏
            mTopFL.setVisibility(View.GONE);
            mTitleRL.setVisibility(View.GONE);

            // The WebView is detached and the page's view added to the same parent, so the video
            // fills the WebView's container; the view and callback are kept so onHideCustomView
            // can reverse it.
            ViewGroup parent = (ViewGroup) webview.getParent();
            parent.removeView(webview);
            parent.addView(view);
            mCustomView = view;
            mCustomViewCB = callback;

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        @Override
        public void onHideCustomView() {
            // Without a shown custom view there is nothing to restore, so repeated or unmatched
            // hide calls do nothing.
            if (mCustomView == null) {
                return;
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mTopFL.setVisibility(View.VISIBLE);
            mTitleRL.setVisibility(View.VISIBLE);

            if (mCustomViewCB != null) {
                // The page is told its fullscreen view ended before the WebView is put back.
                mCustomViewCB.onCustomViewHidden();
                mCustomViewCB = null;
            }

            ViewGroup parent = (ViewGroup) mCustomView.getParent();
            parent.removeView(mCustomView);
            // The WebView is appended as the last child of the parent that held the custom view.
            parent.addView(webview);
            mCustomView = null;

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            // Returning true takes ownership of filePathCallback; a newer request overwrites any
            // stored one.
            mChooseFileCallback = filePathCallback;
            BrowserActivity.this.openFileChooser();
            return true;
        }

    }

    /**
     * Hides both bars and sets the fullscreen window flag without changing orientation; used by
     * init when the "fullscreen" extra is true.
     */
    private void fullscreenWebView() {
        mTopFL.setVisibility(View.GONE);
        mTitleRL.setVisibility(View.GONE);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * called each time a page finishes loading.
     *
     * @param view   the WebView
     * @param url    the url of page
     */
    protected void onPageFinishedCallback(WebView view, String url) {
    }

    /**
     * Reads the launch extras "url", "auto_title", "title", "src", "showBrowserTitle",
     * "need_show_goto" (default true) and "fullscreen". Visibility rules run in order, so when
     * both apply, showBrowserTitle also hides mStarTV and shows only mBrowserTitleTV.
     */
    protected void init() {
        mWebUrl = getIntent().getStringExtra("url");
        mAutoSetTitle = getIntent().getBooleanExtra("auto_title", false);
        String title = getIntent().getStringExtra("title");
        String source = getIntent().getStringExtra("src");
        boolean showBrowserTitle = getIntent().getBooleanExtra("showBrowserTitle", false);
        boolean needShowGoto = getIntent().getBooleanExtra("need_show_goto", true);
        boolean fullscreen = getIntent().getBooleanExtra("fullscreen", false);

        if (!needShowGoto) {
            mStarTV.setVisibility(View.VISIBLE);
            titleTV.setVisibility(View.GONE);
            urlTV.setVisibility(View.GONE);
            mGotoBrowserRL.setVisibility(View.GONE);
        }

        if (showBrowserTitle) {
            mStarTV.setVisibility(View.GONE);
            titleTV.setVisibility(View.GONE);
            urlTV.setVisibility(View.GONE);
            mGotoBrowserRL.setVisibility(View.GONE);

            mBrowserTitleTV.setVisibility(View.VISIBLE);
            mBrowserTitleTV.setText(title);
        }

        // A non-empty "src" fills the hint text; otherwise the hint is hidden at once instead of
        // waiting for the 5 second timer.
        if (!StringUtils.isEmpty(source)) {
            hintTV.setText("正在进入" + source);
        } else {
            hintRL.setVisibility(View.GONE);
        }

        // With an empty or missing URL nothing is loaded and the title and URL views keep their
        // layout text.
        if (!StringUtils.isEmpty(mWebUrl)) {
            titleTV.setText(title);
            mStarTV.setText(title);
            if (!StringUtils.isEmpty(mWebUrl)) {
                urlTV.setText(mWebUrl);
                webview.loadUrl(mWebUrl);
                SensorsDataAutoTrackHelper.loadUrl2(webview, mWebUrl);
            }
        }

        // Hidden bars take the back and close buttons away, so the exit icon is shown to leave the
        // page.
        if (fullscreen) {
            fullscreenWebView();
            mFullscreenExitIV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the current page with a blank one before the activity is torn down; an exception is
     * only logged so super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        if (webview != null) {
            try {
                webview.loadUrl("about:blank");
                SensorsDataAutoTrackHelper.loadUrl2(webview, "about:blank");
            } catch (Exception e) {
                Log.e(TAG, "onDestroy", e);
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks WebView history. At the first page in landscape, unless
        // ActivityStateHelper says to exit, it returns to portrait through fullScreen and consumes
        // the key; otherwise the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {
                webview.goBack();
                return true;
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (ActivityStateHelper.shouldExitOnBack(this)) {
                    return super.onKeyDown(keyCode, event);
                }
                fullScreen();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            // Only one Uri, data.getData(), is passed on; a cancelled or empty result answers null
            // so the page's input is released. The callback is then cleared so a later result is
            // not delivered to it twice; the request code is not checked.
            if (mChooseFileCallback != null) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mChooseFileCallback.onReceiveValue(new Uri[] {data.getData()});
                } else {
                    mChooseFileCallback.onReceiveValue(null);
                }
                mChooseFileCallback = null;
            }
        } catch (Exception e) {
            Log.e("zxf", "file choose");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a message from the certificate error's primary code, with codes not listed reusing
     * the not-yet-valid text, then adds a question whether to continue. It shows that in a
     * NotifyDialogFragment with cancel and continue buttons.
     */
    private void sslTipsDialog(final SslErrorHandler sslHandler, SslError sslError) {
        String tips = "";
        int primaryError = sslError.getPrimaryError();
        switch (primaryError) {
            case SslError.SSL_EXPIRED:
                tips = "网站证书已过期。";
                break;
            case SslError.SSL_IDMISMATCH:
                tips = "网站证书主机名不匹配。";
                break;
            case SslError.SSL_NOTYETVALID:
                tips = "网站证书尚未生效。";
                break;
            case SslError.SSL_UNTRUSTED:
                tips = "网站证书颁发机构不受信任。";
                break;
            default:
                tips = "网站证书尚未生效。";
                break;
        }
        tips += "您是否仍要继续？";

        Bundle args = new Bundle();
        args.putInt("style", 2);
        args.putString("content", tips);
        args.putString("cancelTitle", "取消");
        args.putString("confirmTitle", "继续");
        mFragmentCenter.show(NotifyDialogFragment.class, new BaseDialogFragment.DialogCallback() {
            @Override
            public void onShown(BaseDialogFragment dialog) {
            }

            @Override
            public void onDismissed(BaseDialogFragment dialog) {
                // The handler proceeds only when the dismissed dialog's result is true; a null
                // dialog or null result counts as false and cancels the load.
                Boolean result = (dialog!=null && dialog.getResultFromFrag()!=null)? (Boolean)dialog.getResultFromFrag():false;
                if(result){
                    sslHandler.proceed();
                } else {
                    sslHandler.cancel();
                }
            }
        }, args);
    }
}

/*
 * Hosts a points-mall web page and connects its login button to native login. After each page
 * finishes loading, a script defines a page-side login function that passes the current URL to the
 * LoginBridge object registered in init. The bridge keeps that URL and starts an Alipay-scoped
 * login. On success it asks PointInfoViewModel for a store URL built from the page URL, user id
 * and gender. The view model's observer then loads the returned URL back into the same WebView.
 */
package com.brirenix.hanju.ui.activity.browser;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.point.model.PointInfoViewModel;
import com.brirenix.hanju.point.model.bean.SvrPointStoreUrl;
import com.brirenix.hanju.tv_library.common.DebugLog;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class PtMallBrowserActivity extends BrowserActivity {


    private static final int LOGIN_REQUEST_CODE = 0x1fe;
    private static final String TAG = "PtMallBrowserActivity";
    private LoginScopeCoroutines mCoroutines;
    private DialogFragmentCenter mCenter;
    private PointInfoViewModel mPointInfoViewModel;
    private String mRedirectUrl;

    /**
     * Runs after every page finish because each navigation discards globals defined by the
     * previous page's script.
     */
    private void addJavascriptInterface(){
        try {
            String js = "javascript:var ralmeza={}; ralmeza.login = function(){return _shanghaibaoyunwangluo.login(window.location.href);};";
            webview.loadUrl(js);
            SensorsDataAutoTrackHelper.loadUrl2(webview, js);
        } catch (Exception e) {
            android.util.Log.e("PtMallBrowserActivity", "addJavascriptInterface", e);
        }
    }

    @Override
    protected void init() {
        super.init();
        mCoroutines = new LoginScopeCoroutines(this);
        mCenter = new DialogFragmentCenter(this);
        // This name must match the object that the injected script calls.
        webview.addJavascriptInterface(new LoginBridge(), "_shanghaibaoyunwangluo");
        mPointInfoViewModel = ViewModelProviders.of(this).get(PointInfoViewModel.class);
        mPointInfoViewModel.getPointStore().observe(this, new ResultObserver<SvrPointStoreUrl>() {
            @Override
            public void onSuccess(@NonNull SvrPointStoreUrl url) {
                String js = url.getUrl();
                webview.loadUrl(js);
                SensorsDataAutoTrackHelper.loadUrl2(webview, js);
            }

            @Override
            public void onError(@Nullable SvrPointStoreUrl data) {
                ToastUtils2.show(R.string.try_again);
            }
        });
    }

    @Override
    protected void onPageFinishedCallback(WebView view, String url) {
        super.onPageFinishedCallback(view, url);
        addJavascriptInterface();
    }

    public class LoginBridge{

        @JavascriptInterface
        public String login(String url){
            DebugLog.log("debug","on login url:"+url);
            mRedirectUrl = url;
            // The result callback runs later, so it reads the page URL from mRedirectUrl, where
            // the latest login call left it.
            mCoroutines.loginWithAli(PtMallBrowserActivity.this, "网页", mCenter, true, result -> {
                if (result){
                    // Picks the separator from the existing query: "a/mall" becomes
                    // "a/mall?uid=U&male=G", while "a/mall?x=1" becomes "a/mall?x=1&uid=U&male=G".
                    mPointInfoViewModel.requestPointStore(mRedirectUrl + (mRedirectUrl.contains("?") ? "&" : "?")
                            + "uid=" + UserSession.getUid() + "&male=" + UserSession.getGender());
                }
            });
            // Returns to the page at once, before login completes.
            return null;
        }
    }
}

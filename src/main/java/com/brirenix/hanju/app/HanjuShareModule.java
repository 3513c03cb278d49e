/*
 * Supplies the values that the ShareModule interface asks for: the application context from
 * LitePalApplication, an id for each platform code, a logo URL, an icon resource and the app name.
 */
package com.brirenix.hanju.app;

import android.content.Context;

import com.ralmeza.common.share.ShareModule;
import com.bsy.hz.R;

import org.litepal.LitePalApplication;

public class HanjuShareModule implements ShareModule {


    @Override
    public Context getAppContext() {
        return LitePalApplication.getContext();
    }

    /**
     * get the id defined in APP
     */
    @Override
    public String getPlatformAppId(int platform) {
        // Platform 0 returns the QQ id, 1 the WeChat id and 2 the Weibo key; any other code gets
        // this initial value back.
        String appId = "";

        if (0 == platform) {
            appId = "YOUR_QQ_APP_ID";
        } else if (2 == platform) {
            appId = "YOUR_WEIBO_APP_KEY";
        } else if (1 == platform) {
            appId = "YOUR_WECHAT_APP_ID";
        }
        return appId;
    }

    @Override
    public String getShareLogoUrl() {
        return "http://res.cdn.example/res/share_logo.png";
    }

    @Override
    public int getShareIconResId() {
        return R.mipmap.default_share_icon;
    }

    @Override
    public String getAppName() {
        return "韩站";
    }
}

package com.ralmeza.common.share;

import android.content.Context;

/**
 * What the app tells the share library: its context, its ids on each platform (0 QQ, 1 WeChat,
 * 2 Weibo), its share logo and icon, and its name.
 */
public interface ShareModule {

    Context getAppContext();

    /**
     * platform uses the same 0, 1, 2 numbering as ShareHelper.
     */
    String getPlatformAppId(int platform);

    String getShareLogoUrl();

    int getShareIconResId();

    String getAppName();
}

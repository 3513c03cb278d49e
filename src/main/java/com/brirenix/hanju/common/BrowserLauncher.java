/*
 * Opens a URL in an app that views browsable links, doing nothing for a null context or an empty
 * URL and showing a toast when no such app exists.
 */
package com.brirenix.hanju.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens a page in the system browser.
 */
public class BrowserLauncher {
    public static void openInBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Only activities that declare the browsable category match this intent.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils2.show("没有可用的浏览器");
        }
    }
}

/*
 * Starts BrowserActivity with the ad's url and title as extras, and does nothing for a null ad or
 * an empty url.
 */
package com.brirenix.hanju.model.db.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirenix.hanju.model.db.Ads;
import com.brirenix.hanju.ui.activity.browser.BrowserActivity;

/**
 * Opens a discovery ad's page in the app's browser.
 */
public class AdClickHandler {

    public static void handleClick(Context context, Ads ad) {
        if (ad == null || TextUtils.isEmpty(ad.getUrl())) {
            return;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", ad.getUrl());
        intent.putExtra("title", ad.getTitle());
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

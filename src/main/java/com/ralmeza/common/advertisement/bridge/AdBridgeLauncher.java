/*
 * Builds an explicit intent carrying the URL and, when given, the stat items, and starts it from
 * the given context; a null context does nothing.
 */
package com.ralmeza.common.advertisement.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralmeza.common.advertisement.AdStatItems;

/**
 * Opens an ad's landing page in BridgeBrowserActivity.
 */
public class AdBridgeLauncher {

    public static void open(Context context, String url, AdStatItems statItems) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BridgeBrowserActivity.class);
        intent.putExtra("url", url);
        if (statItems != null) {
            intent.putExtra("extraStatItems", statItems);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task;
            // without it Android throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

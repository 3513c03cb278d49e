/*
 * Builds an explicit intent from the view's own context and merges the optional extras into it. It
 * adds FLAG_ACTIVITY_NEW_TASK when that context is not an Activity, because Android requires a new
 * task to start an activity from such a context.
 */
package com.brirenix.hanju.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Opens a page from a clicked view.
 */
public class ActivityNavigator {
    public static void startActivity(View view, Class<? extends Activity> page) {
        startActivity(view, page, null);
    }

    public static void startActivity(View view, Class<? extends Activity> page, Bundle extras) {
        Context context = view.getContext();
        Intent intent = new Intent(context, page);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

/*
 * Opens VideoMVActivity with the Works as its "works" extra. A null context or works does nothing.
 */
package com.brirenix.hanju.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brirenix.hanju.media.activity.VideoMVActivity;
import com.brirenix.hanju.model.net.bean.Works;

/**
 * Plays a star's work (an MV) in the MV player.
 */
public class WorksNavigator {
    public static void openWorks(Context context, Works works) {
        if (context == null || works == null) {
            return;
        }
        Intent intent = new Intent(context, VideoMVActivity.class);
        intent.putExtra("works", works);
        // Starting an activity from a non-Activity context, such as the application, needs a new
        // task, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

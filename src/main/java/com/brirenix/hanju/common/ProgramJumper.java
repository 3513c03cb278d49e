/*
 * Builds an intent for the live player from either a programme or a station, then starts it. Both
 * entry points do nothing when either argument is null, and both go through one shared start step.
 */
package com.brirenix.hanju.common;

import android.content.Context;
import android.content.Intent;

import com.brirenix.hanju.media.activity.VideoLiveActivity;
import com.brirenix.hanju.model.db.bean.Program;
import com.brirenix.hanju.model.net.bean.LiveStation;

/**
 * Opens the live player on a station, or on a programme of it (the player then knows whether
 * the programme is ahead, live or over).
 */
public class ProgramJumper {
    public static void jump(Program program, Context context, String sourcePage) {
        if (program == null || context == null) {
            return;
        }
        Intent intent = new Intent(context, VideoLiveActivity.class);
        intent.putExtra("stid", program.getStationId());
        intent.putExtra("title", program.getLongTitle());
        // The whole programme goes along as an extra, together with its station id, its long title
        // and the page it was opened from.
        intent.putExtra("program", program);
        intent.putExtra(VideoLiveActivity.SOURCE_PAGE, sourcePage);
        start(context, intent);
    }

    public static void jump(LiveStation station, Context context) {
        if (station == null || context == null) {
            return;
        }
        // A station opens with only its id and name, so no programme extra is attached.
        Intent intent = new Intent(context, VideoLiveActivity.class);
        intent.putExtra("stid", station.getStid());
        intent.putExtra("title", station.getName());
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // A context that is not an activity, such as the application, has no task to start into;
        // without the new-task flag, startActivity would throw.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

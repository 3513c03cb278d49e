package com.brirenix.hanju.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brirenix.hanju.tv_library.AppPref;

/**
 * Opens a series: in the classic detail page (jump type 1) or the series page (jump type 2).
 * The server's config_sd_style 1 fixes the classic page; otherwise the user's classic-style
 * setting chooses.
 */
public class VideoJumpHelper {
    public static final int JUMP_TYPE_CLASSIC = 1;
    public static final int JUMP_TYPE_SERIES = 2;

    private static final String CLASSIC_ACTIVITY = "com.brirenix.hanju.ui.activity.HanjuDetailActivity";
    private static final String SERIES_ACTIVITY = "com.brirenix.hanju.ui.activity.HanjuSeriesActivity";

    public static int getJumpType() {
        if (AppPref.getInt("config_sd_style", 1) == 1) {
            return JUMP_TYPE_CLASSIC;
        }
        return AppPref.getBoolean("classic_series_style", false) ? JUMP_TYPE_CLASSIC : JUMP_TYPE_SERIES;
    }

    /** An intent to the series page of the current jump type; the caller puts the series in it. */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, getJumpType() == JUMP_TYPE_SERIES ? SERIES_ACTIVITY : CLASSIC_ACTIVITY);
        return intent;
    }

    public static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Plays episode serialNo of the series. */
    public static void jumpToVideo(Context context, String sid, int serialNo) {
        Intent intent = createIntent(context);
        intent.putExtra("seriesId", sid);
        intent.putExtra("seriesNo", serialNo);
        intent.putExtra("directPlay", true);
        start(context, intent);
    }
}

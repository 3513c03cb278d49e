package com.brirenix.hanju.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.ui.LifecycleAwareScopeCoroutines;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;

import com.brirenix.hanju.tv_library.AppPref;

/**
 * Opens a series: in the classic detail page (jump type 1) or the series page (jump type 2).
 * The server's config_sd_style 1 fixes the classic page; otherwise the user's classic-style
 * setting chooses.
 */
public class VideoJumpHelper {
    public static final int JUMP_TYPE_CLASSIC = 1;
    public static final int JUMP_TYPE_SERIES = 2;

    /**
     * Pages are named by class name, so renaming either activity breaks every jump without a
     * compile error.
     */
    private static final String CLASSIC_ACTIVITY = "com.brirenix.hanju.ui.activity.HanjuDetailActivity";
    private static final String SERIES_ACTIVITY = "com.brirenix.hanju.ui.activity.HanjuSeriesActivity";

    public static int getJumpType() {
        // A missing config_sd_style counts as 1, so the classic page is the default.
        if (AppPref.getInt("config_sd_style", 1) == 1) {
            return JUMP_TYPE_CLASSIC;
        }
        // Reached only when the server leaves the choice to the user; the setting defaults to the
        // series page.
        return AppPref.getBoolean("classic_series_style", false) ? JUMP_TYPE_CLASSIC : JUMP_TYPE_SERIES;
    }

    /** An intent to the series page of the current jump type; the caller puts the series in it. */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, getJumpType() == JUMP_TYPE_SERIES ? SERIES_ACTIVITY : CLASSIC_ACTIVITY);
        return intent;
    }

    public static void start(Context context, Intent intent) {
        // Starting from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens a series from a list (last play, history, chase list, search results) at the given
     * episode, with where the jump comes from (refer, the search's refer and word, source);
     * directPlay starts playing at once. The page itself loads the series, so the callers' jump
     * view model is not needed here. False when there is no series or context to open it with.
     */
    public static boolean jumpToSeries(String sid, String name, int seriesNo, String refer,
                                       String searchRefer, String searchWord, Context context,
                                       ViewModel jumpViewModel, boolean directPlay, String source) {
        // Gives false without opening anything, so callers can tell that no page opened.
        if (context == null || TextUtils.isEmpty(sid)) {
            return false;
        }
        Intent intent = createIntent(context);
        intent.putExtra("seriesId", sid);
        intent.putExtra("series_name", name);
        intent.putExtra("seriesNo", seriesNo);
        intent.putExtra("refer", refer);
        intent.putExtra("search_refer", searchRefer);
        intent.putExtra("search_word", searchWord);
        intent.putExtra("directPlay", directPlay);
        intent.putExtra("source", source);
        start(context, intent);
        return true;
    }

    /**
     * Opens the play page a jump view model built (its jump intent), marked with the page the
     * jump starts from when the intent has no source yet.
     */
    public static void handleJump(Context context, LifecycleAwareScopeCoroutines loginScopeCoroutines,
                                  Intent intent, DialogFragmentCenter center, ViewModel jumpViewModel,
                                  String source) {
        if (context == null || intent == null) {
            return;
        }
        // A source the intent already has is kept; the given one only fills a gap.
        if (!intent.hasExtra("source")) {
            intent.putExtra("source", source);
        }
        start(context, intent);
    }

    /** Plays episode serialNo of the series. */
    public static void jumpToVideo(Context context, String sid, int serialNo) {
        // context must not be null; unlike jumpToSeries, nothing is checked here.
        Intent intent = createIntent(context);
        intent.putExtra("seriesId", sid);
        intent.putExtra("seriesNo", serialNo);
        intent.putExtra("directPlay", true);
        start(context, intent);
    }
}

package com.brirenix.hanju.tv_library.media.record;

import com.brirenix.hanju.tv_library.AppPref;

/**
 * Watch time of videos played in the web browser: the seconds watched in total, the time after
 * which an episode counts as watched, and the last episode (pid) that passed it.
 */
public class WatchTimeStore {

    private static final String KEY_TOTAL_SEC = "web_watch_total_sec";
    private static final String KEY_SAVED_PID = "web_watch_saved_pid";
    /** 观看超过 60 秒记为看过这一集 */
    private static final int THRESHOLD_SEC = 60;

    public static synchronized void save(int addedSec) {
        // synchronized so that concurrent read-add-write steps do not lose seconds. A negative
        // addedSec lowers the total.
        AppPref.putLong(KEY_TOTAL_SEC, AppPref.getLong(KEY_TOTAL_SEC, 0L) + addedSec);
    }

    public static int getThreshold() {
        // The threshold is only reported here; callers compare against it.
        return THRESHOLD_SEC;
    }

    public static void setSavedPid(String pid) {
        // This replaces the pid saved before.
        AppPref.putString(KEY_SAVED_PID, pid);
    }
}

package com.brirenix.hanju.model2.data.bean.helper;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;

/**
 * Where the user left a series: the episode (seriesItemId) of its latest play record.
 */
public class PlayParamsHelper {

    /** The episode a series never played starts at. */
    private static final int FIRST_EPISODE = 1;

    /**
     * The episode last played of the series sid; the first episode when it has no play record.
     */
    public static int getEpisodeIndex(String sid) {
        // A null sid skips the database and starts at episode 1.
        if (sid == null) {
            return FIRST_EPISODE;
        }
        // The DAO returns the row directly, so this lookup runs on the caller's thread.
        VideoPlayHistoryView history = MyApplication.getAppRoomDB().getVideoPlayHistoryDao().findBySid(sid);
        return history == null ? FIRST_EPISODE : history.getSeriesItemId();
    }
}

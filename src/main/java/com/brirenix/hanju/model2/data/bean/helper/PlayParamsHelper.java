package com.brirenix.hanju.model2.data.bean.helper;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;

/**
 * Where the user left a series: the episode (seriesItemId) of its latest play record.
 */
public class PlayParamsHelper {

    /**
     * The episode last played of the series sid; -1 when it has no play record.
     */
    public static int getEpisodeIndex(String sid) {
        if (sid == null) {
            return -1;
        }
        VideoPlayHistoryView history = MyApplication.getAppRoomDB().getVideoPlayHistoryDao().findBySid(sid);
        return history == null ? -1 : history.getSeriesItemId();
    }
}

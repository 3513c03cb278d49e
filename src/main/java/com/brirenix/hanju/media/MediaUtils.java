package com.brirenix.hanju.media;

import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;

/**
 * What kind of series an id stands for, from the category kept with it locally (SeriesDao:
 * 1 drama, 2 variety, 3 movie). Variety episodes are counted in 期, movies have a single video
 * (正片) and no episode numbers.
 */
public class MediaUtils {

    private static final int CATEGORY_VARIETY = 2;
    private static final int CATEGORY_MOVIE = 3;

    /** Variety episodes are numbered by their air date (20230412), past any episode count. */
    private static final int DATE_SERIAL_NO = 10000;

    public static boolean isVarietyShow(String sid) {
        // A series not stored locally is never a variety show here.
        return SeriesDao.getSeriesType(sid) == CATEGORY_VARIETY;
    }

    /**
     * A variety show, known by the stored category or, for a series not stored, by an episode
     * number that is a date.
     */
    public static boolean isVarietyShow(String sid, int serialNo) {
        int category = SeriesDao.getSeriesType(sid);
        // Category 0 is a series not stored. E.g. unstored, number 20230412: variety; unstored,
        // number 12: not; a stored drama at 20230412: not.
        return category == CATEGORY_VARIETY || (category == 0 && serialNo > DATE_SERIAL_NO);
    }

    public static boolean isMovie(String sid) {
        return SeriesDao.getSeriesType(sid) == CATEGORY_MOVIE;
    }

    /** A series type (category) whose only video is the feature itself. */
    public static boolean isMainFeature(int type) {
        // Takes the category itself, with no lookup; only 3 passes.
        return type == CATEGORY_MOVIE;
    }
}

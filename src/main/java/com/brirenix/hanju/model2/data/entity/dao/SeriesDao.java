package com.brirenix.hanju.model2.data.entity.dao;

import com.brirenix.hanju.model.db.SeriesView2;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * Series seen in lists and details, kept locally by sid (LitePal SeriesView2), so that cache,
 * history and 追剧 pages can show them without the network.
 */
public class SeriesDao {

    /**
     * Null when the sid is not stored. When several rows share the sid, the first found is
     * returned.
     */
    public static SeriesView2 getSeriesView(String sid) {
        return DataSupport.where("sid = ?", sid).findFirst(SeriesView2.class);
    }

    /**
     * Stores the series, replacing the fields of the row with its sid when there is one.
     */
    public static synchronized void save(SeriesView2 series) {
        if (series == null || series.getSid() == null) {
            return;
        }
        // This is check-then-write. Synchronized keeps two saves of a new sid from both inserting
        // a row.
        if (getSeriesView(series.getSid()) == null) {
            series.save();
        } else {
            // Writes this object's fields onto every row with the same sid.
            series.updateAll("sid = ?", series.getSid());
        }
    }

    /**
     * Each element goes through the synchronized save, but the list as a whole is not written
     * atomically.
     */
    public static void save(List<SeriesView2> seriesList) {
        if (seriesList == null) {
            return;
        }
        for (SeriesView2 series : seriesList) {
            save(series);
        }
    }

    /**
     * Up to count stored series of the category, in the order they were first stored.
     */
    public static List<SeriesView2> query(int category, int count) {
        // Ordering by id gives insertion order. For example, count 10 returns the 10 earliest
        // stored series of that category.
        return DataSupport.where("category = ?", String.valueOf(category)).order("id").limit(count)
                .find(SeriesView2.class);
    }

    public static String getSeriesName(String sid) {
        SeriesView2 series = getSeriesView(sid);
        return series == null ? null : series.getName();
    }

    /**
     * The series' category (its type: TV series, variety show, ...), 0 when it is not stored.
     */
    public static int getSeriesType(String sid) {
        SeriesView2 series = getSeriesView(sid);
        // 0 is returned for a missing series, so a stored category of 0 cannot be told apart from
        // a missing one.
        return series == null ? 0 : series.getCategory();
    }
}

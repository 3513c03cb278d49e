/*
 * Runs SeriesDao and KeywordDao against LitePal, with LitePalApplication as Robolectric's
 * application so LitePal has a context and a database. The first test checks three things: saving
 * an existing sid replaces the row rather than adding one, an unknown sid gives the default
 * lookups, and category queries honour a count. The second test checks the rules for adding
 * keywords and the order they come back in.
 */
package com.brirenix.hanju.model2.data.entity.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirenix.hanju.model.db.SeriesView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The LitePal-backed stores: series kept for the offline cache pages and the danmaku
 * block words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
public class LitePalDaoTest {

    private static SeriesView2 series(String sid, String name, int category) {
        SeriesView2 series = new SeriesView2();
        series.setSid(sid);
        series.setName(name);
        series.setCategory(category);
        return series;
    }

    @Test
    public void seriesAreKeptOncePerSidAndQueriedByCategory() {
        SeriesDao.save(Arrays.asList(series("1", "A", 2), series("2", "B", 2), series("3", "C", 1)));
        // A second save for sid 1 with a new name. The reads below expect one row named A2, not
        // two rows.
        SeriesDao.save(series("1", "A2", 2));

        assertEquals("A2", SeriesDao.getSeriesName("1"));
        assertEquals(1, SeriesDao.getSeriesType("3"));
        // An unknown sid gives type 0 from getSeriesType and null from getSeriesView.
        assertEquals(0, SeriesDao.getSeriesType("9"));
        assertNull(SeriesDao.getSeriesView("9"));
        // Category 2 holds sids 1 and 2, and the second argument caps the count: 5 keeps both,
        // with sid 1 first, and 1 keeps one.
        List<SeriesView2> category2 = SeriesDao.query(2, 5);
        assertEquals(2, category2.size());
        assertEquals("1", category2.get(0).getSid());
        assertEquals(1, SeriesDao.query(2, 1).size());
    }

    @Test
    public void blockWordsAreAddedOnceAndRemoved() {
        assertTrue(KeywordDao.insertKeyword("spoiler"));
        // A duplicate returns false, and so does a blank word of one space.
        assertFalse(KeywordDao.insertKeyword("spoiler"));
        assertFalse(KeywordDao.insertKeyword(" "));
        assertTrue(KeywordDao.insertKeyword("ad"));
        // Keywords load in the order they were added.
        assertEquals(Arrays.asList("spoiler", "ad"), KeywordDao.loadKeywords());

        KeywordDao.deleteKeyword("spoiler");
        assertEquals(Arrays.asList("ad"), KeywordDao.loadKeywords());
    }
}

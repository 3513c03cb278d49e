package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.brirenix.hanju.tv_library.AppPref;
import com.bsy.hz.AppStarter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Content from a link: a hanju://openSeries link (of a user past the first-run guide)
 * goes through the link entry (and, with no home page yet, the start) to the series page of the
 * link's series.
 */
@RunWith(RobolectricTestRunner.class)
public class HanjuDetailEntranceActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private AppStarter mStarter;

    @Before
    public void setUp() throws Exception {
        mStarter = new AppStarter(mFolder.newFolder("api"));
    }

    @After
    public void tearDown() {
        mStarter.stop();
    }

    @Test
    public void anOpenSeriesLinkOpensTheSeriesPage() throws Exception {
        // Marks the first-run guide as done so the start does not stop at it.
        AppPref.putBoolean("is_first_login", false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hanju://openSeries?sid=s1&refer=web"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity needs the BROWSABLE category and the link data to match a manifest
        // entry; a null result here fails the test at once.
        ActivityInfo entry = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
        link.setClassName(entry.packageName, entry.name);

        // Runs until an activity of that class is started or 60000 ms pass, and returns the intent
        // that started it.
        Intent series = mStarter.startUntil(link, HanjuDetailActivity.class.getName(), 60_000);

        assertEquals("s1", series.getStringExtra("seriesId"));
        assertEquals("web", series.getStringExtra("refer"));
        // deepLinkPage carries the link's host, openSeries.
        assertEquals("openSeries", series.getStringExtra("deepLinkPage"));
        assertTrue(series.getBooleanExtra("deepLink", false));
    }
}

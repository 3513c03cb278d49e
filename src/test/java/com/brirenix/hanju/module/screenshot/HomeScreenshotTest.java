/*
 * Boots the app to its home page with AppStarter, then makes a new screenshot appear in the media
 * store and checks that a screenshot analytics event naming page index was sent. Events shadows
 * MobclickAgent.onEvent so every call lands in two parallel static lists, and instrumentedPackages
 * lets Robolectric shadow that SDK. Images is a content provider registered for the MediaStore
 * authority, and every query it answers returns a single screenshot row. The change notification
 * on the external images URI sets off the app's check, and draining the looper runs it.
 */
package com.brirenix.hanju.module.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.bsy.hz.AppStarter;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A screenshot taken while the home page is in front is reported to the analytics as a
 * "screenshot" event naming the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreenshotTest.Events.class, instrumentedPackages = "com.umeng.analytics")
public class HomeScreenshotTest {

    /** Keeps the events the app hands to the analytics SDK (test helper). */
    @Implements(MobclickAgent.class)
    public static class Events {
        /**
         * Ids and params are appended in step, so the same index in both lists is one event; setUp
         * clears them because statics outlive a test.
         */
        static final List<String> sIds = new ArrayList<>();
        static final List<Map<String, String>> sParams = new ArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String id, Map<String, String> params) {
            sIds.add(id);
            sParams.add(params);
        }
    }

    /** The media store with one screenshot just taken (test helper). */
    public static class Images extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever projection is asked for and fills it in order with a file
            // name and the current time in seconds, so the row only fits a projection of a name
            // followed by such a time.
            MatrixCursor images = new MatrixCursor(projection);
            images.addRow(new Object[]{"Screenshot_20261214-064500.png", System.currentTimeMillis() / 1000});
            return images;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private AppStarter mStarter;

    @Before
    public void setUp() throws Exception {
        Events.sIds.clear();
        Events.sParams.clear();
        mStarter = new AppStarter(mFolder.newFolder("api"));
    }

    @After
    public void tearDown() {
        mStarter.stop();
    }

    @Test
    public void aScreenshotOfTheHomePageIsReported() throws Exception {
        // Waits up to 60 000 ms for the home activity to come up.
        Activity home = mStarter.startToHome(60_000);
        assertEquals(AppStarter.HOME, home.getClass().getName());

        // The provider is registered only once home is up, so no earlier query sees the screenshot
        // row.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        home.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();

        // (the runner leaves the pages before home resumed, so they may report too)
        List<String> pages = new ArrayList<>();
        // Only the presence of index is asserted, and the collected page list serves as the
        // failure message.
        for (int i = 0; i < Events.sIds.size(); i++) {
            if ("screenshot".equals(Events.sIds.get(i))) {
                pages.add(Events.sParams.get(i).get("page"));
            }
        }
        assertTrue(pages.toString(), pages.contains("index"));
    }
}

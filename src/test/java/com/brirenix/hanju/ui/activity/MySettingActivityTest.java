/*
 * Drives the settings screen under Robolectric against an ApiStandIn server that each test starts
 * in a fresh temporary folder. The server's URL goes to ServiceFactory.resetBaseUrl before any
 * activity is built. Each test opens MySettingActivity as the person centre does, acts on its
 * views, and then polls with waitFor, because results reach the views only when the main looper is
 * idled. tearDown clears UserSession and stops the server, so no login or running server carries
 * into the next test.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.cache.CacheFileUtils;
import com.brirenix.hanju.model.db.DownloadCacheView;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.model2.data.entity.dao.CacheVideoDao;
import com.brirenix.hanju.network.ServiceFactory;
import com.bsy.hz.R;
import com.bsy.hz.server.ApiStandIn;
import com.google.gson.Gson;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * The settings screen the person centre's settings button opens, and the cache
 * setting it leads to: a signed-in user logs out from it; switching the cache off pauses the
 * unfinished downloads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MySettingActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;
    /**
     * The folder handed to the server; the logout test looks here for the request body the server
     * records.
     */
    private File mData;

    @Before
    public void setUp() throws Exception {
        // Runs first, so that anything built later in the test finds the Robolectric application
        // through AppContextHolder.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mData = mFolder.newFolder();
        mStandIn = new ApiStandIn(0, mData);
        mStandIn.start();
        // Called after start() so that getUrl reflects the running server; from here on, the app's
        // requests go to it.
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        UserSession.clear();
        mStandIn.stop();
    }

    private static MySettingActivity open() {
        // As PersonCenterFragment's settings button starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySettingActivity.class);
        return Robolectric.buildActivity(MySettingActivity.class, intent).setup().get();
    }

    /**
     * Polls at most 100 times, 50 ms apart (about five seconds), and idles the main looper each
     * round so posted callbacks run. On timeout it returns quietly and leaves the failure to the
     * assertions that follow.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSignedInUserLogsOut() throws Exception {
        // Signs in by saving a LoginResult parsed from JSON with uid 7 and token t, so the screen
        // offers the logout entry.
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
        MySettingActivity activity = open();
        TextView logout = activity.findViewById(R.id.logout_tv);
        assertEquals(activity.getString(R.string.logout), logout.getText().toString());

        logout.performClick();
        // The click shows a confirm dialog first; the logout happens only after its positive
        // button is pressed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);

        // The server is expected to have recorded the logout request under
        // posted/api/login/logout.json inside mData.
        assertTrue(new File(mData, "posted/api/login/logout.json").isFile());
        assertFalse(UserSession.isLogin());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchingTheCacheOffPausesTheDownloads() throws Exception {
        // A row with state 0 is inserted before the screen opens; the test expects it to read
        // state 4 once the cache is switched off.
        CacheVideoDao dao = MyApplication.getAppRoomDB().cacheVideoDao();
        DownloadCacheView row = new DownloadCacheView();
        row.setSid("s1");
        row.setPid("p1");
        row.setState(0);
        dao.insert(row);
        MySettingActivity settings = open();
        settings.findViewById(R.id.cache_setting_rl).performClick();
        // Robolectric does not launch started activities, so the intent from the cache row is
        // taken and built into CacheSettingActivity by hand.
        Intent next = shadowOf(settings).getNextStartedActivity();
        CacheSettingActivity activity = Robolectric.buildActivity(CacheSettingActivity.class, next).setup().get();

        activity.findViewById(R.id.cache_switch).performClick();
        waitFor(() -> dao.findByPid("p1").getState() == 4);

        assertFalse(CacheFileUtils.isCacheEnabled());
        assertEquals(4, dao.findByPid("p1").getState());
        // Switching the cache off is also expected to start a service whose intent carries method
        // 2; a missing extra reads as 0.
        assertEquals(2, shadowOf(activity).getNextStartedService().getIntExtra("method", 0));
    }
}

/*
 * Runs the app against answers written to temporary folders to check how the server's config is
 * used. The first test writes config, update and vip_square answers and boots to home. It then
 * checks the update banner text, that the community tab shows, and that a tapped series opens
 * HanjuSeriesActivity. It also checks that the community and mine tabs show their content. The
 * second test runs two ApiStandIn hosts: a favor answer on the first names the second as domain
 * and carries ab415, and only the second answers detail with a confVer of 7, which VipUtil must
 * end up reporting. forgetPrefs nulls VipUtil's static sPrefs around each test.
 */
package com.brirenix.hanju.module.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brirenix.hanju.api.ApiDomain;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.SeriesApi;
import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.ui.activity.HanjuSeriesActivity;
import com.bsy.hz.AppStarter;
import com.bsy.hz.R;
import com.bsy.hz.server.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start asks the server for its config, whose switches reach the screens; an answer's
 * domain moves the next request to that host, its ab415 is kept, and a newer confVer has the
 * config fetched again.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /** VipUtil keeps the preferences of the first application it saw; each test has a new one. */
    @Before
    @After
    public void forgetPrefs() throws Exception {
        // sPrefs is reached by reflection and set to null; being both @Before and @After, it also
        // keeps a later test class from inheriting this one's value.
        java.lang.reflect.Field prefs = VipUtil.class.getDeclaredField("sPrefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    private static void write(File data, String path, String json) throws IOException {
        File file = new File(data, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Advances the main looper 100 ms and sleeps 50 ms, twenty times, so about 2 s of looper time
     * and 1 s of wall time pass for requests and posted work.
     */
    private static void run() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void theStartsConfigShowsTheBannerCommunityVipEntryAndNewSeriesPage() throws Exception {
        File data = mFolder.newFolder("api");
        AppStarter starter = new AppStarter(data);
        // The starter is made before the answers are written, so the files only need to exist once
        // startToHome sends its requests.
        write(data, "api/app/config", "{\"rescode\":0,\"globalConfigs\":{\"conf_ver\":2,\"hj_tab_block\":1,"
                + "\"vne\":1,\"sdstyle\":0,\"upd_banner\":\"新版本已上线\"}}");
        write(data, "api/app/update", "{\"rescode\":0,\"versionCode\":99999,\"currentVersion\":\"9.9\"}");
        write(data, "api/topic/vip_square", "{\"rescode\":0,\"abstyle\":1,\"board\":{\"bid\":1,\"title\":\"广场\"},"
                + "\"topics\":[{\"tid\":9,\"bid\":1,\"title\":\"会员广场帖\",\"content\":\"内容\",\"type\":1}]}");
        try {
            Activity home = starter.startToHome(60_000);

            assertEquals("新版本已上线", ((TextView) home.findViewById(R.id.update_banner_tv)).getText().toString());
            assertTrue(home.findViewById(R.id.update_banner_ll).isShown());
            assertTrue(home.findViewById(R.id.community_ll).isShown());
            // findText returns the view showing the text; the walk up its parents stops at the
            // first view with a click listener, because the text view itself may not take clicks.
            View series = AppStarter.findText(home.getWindow().getDecorView(), "示例剧 1");
            while (!series.hasOnClickListeners()) {
                series = (View) series.getParent();
            }
            series.performClick();
            // getNextStartedActivity returns the intent Robolectric recorded from the click; the
            // series page is not actually launched.
            assertEquals(HanjuSeriesActivity.class.getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            home.findViewById(R.id.community_ll).performClick();
            // run gives the tab's requests time to be answered and drawn before the text is
            // searched.
            run();
            assertTrue(AppStarter.findText(home.getWindow().getDecorView(), "会员广场帖") != null);
            home.findViewById(R.id.mine_ll).performClick();
            run();
            assertTrue(AppStarter.findText(home.getWindow().getDecorView(), home.getString(R.string.vip_buy_hint)) != null);
        } finally {
            starter.stop();
        }
    }

    @Test
    public void anAnswersDomainMovesTheNextRequestAndAHigherConfVerFetchesTheConfigAgain() throws Exception {
        File first = mFolder.newFolder("first");
        File second = mFolder.newFolder("second");
        ApiStandIn firstHost = new ApiStandIn(0, first);
        ApiStandIn secondHost = new ApiStandIn(0, second);
        firstHost.start();
        secondHost.start();
        // The favor answer carries the second host's URL as domain and g2 as ab415; the check
        // after the call expects g2 saved under ab415 in AppPref.
        write(first, "api/series/favor", "{\"rescode\":0,\"domain\":\"" + secondHost.getUrl() + "\",\"ab415\":\"g2\"}");
        write(second, "api/series/detail", "{\"rescode\":0,\"confVer\":7}");
        write(second, "api/app/config", "{\"rescode\":0,\"globalConfigs\":{\"conf_ver\":7}}");
        // Both ApiDomain and ServiceFactory start on the first host, so only the domain in the
        // favor answer can move the detail request to the second host.
        ApiDomain.setDomain(firstHost.getUrl());
        ServiceFactory.resetBaseUrl(firstHost.getUrl());
        try {
            // blockingFirst waits on this thread for the answer, so the domain and ab415 are
            // handled before the next line runs.
            ServiceFactory.create(SeriesApi.class).getFavorSeries("s1").blockingFirst();
            assertEquals("g2", AppPref.getString("ab415", null));
            // only the second host answers the detail
            ServiceFactory.create(SeriesApi.class).getDetail("s1", null, null, null).blockingFirst();
            // The config fetch set off by the higher confVer is asynchronous, so run is repeated
            // up to five times (about 10 s of looper time) until getConfVersion reaches 7.
            for (int i = 0; i < 5 && VipUtil.getConfVersion() != 7; i++) {
                run();
            }
            assertEquals(7, VipUtil.getConfVersion());
        } finally {
            firstHost.stop();
            secondHost.stop();
        }
    }
}

/*
 * Signs in, opens series 300 as a home feed cover does and waits until its play button is enabled.
 * It then taps 缓存 and follows the started intent to VideoCacheMoreActivity, and taps both episodes
 * there. Afterwards the Room download table must hold p1 at level 2 and state 0 and have no row
 * for p2. The detail answer gives p1 cache 1 and p2 cache 0, which decides which episode may be
 * queued. tearDown clears the session and closes the database before stopping the server.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.db.DownloadCacheView;
import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.model.net.bean.LoginResult;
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

import java.io.File;
import java.nio.file.Files;

/**
 * Choosing episodes to cache: the page the series page opens (its 缓存 button) shows the
 * episodes of the series' detail; a signed-in user's tap on one that may be cached queues it at
 * the default quality (720p, level 2), and one that may not stays out of the queue.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCacheMoreActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File data = mFolder.newFolder();
        File answer = new File(data, "api/series/detail.json");
        answer.getParentFile().mkdirs();
        // Two episodes: p1 with cache 1 may be queued and p2 with cache 0 may not. These are the
        // two cases the assertions check.
        Files.writeString(answer.toPath(), "{\"forum\":0,\"series\":{\"sid\":\"300\",\"name\":\"甲\",\"category\":1},"
                + "\"playItems\":[{\"pid\":\"p1\",\"serialNo\":1,\"cache\":1},{\"pid\":\"p2\",\"serialNo\":2,\"cache\":0}]}");
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        // The session is cleared and the database the test wrote to is closed, so the next test
        // starts signed out.
        UserSession.clear();
        MyApplication.getAppRoomDB().close();
        mStandIn.stop();
    }

    /**
     * Fixed idling without a condition: 20 rounds of idle plus 50 ms, about 1 s, for steps with
     * nothing visible to wait on.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aTappedEpisodeIsQueuedAtTheDefaultQuality() throws Exception {
        // Signed in before the series page opens, since queuing is tested for a signed-in user.
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
        // the series page as a home feed cover opens it
        Intent detail = VideoJumpHelper.createIntent(RuntimeEnvironment.getApplication()).putExtra("seriesId", "300");
        HanjuDetailActivity series = Robolectric.buildActivity(HanjuDetailActivity.class, detail).setup().get();
        // play_rl is taken as enabled once the series detail has loaded. Tapping 缓存 before then
        // would not open the episode page.
        for (int i = 0; i < 100 && !series.findViewById(R.id.play_rl).isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        series.findViewById(R.id.download_rl).performClick();
        idle();
        Intent intent = shadowOf(series).getNextStartedActivity();
        assertEquals(VideoCacheMoreActivity.class.getName(), intent.getComponent().getClassName());
        // The cache page is built from the series page's own intent, so it gets the series'
        // extras.
        VideoCacheMoreActivity activity = Robolectric.buildActivity(VideoCacheMoreActivity.class, intent).setup().get();
        idle();

        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        assertEquals(2, grid.getAdapter().getItemCount());
        // findViewByPosition needs both cells laid out, which the idle() above gives.
        grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_view).performClick();
        grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.item_view).performClick();
        idle();

        DownloadCacheView queued = MyApplication.getAppRoomDB().cacheVideoDao().findByPid("p1");
        // Level 2 is the 720p default quality, and state 0 is the state a freshly queued row
        // holds.
        assertEquals(2, queued.getLevel());
        assertEquals(0, queued.getState());
        // p2 was tapped too, but with cache 0 it must never reach the table.
        assertNull(MyApplication.getAppRoomDB().cacheVideoDao().findByPid("p2"));
    }
}

/*
 * Serves a series detail answer through ApiStandIn and opens HanjuDetailActivity with the intent
 * VideoJumpHelper builds, plus the extras a feed cover adds. Once the play button is enabled, the
 * test reads the filled views. It then taps follow and checks the Room database, and finally taps
 * play and checks the started player intent.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.media.activity.VideoPoiActivity;
import com.brirenix.hanju.network.ServiceFactory;
import com.bsy.hz.R;
import com.bsy.hz.server.ApiStandIn;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The series detail page as a home feed cover opens it (the classic jump type): it loads
 * the series, shows its name and score with the episode and intro tabs, the follow button adds
 * the series to the follow list, and play opens the player at the series.
 */
@RunWith(RobolectricTestRunner.class)
public class HanjuDetailActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File data = mFolder.newFolder();
        File answer = new File(data, "api/series/detail.json");
        answer.getParentFile().mkdirs();
        // rank 85 is expected on screen as "8.5", and detailMemo "全2集" goes unchanged to the size
        // text.
        Files.write(answer.toPath(), ("{\"forum\":0,\"showVideo\":0,\"series\":{\"sid\":\"s1\",\"name\":\"示例剧 1\","
                + "\"intro\":\"一部示例剧\",\"rank\":85,\"category\":1,\"detailMemo\":\"全2集\"},"
                + "\"playItems\":[{\"pid\":\"p1\",\"serialNo\":1,\"title\":\"第1集\"},{\"pid\":\"p2\",\"serialNo\":2,\"title\":\"第2集\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void theFeedsSeriesOpensWithItsEpisodesAndCanBeFollowed() throws Exception {
        // The intent comes from VideoJumpHelper rather than naming HanjuDetailActivity, so the
        // jump the feed uses is covered too.
        Intent intent = VideoJumpHelper.createIntent(RuntimeEnvironment.getApplication());
        intent.putExtra("seriesId", "s1");
        intent.putExtra("series_name", "示例剧 1");
        intent.putExtra("refer", "block_series");
        HanjuDetailActivity activity = Robolectric.buildActivity(HanjuDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.hanju_title_tv);
        // The play button's enabled state is taken as the sign that the detail has loaded. It is
        // polled up to 100 times with a 50 ms sleep, about 5 s.
        for (int i = 0; i < 100 && !activity.findViewById(R.id.play_rl).isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals("示例剧 1", title.getText().toString());
        // The 85 in the answer becomes 8.5 on screen: divided by ten, with one decimal place.
        assertEquals("8.5", ((TextView) activity.findViewById(R.id.hanju_score_tv)).getText().toString());
        assertEquals("全2集", ((TextView) activity.findViewById(R.id.hanju_size_tv)).getText().toString());
        assertTrue(com.bsy.hz.AppStarter.visibleTexts(activity).containsAll(java.util.List.of("剧集", "详情")));

        activity.findViewById(R.id.pursue_rl).performClick();
        // Checked right after the click with no looper run in between, so the follow record has to
        // be written during the click itself.
        assertNotNull(MyApplication.getAppRoomDB().getFavoriteSeriesDao().findBySid("s1"));

        activity.findViewById(R.id.play_rl).performClick();
        // The play click may post the start, so the looper is drained before the started intent is
        // taken.
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPoiActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the series id under sid, while the detail page received it as seriesId.
        assertEquals("s1", play.getStringExtra("sid"));
    }
}

package com.brirenix.hanju.media.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.ui.activity.HanjuSeriesActivity;
import com.bsy.hz.AppStarter;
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
import java.util.List;

/**
 * Job 24 from the series page: playing an episode (the app's jump to a video, as the cache list
 * does) opens the series page with its player in place of the preview, at that episode of the
 * series the stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesPlayFragmentTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File data = mFolder.newFolder();
        File answer = new File(data, "api/series/detail.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"forum\":0,\"series\":{\"sid\":\"s1\",\"name\":\"示例剧 1\",\"source\":\"site\"},"
                + "\"playItems\":[{\"pid\":\"p1\",\"serialNo\":1,\"title\":\"第1集\",\"srcUrl\":\"https://example.com/1.html\"},"
                + "{\"pid\":\"p2\",\"serialNo\":2,\"title\":\"第2集\",\"srcUrl\":\"https://example.com/2.html\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
        AppPref.putInt("config_sd_style", 0);
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void playingAnEpisodeOpensTheSeriesPageWithItsPlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VideoJumpHelper.jumpToVideo(app, "s1", 2);
        Intent intent = shadowOf(app).getNextStartedActivity();
        HanjuSeriesActivity activity = Robolectric.buildActivity(HanjuSeriesActivity.class, intent).setup().get();
        Fragment player = null;
        for (int i = 0; i < 100 && !(player instanceof SeriesPlayFragment); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            player = activity.getSupportFragmentManager().findFragmentById(R.id.video_play_container);
        }
        SeriesPlayFragment play = (SeriesPlayFragment) player;
        for (int i = 0; i < 100 && play.getVideoBridge().getPlayInfo() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("第2集", play.getVideoBridge().getPlayInfo().title);
        // The episode's page is resolved by the server's parsing script in a web view, which
        // this host has not: the player shows that parse failure (40000) instead of playing.
        List<String> texts = AppStarter.visibleTexts(activity);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.endsWith("错误码：40000")));
        assertFalse(texts.contains("倍速播放中"));
    }
}

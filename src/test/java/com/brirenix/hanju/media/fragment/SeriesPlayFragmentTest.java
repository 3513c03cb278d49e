package com.brirenix.hanju.media.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.ui.activity.DlnaSearchActivity;
import com.brirenix.hanju.ui.activity.HanjuSeriesActivity;
import com.google.gson.Gson;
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
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * From the series page: playing an episode (the app's jump to a video, as the cache list
 * does) opens the series page with its player in place of the preview, at that episode of the
 * series the stand-in serves; from its player, casting and sending a danmaku.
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
        UserSession.clear();
        mStandIn.stop();
    }

    /** Plays episode 2 of the series the way the app jumps to a video, and gives its player. */
    private static SeriesPlayFragment openPlayer() throws Exception {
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
        return play;
    }

    @Test
    public void playingAnEpisodeOpensTheSeriesPageWithItsPlayer() throws Exception {
        SeriesPlayFragment play = openPlayer();
        HanjuSeriesActivity activity = (HanjuSeriesActivity) play.requireActivity();

        assertEquals("第2集", play.getVideoBridge().getPlayInfo().title);
        // The episode's page is resolved by the server's parsing script in a web view, which
        // this host has not: the player shows that parse failure (40000) instead of playing.
        List<String> texts = AppStarter.visibleTexts(activity);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.endsWith("错误码：40000")));
        assertFalse(texts.contains("倍速播放中"));
    }

    @Test
    public void theCastButtonOpensTheDeviceSearch() throws Exception {
        SeriesPlayFragment play = openPlayer();

        // The top player's cast button
        play.requireActivity().findViewById(R.id.small_video_layout_dlna_rl).performClick();

        Intent search = shadowOf(play.requireActivity()).getNextStartedActivity();
        assertEquals(DlnaSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("示例剧 1", search.getStringExtra("seriesName"));
        assertFalse(play.requireActivity().isFinishing());
    }

    /** A signed-in user opens the player and taps its send-danmaku bar; gives the series page. */
    private HanjuSeriesActivity tapSendDanmaku() throws Exception {
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
        SeriesPlayFragment play = openPlayer();
        HanjuSeriesActivity activity = (HanjuSeriesActivity) play.requireActivity();
        activity.findViewById(R.id.send_danmaku_tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheDanmakuInputOpensForTyping() throws Exception {
        HanjuSeriesActivity activity = tapSendDanmaku();

        // The landscape input shows with its text field focused and the keyboard up.
        assertTrue(activity.findViewById(R.id.landscape_send_danmaku_et).isShown());
        assertTrue(activity.findViewById(R.id.landscape_send_danmaku_et).hasFocus());
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .isSoftInputVisible());
    }

    @Test
    public void aDanmakuSentFromTheSeriesPageGoesOntoItsPlayer() throws Exception {
        HanjuSeriesActivity activity = tapSendDanmaku();
        ((EditText) activity.findViewById(R.id.danmaku_send_edit)).setText("好看");
        activity.findViewById(R.id.danmaku_send_tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The top player's danmaku view draws what is due; the one sent is due at once.
        HJDanmakuView view = activity.findViewById(R.id.series_top_danmaku_view_id);
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888)));
        assertEquals("好看", view.getCurrentVisibleDanmakus().last().text.toString());
        assertFalse(activity.findViewById(R.id.danmaku_send_edit).isShown());
    }
}

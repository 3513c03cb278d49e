/*
 * Robolectric tests of the offline player VideoPoiActivity, reached as the user reaches it. A
 * download row and a one-byte file for episode p1 of series 300 are saved, VideoCacheItemActivity
 * lists them, and the click on its first row gives the player's intent. ShadowMediaPlayer is told
 * the file lasts 60 s, so "01:00" on screen shows that the player has prepared it; each created
 * player is collected so its data source and state can be checked. The series detail answer served
 * from mData lists episodes p1 and p2 for the picker. Danmaku likes and reports are read back from
 * the bodies posted under mData's posted folder.
 */
package com.brirenix.hanju.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.media.implement.KVideoView;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.model2.data.entity.dao.KeywordDao;
import com.brirenix.hanju.model.db.DownloadCacheView;
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.module.storage.LogDirectory;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.ui.activity.VideoCacheItemActivity;
import com.bsy.hz.AppStarter;
import com.bsy.hz.R;
import com.bsy.hz.server.ApiStandIn;
import com.brirenix.tv.bridge.VideoBridge;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * Offline: a downloaded episode tapped in the cache list plays its file in the player; the
 * player's episode picker and screenshot menu, and its danmaku like, report and keyword block.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPoiActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;
    private File mData;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mData = mFolder.newFolder();
        // The series detail answer names series 300 and its two episodes, whose titles the player
        // and the picker show.
        File answer = new File(mData, "api/series/detail.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"series\":{\"sid\":\"300\",\"name\":\"甲\",\"source\":\"site\"},"
                + "\"playItems\":[{\"pid\":\"p1\",\"serialNo\":1,\"title\":\"第1集\",\"srcUrl\":\"https://example.com/1.html\"},"
                + "{\"pid\":\"p2\",\"serialNo\":2,\"title\":\"第2集\",\"srcUrl\":\"https://example.com/2.html\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        mStandIn = new ApiStandIn(0, mData);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        UserSession.clear();
        mStandIn.stop();
        // Closes the app's Room database, which tapDownloadedEpisode wrote to, before the next
        // test.
        MyApplication.getAppRoomDB().close();
    }

    /** Downloads episode 1 of series 300 and plays it from the cache list, as the user does. */
    private static VideoPoiActivity openPlayer(List<ShadowMediaPlayer> players) throws Exception {
        Intent play = tapDownloadedEpisode();

        // The listener is set after the cache list has run, so the list holds the players that the
        // player page creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        VideoPoiActivity activity = Robolectric.buildActivity(VideoPoiActivity.class, play).setup().get();
        List<String> texts = AppStarter.visibleTexts(activity);
        // The 60 000 ms registered for the file reads as 01:00 once the player has prepared it;
        // the loop waits up to 100 rounds of idling and 50 ms sleeps, then returns either way.
        for (int i = 0; i < 100 && !texts.contains("01:00"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            texts = AppStarter.visibleTexts(activity);
        }

        return activity;
    }

    /** Downloads episode 1 of series 300 and taps it in the cache list; gives the player's intent. */
    private static Intent tapDownloadedEpisode() throws Exception {
        DownloadCacheView video = new DownloadCacheView();
        video.setSid("300");
        video.setSeriesName("甲");
        video.setPid("p1");
        video.setSerialNo(1);
        video.setState(2);
        video.setCacheLength(1024);
        // The row goes into the app's Room database, which the cache list page reads for series
        // 300.
        MyApplication.getAppRoomDB().cacheVideoDao().insert(video);
        File file = new File(LogDirectory.getPath("p1"));
        // A one-byte file at the path LogDirectory gives for p1 puts the download on disk; its
        // bytes do not matter to the shadow player, which goes by the data source registered
        // below.
        Files.write(file.toPath(), new byte[] {1});
        PlayItemView item = new PlayItemView();
        item.setSid("300");
        item.setPid("p1");
        item.setSerialNo(1);
        item.setSrcUrl(file.getPath());
        // The play item's srcUrl is the local file's path.
        item.save();
        // MediaInfo(60_000, 0) means 60 000 ms of length and no preparation delay, so preparing
        // completes on a looper idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60_000, 0));

        VideoCacheItemActivity episodes = Robolectric.buildActivity(VideoCacheItemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoCacheItemActivity.class).putExtra("seriesId", "300")).setup().get();
        RecyclerView list = episodes.findViewById(R.id.item_rv);
        // Waits for the cache list to load its row, up to 100 rounds of idling and 50 ms sleeps.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle lets the rows lay out before row 0 is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        list.getLayoutManager().findViewByPosition(0).performClick();
        return shadowOf(episodes).getNextStartedActivity();
    }

    @Test
    public void aDownloadedEpisodePlaysItsFile() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        VideoPoiActivity activity = openPlayer(players);
        List<String> texts = AppStarter.visibleTexts(activity);
        File file = new File(LogDirectory.getPath("p1"));

        // The player shows the episode and the file's length, with no error over it.
        assertTrue(texts.toString(), texts.contains("甲 第1集") && texts.contains("01:00"));
        // No visible text may contain the player's error-code label.
        assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.contains("错误码")));
        // The last player created is the one that plays the episode.
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(file.getPath()), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void anEpisodeReadyWhileThePageIsAwayWaitsForItsReturn() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        Intent play = tapDownloadedEpisode();
        // The file takes a second to open.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LogDirectory.getPath("p1")),
                new ShadowMediaPlayer.MediaInfo(60_000, 1000));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<VideoPoiActivity> controller = Robolectric.buildActivity(VideoPoiActivity.class, play).setup();
        // The user leaves the player before the episode is ready.
        controller.pause();
        VideoPoiActivity activity = controller.get();
        List<String> texts = AppStarter.visibleTexts(activity);
        for (int i = 0; i < 100 && !texts.contains("01:00"); i++) {
            // idleFor moves the looper clock 100 ms per round, so the 1000 ms preparation ends
            // after about ten rounds while the page stays paused.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            texts = AppStarter.visibleTexts(activity);
        }
        assertTrue(texts.toString(), texts.contains("01:00"));
        ShadowMediaPlayer player = players.get(players.size() - 1);
        // Prepared but not started, since the page was paused when preparation finished.
        assertEquals(ShadowMediaPlayer.State.PREPARED, player.getState());

        // Back on the player, it waits for the user (this page keeps a paused player paused), who
        // plays it with a double tap.
        controller.resume();
        assertEquals(ShadowMediaPlayer.State.PREPARED, player.getState());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The KVideoView is the first child of the content view's first child.
        KVideoView video = (KVideoView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        video.onDoubleTap();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void thePlayerPicksEpisodesAndLikesReportsAndBlocksDanmaku() throws Exception {
        // Signed in as uid 7, so the like and the report are posted.
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
        VideoPoiActivity activity = openPlayer(new ArrayList<>());
        ViewGroup content = activity.findViewById(android.R.id.content);
        KVideoView video = (KVideoView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        VideoBridge<?> bridge = video.getVideoBridge();

        // A danmaku of the episode (id 7) on screen, tapped: its like overlay opens and posts a like.
        BaseDanmaku danmaku = shownDanmaku(video);
        // The tap point is the centre of the danmaku's bounds, which the draw in shownDanmaku
        // computed.
        float x = (danmaku.getLeft() + danmaku.getRight()) / 2;
        float y = (danmaku.getTop() + danmaku.getBottom()) / 2;
        // Touches go straight to the bridge here; down and up at one point 50 ms apart make a tap.
        bridge.onVideoTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bridge.onVideoTouch(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(video.getNamedController("danmaku_like").isShow());
        try {
            activity.findViewById(R.id.danmaku_like_ll).performClick();
        } catch (ExceptionInInitializerError e) {
            // The liked gif needs gif-drawable's native library, which this host has not; the like
            // is sent before it is drawn.
        }
        String liked = posted("api/danmaku/hanju/like");
        // The like's body carries the danmaku id from its tag, 7L.
        assertTrue(liked, liked.contains("\"did\":7"));

        // Reported with the first reason
        Bundle report = new Bundle();
        report.putString("key", "danmaku_report");
        report.putLong("danmaku_tag", 7L);
        // Event 102 with the key danmaku_report and the danmaku's tag brings up the report views
        // that are clicked next.
        bridge.sendEvent(102, report);
        activity.findViewById(R.id.danmaku_report_send_tv).performClick();
        RecyclerView reasons = activity.findViewById(R.id.danmaku_report_reason_recycler_view);
        // Row 0 of the reason list is the first reason.
        reasons.getChildAt(0).performClick();
        activity.findViewById(R.id.danmaku_report_reason_confirm_tv).performClick();
        String reported = posted("api/danmaku/report");
        // Only checks that 7 appears somewhere in the report body.
        assertTrue(reported, reported.contains("7"));

        // Its keyword blocked
        Bundle block = new Bundle();
        block.putString("key", "danmaku_black_list");
        // The same event code with the key danmaku_black_list brings up the keyword block views.
        bridge.sendEvent(102, block);
        ((EditText) activity.findViewById(R.id.danmaku_black_list_et)).setText("剧透");
        activity.findViewById(R.id.danmaku_black_list_add_btn).performClick();
        // The added keyword is saved where KeywordDao reads it.
        assertTrue(KeywordDao.loadKeywords().contains("剧透"));
        activity.findViewById(R.id.danmaku_black_list_close_rl).performClick();

        // The screenshot menu, with the controls, opens the screenshot panel.
        video.showAllControllers();
        activity.findViewById(R.id.video_screenshot_menu_layout_shot_iv).performClick();
        assertTrue(video.getNamedController("video_screenshot").isShow());
        bridge.sendEvent(103, screenshotKey());

        // The episode picker of the bottom bar switches to episode 2.
        activity.findViewById(R.id.video_bottom_select_tv).performClick();
        RecyclerView episodes = activity.findViewById(R.id.series_video_select_recycler_view);
        // Measured and laid out at 400 by 400, so the picker has child rows; child 1 is the second
        // episode, p2.
        episodes.measure(0, 0);
        episodes.layout(0, 0, 400, 400);
        episodes.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the switch has been idled through, the bridge's play info holds episode 2's title
        // from the series detail.
        assertEquals("第2集", bridge.getPlayInfo().title);
    }

    @Test
    public void aTapOnADanmakuKeepsItsLikeOverlayOpen() throws Exception {
        VideoPoiActivity activity = openPlayer(new ArrayList<>());
        ViewGroup content = activity.findViewById(android.R.id.content);
        KVideoView video = (KVideoView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        BaseDanmaku danmaku = shownDanmaku(video);
        float x = (danmaku.getLeft() + danmaku.getRight()) / 2;
        float y = (danmaku.getTop() + danmaku.getBottom()) / 2;

        // The tap reaches the player as a finger's does (its first-play guide tapped away); the
        // danmaku layer keeps it from the controls.
        video.getNamedView("video_guide").performClick();
        // Dispatched to the KVideoView itself, unlike the bridge calls of the other test, so the
        // player's own touch handling decides where the tap goes.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // Moves the clock 500 ms, so any delayed handling of the tap has run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(video.getNamedController("danmaku_like").isShow());
    }

    /** The episode's danmaku (id 7) "剧透", drawn on the player's danmaku layer. */
    private static BaseDanmaku shownDanmaku(KVideoView video) {
        HJDanmakuView danmakuView = video.getDanmakuContainer().findViewById(R.id.danmaku_view_id);
        // A fixed-top danmaku made by a fresh DanmakuContext's factory; textSize 40 gives its text
        // a size to measure.
        BaseDanmaku danmaku = new DanmakuContext().mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_FIX_TOP);
        danmaku.text = "剧透";
        danmaku.textSize = 40;
        // The tag is the danmaku id that the like and the report send.
        danmaku.tag = 7L;
        // Timed at the view's current time, so it is due on the next draw.
        danmaku.time = danmakuView.getCurrentTime();
        danmakuView.addDanmaku(danmaku);
        // One draw on a bitmap of the view's size lays the danmaku out, giving it the bounds the
        // taps aim at.
        danmakuView.draw(new Canvas(Bitmap.createBitmap(danmakuView.getWidth(), danmakuView.getHeight(), Bitmap.Config.ARGB_8888)));
        return danmaku;
    }

    private static Bundle screenshotKey() {
        Bundle bundle = new Bundle();
        bundle.putString("key", "video_screenshot");
        return bundle;
    }

    /** What the app posted to the stand-in's path, once it has. */
    private String posted(String path) throws Exception {
        // Waits up to 100 rounds of idling and 50 ms sleeps for the body file; if it does not
        // appear, readAllBytes throws and the test fails there.
        File file = new File(mData, "posted/" + path + ".json");
        for (int i = 0; i < 100 && !file.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}

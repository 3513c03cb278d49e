package com.brirenix.hanju.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model.db.DownloadCacheView;
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.module.storage.LogDirectory;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.ui.activity.VideoCacheItemActivity;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 24 offline: a downloaded episode tapped in the cache list plays its file in the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoPoiActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File data = mFolder.newFolder();
        File answer = new File(data, "api/series/detail.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"series\":{\"sid\":\"300\",\"name\":\"甲\",\"source\":\"site\"},"
                + "\"playItems\":[{\"pid\":\"p1\",\"serialNo\":1,\"title\":\"第1集\",\"srcUrl\":\"https://example.com/1.html\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
        MyApplication.getAppRoomDB().close();
    }

    @Test
    public void aDownloadedEpisodePlaysItsFile() throws Exception {
        DownloadCacheView video = new DownloadCacheView();
        video.setSid("300");
        video.setSeriesName("甲");
        video.setPid("p1");
        video.setSerialNo(1);
        video.setState(2);
        video.setCacheLength(1024);
        MyApplication.getAppRoomDB().cacheVideoDao().insert(video);
        File file = new File(LogDirectory.getPath("p1"));
        Files.write(file.toPath(), new byte[] {1});
        PlayItemView item = new PlayItemView();
        item.setSid("300");
        item.setPid("p1");
        item.setSerialNo(1);
        item.setSrcUrl(file.getPath());
        item.save();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60_000, 0));

        VideoCacheItemActivity episodes = Robolectric.buildActivity(VideoCacheItemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoCacheItemActivity.class).putExtra("seriesId", "300")).setup().get();
        RecyclerView list = episodes.findViewById(R.id.item_rv);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent play = shadowOf(episodes).getNextStartedActivity();

        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        VideoPoiActivity activity = Robolectric.buildActivity(VideoPoiActivity.class, play).setup().get();
        List<String> texts = AppStarter.visibleTexts(activity);
        for (int i = 0; i < 100 && !texts.contains("01:00"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            texts = AppStarter.visibleTexts(activity);
        }

        // The player shows the episode and the file's length, with no error over it.
        assertTrue(texts.toString(), texts.contains("甲 第1集") && texts.contains("01:00"));
        assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.contains("错误码")));
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(file.getPath()), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }
}

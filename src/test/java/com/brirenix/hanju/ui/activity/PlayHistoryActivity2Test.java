/*
 * Checks watch history in two ways. The first test writes rows into the video_play_history_view
 * table and reads the history screen's lists. The second lets real player screens write history
 * for themselves, with AppStarter serving JSON from a temporary folder. Fragment 0 of
 * PlayHistoryActivity2 shows series and fragment 1 shows short videos, each in a history_recycler
 * list. Loads are awaited with idleUntil or inline polls, and tearDown stops the AppStarter if a
 * test made one and then closes the Room database.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.media.activity.VideoPoiActivity;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.model2.data.entity.dao.VideoPlayHistoryDao;
import com.brirenix.hanju.module.storage.LogDirectory;
import com.bsy.hz.AppStarter;
import com.bsy.hz.R;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.After;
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
import java.util.function.BooleanSupplier;

/**
 * Watch history: the page the person centre's history item opens lists the watched series
 * (latest first) from the history table, apart from short videos; deleting them all in edit mode
 * empties the series history only. What the players play is kept there, and the series detail
 * page plays on from the episode kept.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryActivity2Test {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Only the second test creates one, which is why tearDown checks it for null.
     */
    private AppStarter mStarter;

    /**
     * Inserts one history row by column name through the open helper's writable database,
     * bypassing the DAO. In these tests, type 0 rows land in the series list and type 1 in the
     * short-video list. watchTime sets the order, and seriesItemId is always 3, which is why
     * series titles end in 第3集. CONFLICT_ABORT makes the insert fail if the row clashes with an
     * existing one.
     */
    private void watched(String sid, String name, int type, long watchTime) {
        ContentValues values = new ContentValues();
        values.put("seriesItemId", 3);
        values.put("sid", sid);
        values.put("name", name);
        values.put("type", type);
        values.put("watchTime", watchTime);
        for (String column : new String[] {"lastPlayTime", "lastPlayEndTime", "totalDuration",
                "askFollowTime", "isWatchFinish"}) {
            values.put(column, 0);
        }
        MyApplication.getAppRoomDB().getOpenHelper().getWritableDatabase()
                .insert("video_play_history_view", SQLiteDatabase.CONFLICT_ABORT, values);
    }

    private static VideoPlayHistoryDao dao() {
        return MyApplication.getAppRoomDB().getVideoPlayHistoryDao();
    }

    /**
     * The same bounded poll used elsewhere (100 rounds of 50 ms), followed by one more idle so
     * views bound by the last callbacks exist.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first row's title in a fragment's history list, or null if no view sits at
     * position 0 when the wait ends.
     */
    private static String firstTitle(androidx.fragment.app.Fragment tab) throws InterruptedException {
        RecyclerView list = tab.getView().findViewById(R.id.history_recycler);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        View first = list.getLayoutManager().findViewByPosition(0);
        return first == null ? null : ((TextView) first.findViewById(R.id.title_text)).getText().toString();
    }

    @After
    public void tearDown() {
        if (mStarter != null) {
            mStarter.stop();
        }
        MyApplication.getAppRoomDB().close();
    }

    @Test
    public void theSeriesTabListsTheWatchedSeriesAndDeletesThem() throws Exception {
        // Two series are watched at 100 and 200, and a short video at 300. The series list should
        // show only 乙 and 甲, with 乙 first because its watchTime is larger.
        watched("s1", "甲", 0, 100);
        watched("s2", "乙", 0, 200);
        watched("v1", "短片", 1, 300);

        PlayHistoryActivity2 activity = Robolectric.buildActivity(PlayHistoryActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayHistoryActivity2.class)).setup().get();
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.history_recycler);
        // Same bounded poll, inline: idle until the list has rows, then idle once more before
        // reading positions.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("乙  第3集", ((TextView) first.findViewById(R.id.title_text)).getText().toString());

        // Edit mode, then select all, then delete; this acts on the series list shown in fragment
        // 0.
        activity.findViewById(R.id.edit_tv).performClick();
        activity.findViewById(R.id.follow_fragment_all_select_tv).performClick();
        activity.findViewById(R.id.follow_fragment_delete_tv).performClick();
        // Polls only the database and does not idle the looper, waiting until getSeriesHistory(0)
        // comes back empty or about five seconds pass.
        for (int i = 0; i < 100 && dao().getSeriesHistory(0).size() > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, dao().getSeriesHistory(0).size());
        // The type 1 row is untouched, so getShortVideoHistory(0) still returns exactly one entry.
        assertEquals(1, dao().getShortVideoHistory(0).size());
    }

    @Test
    public void aPlayedEpisodeAndVideoAreKeptAndTheDetailPagePlaysOnFromTheEpisode() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File data = mFolder.newFolder();
        mStarter = new AppStarter(data);
        // The series detail answer, sid 300 with episodes p1 and p2, is written under data before
        // any screen asks for it.
        new File(data, "api/series").mkdirs();
        Files.write(new File(data, "api/series/detail.json").toPath(), ("{\"series\":{\"sid\":\"300\",\"name\":\"甲\"},"
                + "\"playItems\":[{\"pid\":\"p1\",\"serialNo\":1},{\"pid\":\"p2\",\"serialNo\":2}]}").getBytes(StandardCharsets.UTF_8));
        // Episode 2 gets a one-byte file at its download path, and ShadowMediaPlayer reports that
        // source as 60,000 ms long, so the player shows 01:00 once it is ready.
        File file = new File(LogDirectory.getPath("p2"));
        Files.write(file.toPath(), new byte[] {1});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60_000, 0));

        // The downloaded episode 2 plays and is left; then a short video's page is opened and left.
        ActivityController<VideoPoiActivity> episode = Robolectric.buildActivity(VideoPoiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPoiActivity.class).putExtra("sid", "300").putExtra("seriesNo", 2)).setup();
        // Waiting for 01:00 ensures that playback got under way before the activity is paused,
        // stopped and destroyed in lifecycle order.
        idleUntil(() -> AppStarter.visibleTexts(episode.get()).contains("01:00"));
        episode.pause().stop().destroy();
        ActivityController<VideoShortTopPlayActivity> video = Robolectric.buildActivity(VideoShortTopPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoShortTopPlayActivity.class).putExtra("gvid", "g001")).setup();
        // The short video page counts as loaded once 示例作者 is on screen; only then is it torn down.
        idleUntil(() -> AppStarter.visibleTexts(video.get()).contains("示例作者"));
        video.pause().stop().destroy();

        PlayHistoryActivity2 history = Robolectric.buildActivity(PlayHistoryActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayHistoryActivity2.class)).setup().get();
        // Expects 甲  第2集: the history keeps episode 2, the one that was played, rather than the 3
        // that watched() writes.
        assertEquals("甲  第2集", firstTitle(history.getSupportFragmentManager().getFragments().get(0)));
        assertEquals("短视频 1", firstTitle(history.getSupportFragmentManager().getFragments().get(1)));

        HanjuDetailActivity detail = Robolectric.buildActivity(HanjuDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HanjuDetailActivity.class).putExtra("seriesId", "300")).setup().get();
        // The play button is read only once the detail has loaded and play_rl is enabled.
        idleUntil(() -> detail.findViewById(R.id.play_rl).isEnabled());
        detail.findViewById(R.id.play_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The detail page should resume at episode 2, the one kept in history; -1 would mean the
        // started intent had no seriesNo.
        assertEquals(2, shadowOf(detail).getNextStartedActivity().getIntExtra("seriesNo", -1));
    }
}

/*
 * Fills the app's Room database with download rows through cacheVideoDao, then opens
 * OfflineCacheActivity and VideoCacheItemActivity under Robolectric. The tests check the series
 * rows, the episode list, the intents a tap starts, and the colours a paused download's progress
 * bar draws. waitForRows polls each list until its adapter has items. Robolectric only records
 * started activities, so a test takes each intent with getNextStartedActivity and builds the next
 * activity from it. tearDown closes the database after every test.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.media.activity.VideoPoiActivity;
import com.brirenix.hanju.model.db.DownloadCacheView;
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.module.storage.LogDirectory;
import com.bsy.hz.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The offline cache: the finished downloads show as one row a series; tapping it opens
 * the series' cached episodes, and tapping a downloaded episode plays it in the offline player.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineCacheActivityTest {

    @After
    public void tearDown() {
        // Closes the database MyApplication hands out, after every test including failed ones.
        MyApplication.getAppRoomDB().close();
    }

    /**
     * Inserts a download row with state 2 and 1024 bytes cached. Every row gets sid "300" and
     * series name "甲", so rows from repeated calls group into one series. addTime equals serialNo,
     * so a later episode counts as added later.
     */
    private void cached(String pid, int serialNo) {
        DownloadCacheView video = new DownloadCacheView();
        video.setSid("300");
        video.setSeriesName("甲");
        video.setPid(pid);
        video.setSerialNo(serialNo);
        video.setState(2);
        video.setCacheLength(1024);
        video.setAddTime(serialNo);
        MyApplication.getAppRoomDB().cacheVideoDao().insert(video);
    }

    private static RecyclerView waitForRows(RecyclerView list) throws InterruptedException {
        // Up to 100 polls, 50 ms apart, until the adapter has items. The idle after the loop lets
        // the rows be laid out before findViewByPosition reads them.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void aCachedSeriesOpensItsEpisodesWhichPlayOffline() throws Exception {
        cached("p1", 1);
        cached("p2", 2);
        // Only p1 gets a one-byte file at LogDirectory's path and a saved PlayItemView pointing at
        // it, so only p1 has a play path.
        File video = new File(LogDirectory.getPath("p1"));
        Files.write(video.toPath(), new byte[] {1});
        PlayItemView item = new PlayItemView();
        item.setSid("300");
        item.setPid("p1");
        item.setSerialNo(1);
        item.setSrcUrl(video.getPath());
        item.save();

        OfflineCacheActivity activity = Robolectric.buildActivity(OfflineCacheActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OfflineCacheActivity.class)).setup().get();
        RecyclerView series = waitForRows(activity.findViewById(R.id.video_cache_recycler_view));
        assertEquals(1, series.getAdapter().getItemCount());
        View row = series.getLayoutManager().findViewByPosition(0);
        assertEquals("甲", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        // One row stands for the series, and its count "2个视频" comes from the two rows inserted for
        // sid "300".
        assertEquals("2个视频", ((TextView) row.findViewById(R.id.cache_info_tv)).getText().toString());

        row.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("300", open.getStringExtra("seriesId"));
        VideoCacheItemActivity episodes = Robolectric.buildActivity(VideoCacheItemActivity.class, open).setup().get();
        RecyclerView list = waitForRows(episodes.findViewById(R.id.item_rv));
        assertEquals(2, list.getAdapter().getItemCount());

        // Position 0 is p1 (serial 1), the episode with a play path. It opens VideoPoiActivity
        // with sid "300" and seriesNo 1.
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent play = shadowOf(episodes).getNextStartedActivity();
        assertEquals(VideoPoiActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("300", play.getStringExtra("sid"));
        assertEquals(1, play.getIntExtra("seriesNo", 0));
    }

    @Test
    public void aPausedDownloadDrawsItsProgressGrey() throws Exception {
        DownloadCacheView video = new DownloadCacheView();
        video.setSid("300");
        video.setSeriesName("甲");
        video.setPid("p1");
        video.setSerialNo(1);
        // State 4 with 512 of 1024 bytes, so the bar is half filled.
        video.setState(4);
        video.setCacheLength(512);
        video.setTotalLength(1024);
        MyApplication.getAppRoomDB().cacheVideoDao().insert(video);

        OfflineCacheActivity activity = Robolectric.buildActivity(OfflineCacheActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OfflineCacheActivity.class)).setup().get();
        RecyclerView series = waitForRows(activity.findViewById(R.id.video_cache_recycler_view));
        View progress = series.getLayoutManager().findViewByPosition(0).findViewById(R.id.cache_progress);
        List<Integer> colours = new ArrayList<>();
        // The Canvas subclass draws nothing and records the paint colour of each drawRoundRect
        // call in order, on a 100 × 10 bitmap.
        progress.draw(new Canvas(Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                colours.add(paint.getColor());
            }
        });
        // the background, then the part cached
        assertEquals(0xffbbbbbb, (int) colours.get(1));
    }

    @Test
    public void anEpisodeWithoutItsPlayPathOpensOnlyTheSeriesPage() throws Exception {
        // p2 has no saved PlayItemView and no file. Tapping it starts only the series page, with
        // seriesId "300" and seriesNo 2, and the null afterwards shows that no player was started
        // as well.
        cached("p2", 2);
        VideoCacheItemActivity episodes = Robolectric.buildActivity(VideoCacheItemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoCacheItemActivity.class).putExtra("seriesId", "300")).setup().get();
        RecyclerView list = waitForRows(episodes.findViewById(R.id.item_rv));

        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent online = shadowOf(episodes).getNextStartedActivity();
        assertEquals("300", online.getStringExtra("seriesId"));
        assertEquals(2, online.getIntExtra("seriesNo", 0));
        assertNull(shadowOf(episodes).getNextStartedActivity());
    }
}

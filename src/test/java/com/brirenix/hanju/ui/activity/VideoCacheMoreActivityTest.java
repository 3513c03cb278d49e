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
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.bsy.hz.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 58, choosing episodes to cache: the page the series page opens shows the series' episodes;
 * a signed-in user's tap on one that may be cached queues it at the default quality (720p, level
 * 2), and one that may not stays out of the queue.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCacheMoreActivityTest {

    @After
    public void tearDown() {
        UserSession.clear();
        MyApplication.getAppRoomDB().close();
    }

    private static void episode(String pid, int serialNo, int cache) {
        PlayItemView item = new PlayItemView();
        item.setSid("300");
        item.setPid(pid);
        item.setSerialNo(serialNo);
        item.setCache(cache);
        item.save();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aTappedEpisodeIsQueuedAtTheDefaultQuality() throws Exception {
        episode("p1", 1, 1);
        episode("p2", 2, 0);
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCacheMoreActivity.class)
                .putExtra("seriesId", "300").putExtra("seriesName", "甲")
                .putExtra(VideoCacheMoreActivity.SOURCE_PAGE, "剧集详情").putExtra("currentPlayPos", -1);
        VideoCacheMoreActivity activity = Robolectric.buildActivity(VideoCacheMoreActivity.class, intent).setup().get();
        idle();

        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_view).performClick();
        grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.item_view).performClick();
        idle();

        DownloadCacheView queued = MyApplication.getAppRoomDB().cacheVideoDao().findByPid("p1");
        assertEquals(2, queued.getLevel());
        assertEquals(0, queued.getState());
        assertNull(MyApplication.getAppRoomDB().cacheVideoDao().findByPid("p2"));
    }
}

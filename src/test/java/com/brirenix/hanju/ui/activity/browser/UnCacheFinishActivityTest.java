/*
 * Puts two downloads of one series into the Room table behind CacheVideoDao, one with state 1 and
 * one with state 0. It then opens the unfinished-downloads page and waits until the episodes are
 * listed. Next it taps the operation row and polls the table until both rows hold state 4,
 * checking that the button text turns from 全部暂停 into 全部开始. The row helper builds entries whose
 * series name and episode numbers the page is expected to show as 冬日 第N集.
 */
package com.brirenix.hanju.ui.activity.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model.db.DownloadCacheView;
import com.brirenix.hanju.model2.data.entity.dao.CacheVideoDao;
import com.bsy.hz.AppStarter;
import com.bsy.hz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Unfinished downloads: the page lists the episodes still downloading, and "pause all"
 * pauses every one of them in the download table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class UnCacheFinishActivityTest {

    @Test
    public void pauseAllPausesTheRunningDownloads() throws Exception {
        // The database comes from MyApplication, which the class is configured to run with.
        CacheVideoDao dao = MyApplication.getAppRoomDB().cacheVideoDao();
        dao.insert(row("p1", 1, 1));
        dao.insert(row("p2", 2, 0));

        UnCacheFinishActivity activity = Robolectric.buildActivity(UnCacheFinishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UnCacheFinishActivity.class)).setup().get();
        List<String> texts = AppStarter.visibleTexts(activity);
        // Waits for the second episode's label, reading texts again after each idle.
        for (int i = 0; i < 100 && !texts.contains("冬日 第2集"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            texts = AppStarter.visibleTexts(activity);
        }
        // The first episode is checked only after the wait for the second, and the whole list goes
        // into the failure message.
        assertTrue(texts.toString(), texts.contains("冬日 第1集"));
        TextView operation = activity.findViewById(R.id.operation_status_text);
        assertEquals("全部暂停", operation.getText().toString());

        activity.findViewById(R.id.operation_ll).performClick();
        // Polls only p2's state, up to about 5 s, and does not idle the main looper; p1 is
        // asserted afterwards without a wait of its own.
        for (int i = 0; i < 100 && dao.findByPid("p2").getState() != 4; i++) {
            Thread.sleep(50);
        }

        assertEquals(4, dao.findByPid("p1").getState());
        assertEquals(4, dao.findByPid("p2").getState());
        assertEquals("全部开始", operation.getText().toString());
    }

    private static DownloadCacheView row(String pid, int serialNo, int state) {
        DownloadCacheView row = new DownloadCacheView();
        row.setSid("s1");
        row.setPid(pid);
        row.setSeriesName("冬日");
        row.setSerialNo(serialNo);
        row.setState(state);
        // addTime reuses the episode number, so p1 is added before p2.
        row.setAddTime(serialNo);
        return row;
    }
}

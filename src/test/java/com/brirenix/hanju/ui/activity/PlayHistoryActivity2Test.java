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
import com.brirenix.hanju.model2.data.entity.dao.VideoPlayHistoryDao;
import com.bsy.hz.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 55, watch history: the page the person centre's history item opens lists the watched series
 * (latest first) from the history table, apart from short videos; deleting them all in edit mode
 * empties the series history only.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryActivity2Test {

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

    @After
    public void tearDown() {
        MyApplication.getAppRoomDB().close();
    }

    @Test
    public void theSeriesTabListsTheWatchedSeriesAndDeletesThem() throws Exception {
        watched("s1", "甲", 0, 100);
        watched("s2", "乙", 0, 200);
        watched("v1", "短片", 1, 300);

        PlayHistoryActivity2 activity = Robolectric.buildActivity(PlayHistoryActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayHistoryActivity2.class)).setup().get();
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.history_recycler);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("乙  第3集", ((TextView) first.findViewById(R.id.title_text)).getText().toString());

        activity.findViewById(R.id.edit_tv).performClick();
        activity.findViewById(R.id.follow_fragment_all_select_tv).performClick();
        activity.findViewById(R.id.follow_fragment_delete_tv).performClick();
        for (int i = 0; i < 100 && dao().getSeriesHistory(0).size() > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, dao().getSeriesHistory(0).size());
        assertEquals(1, dao().getShortVideoHistory(0).size());
    }
}

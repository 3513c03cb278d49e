package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model.db.helper.FavoriteDbHelper;
import com.bsy.hz.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 56, 追剧: the series a user follows are listed on the page the person centre's 追剧 item
 * opens, the latest followed first, with the edit button on.
 */
@RunWith(RobolectricTestRunner.class)
public class MyChaseDramaActivityTest {

    @After
    public void tearDown() {
        MyApplication.getAppRoomDB().close();
    }

    @Test
    public void theFollowedSeriesAreListedLatestFirst() throws Exception {
        FavoriteDbHelper.addFavorite("s1", "甲", null, 1, "更新至10集", "");
        Thread.sleep(5);
        FavoriteDbHelper.addFavorite("s2", "乙", null, 2, "更新至8集", "");

        MyChaseDramaActivity activity = Robolectric.buildActivity(MyChaseDramaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyChaseDramaActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.play_record_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("乙", ((TextView) first.findViewById(R.id.name_tv)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_tv).getVisibility());
    }
}

/*
 * Opens UpdateScheduleActivity with a selectDate extra against an ApiStandIn that serves the
 * sample data files. It then checks the day tabs, the pager position and the texts on screen.
 * setUp starts the server and points ServiceFactory at it before any activity is built, and
 * tearDown stops it.
 */
package com.brirenix.hanju.updateSchedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.network.ServiceFactory;
import com.bsy.hz.AppStarter;
import com.bsy.hz.R;
import com.bsy.hz.server.ApiStandIn;
import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.base.ui.view.HackyViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/**
 * The update schedule: the week's days become tabs, each day's page shows its series, and
 * the pager opens on the date the home block asks for ("selectDate").
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateScheduleActivityTest {

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // The sample folder is served in place, resolved against the working directory of the test
        // run.
        mStandIn = new ApiStandIn(0, new File("stubs/com/bsy/hz/server/data"));
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void theAskedDayShowsItsSeries() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateScheduleActivity.class)
                .putExtra("selectDate", "2026-12-13");
        UpdateScheduleActivity activity = Robolectric.buildActivity(UpdateScheduleActivity.class, intent).setup().get();
        RecyclerView tabs = activity.findViewById(R.id.update_time_rv);
        // Polls up to 100 times, 50 ms apart, until the tab list has items, idling the looper each
        // round to deliver the schedule answer. One more idle afterwards lets the selected page
        // show its series.
        for (int i = 0; i < 100 && tabs.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The sample schedule gives three day tabs, and the asked date is expected on the first
        // page, at position 0.
        assertEquals(3, tabs.getAdapter().getItemCount());
        assertEquals(0, ((HackyViewPager) activity.findViewById(R.id.update_series_view_pager)).getCurrentItem());
        // visibleTexts gathers the texts on screen. The series name and its update time show that
        // the asked day's page is filled, and the whole list becomes the failure message.
        List<String> texts = AppStarter.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("周日剧"));
        assertTrue(texts.toString(), texts.contains("20:00 更新"));
    }
}

package com.brirenix.hanju.updateSchedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.updateSchedule.model.ScheduleDataHelper;
import com.brirenix.hanju.updateSchedule.model.ScheduleSeriesViewModel;
import com.brirenix.hanju.updateSchedule.model.bean.ScheduleTimeReg;
import com.brirenix.hanju.updateSchedule.model.bean.SvrScheduleResult;
import com.bsy.hz.server.ApiStandIn;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 16: the update schedule loads the week from the server; each day becomes a tab in order,
 * today's selected, and each day carries its series.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleSeriesViewModelTest {

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mStandIn = new ApiStandIn(0, new File("stubs/com/bsy/hz/server/data"));
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void theWeekLoadsIntoDayTabsWithTodaySelected() throws Exception {
        ScheduleSeriesViewModel viewModel = new ScheduleSeriesViewModel();
        List<SvrScheduleResult> results = new ArrayList<>();
        viewModel.getSchedules().observeForever(new ResultObserver<SvrScheduleResult>() {
            @Override
            public void onSuccess(SvrScheduleResult data) {
                results.add(data);
            }
        });

        viewModel.loadSchedule();
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        SvrScheduleResult result = results.get(0);
        List<ScheduleTimeReg> days = ScheduleDataHelper.toTimeRegs(result.getSchedules());
        assertEquals(3, days.size());
        assertEquals("2026-12-14", days.get(1).getDate());
        assertEquals("周一", days.get(1).getWeek());
        assertTrue(days.get(1).isSelected());
        assertFalse(days.get(0).isSelected());
        assertEquals("示例剧 2", result.getSchedules().get(1).getPlans().get(1).getSeries().getName());
    }
}

package com.brirenix.hanju.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirenix.hanju.api.ApiDomain;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.point.model.bean.SvrPointInfo;
import com.brirenix.hanju.point.model.bean.TaskType;
import com.bsy.hz.server.ApiStandIn;
import com.google.gson.Gson;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The task centre's points info sets each task's state and today's points; a launch from
 * the launcher leaves the day's launch to be sent once signed in, and a launch the server took is
 * not sent again that day.
 */
@RunWith(RobolectricTestRunner.class)
public class PointManagerTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;
    private File mData;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mData = mFolder.newFolder();
        mStandIn = new ApiStandIn(0, mData);
        mStandIn.start();
        ApiDomain.setDomain(mStandIn.getUrl());
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
        UserSession.clear();
    }

    @Test
    public void pointsInfoSetsTheTasksAndTodaysPoints() {
        SvrPointInfo info = new Gson().fromJson("{\"pointBalance\":120,"
                + "\"dailyTasks\":[{\"type\":\"checkin\",\"title\":\"签到\",\"cpCount\":1,\"cpLimit\":1,\"cpPoint\":10},"
                + "{\"type\":\"vaplay\",\"title\":\"看广告\",\"cpCount\":2,\"cpLimit\":5,\"cpPoint\":20,\"rpts\":40},"
                + "{\"type\":\"unknown\",\"cpCount\":1,\"cpLimit\":1,\"cpPoint\":5}],"
                + "\"newbieTasks\":[{\"type\":\"uic\",\"cpCount\":1,\"cpLimit\":1,\"cpPoint\":50},"
                + "{\"type\":\"uibm\",\"cpCount\":0,\"cpLimit\":1,\"cpPoint\":50}]}", SvrPointInfo.class);

        PointManager.getInstance().update(info);

        // The expected sum counts every daily task, the unknown type included: 10 for checkin and
        // 5 for the unknown one. The 40 for vaplay equals both its rpts and its cpCount 2 times
        // cpPoint 20, so this check alone cannot tell which of the two is counted.
        assertEquals(10 + 40 + 5, PointManager.getInstance().getTodayPoints());
        // The maximum matches cpLimit times cpPoint for each daily task: 1 × 10, then 5 × 20, then
        // 1 × 5.
        assertEquals(10 + 100 + 5, PointManager.getInstance().getDailyMaxPoints());
        // Only uic counts: its cpCount 1 reaches its cpLimit 1, while uibm is at 0 of 1.
        assertEquals(1, PointManager.getInstance().getNewbieFinishedCount());
        assertTrue(TaskType.CHECKIN.isComplete());
        assertFalse(TaskType.VAPLAY.isComplete());
        assertTrue(TaskType.VAPLAY.canPickUp());
        assertEquals(40, TaskType.VAPLAY.getPendingPoints());
        assertFalse(TaskType.UIBM.isComplete());
    }

    @Test
    public void theDaysLaunchIsSentOnceSignedInAndNotAgain() throws Exception {
        PointManager manager = PointManager.getInstance();
        // Started before any sign-in, so nothing is pending yet.
        manager.start();
        assertFalse(manager.hasPendingPoint());

        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
        // No call is made between the sign-in and this check, so the manager must react to
        // saveLoginResult by itself.
        assertTrue(manager.hasPendingPoint());

        manager.submitPoint();
        // Polls for up to 100 rounds of 50 ms. Idling the main looper each round runs the reply
        // callbacks posted there, which a plain sleep would leave queued.
        for (int i = 0; i < 100 && !manager.isDailyLaunched(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(manager.isDailyLaunched());
        assertTrue(new File(mData, "posted/api/point/daily_launch.json").isFile());
        // A second start on the same day must not raise the launch again once the server took it.
        manager.start();
        assertFalse(manager.hasPendingPoint());
    }

    @Test
    public void aLaunchTheServerRefusesStaysPending() throws Exception {
        File answer = new File(mData, "api/point/daily_launch.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"rescode\":10001}".getBytes(StandardCharsets.UTF_8));
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
        PointManager manager = PointManager.getInstance();
        manager.start();

        manager.submitPoint();
        // A refusal changes nothing observable, so there is no condition to wait on; the reply
        // simply gets 40 rounds of 50 ms, about two seconds.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(manager.isDailyLaunched());
        assertTrue(manager.hasPendingPoint());
    }
}

/*
 * Opens TaskActivity under MyApplication against an ApiStandIn whose answers setUp writes into a
 * temporary folder before starting it. The default info answer leaves the single checkin task at
 * cpCount 0 of 1, which is the state in which the activity checks in. The checkin answer then
 * grants 10 points. Each test signs in and builds the activity through its full start-up with
 * setup(). It then idles the main looper in 50 ms rounds until the server's replies show on
 * screen.
 */
package com.brirenix.hanju.point;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.network.ServiceFactory;
import com.bsy.hz.AppStarter;
import com.bsy.hz.R;
import com.bsy.hz.server.ApiStandIn;
import com.google.gson.Gson;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * The task centre the person centre's sign button opens: it shows the user's points and,
 * while the day's check-in isn't done, checks in and tells the points it earned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class TaskActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;
    private File mData;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mData = mFolder.newFolder();
        // The balance of 120 is what the first test expects points_num_tv to show.
        write("api/point/info.json", "{\"pointBalance\":120,\"ptmall\":1,\"dailyTasks\":[{\"type\":\"checkin\","
                + "\"title\":\"每日签到\",\"cpCount\":0,\"cpLimit\":1,\"cpPoint\":10}]}");
        // The pointCount of 10 is the number the toast is expected to repeat.
        write("api/point/checkin.json", "{\"success\":true,\"pointCount\":10}");
        mStandIn = new ApiStandIn(0, mData);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        // Clearing the session keeps this sign-in from leaking into the next test.
        UserSession.clear();
        mStandIn.stop();
    }

    private void write(String path, String json) throws Exception {
        File file = new File(mData, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theCentreShowsThePointsAndChecksIn() throws Exception {
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class);
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class, intent).setup().get();
        // Waits for the first toast, up to 100 rounds of 50 ms. No toast means the check-in reply
        // never arrived.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("哇～签到获得10积分，明天继续哦！", ShadowToast.getTextOfLatestToast());
        assertEquals("120", ((TextView) activity.findViewById(R.id.points_num_tv)).getText().toString());
    }

    @Test
    @Config(application = MyApplication.class, qualifiers = "h2000dp")
    public void eachTimeLimitedTaskIsListedOnce() throws Exception {
        // Overwrites the setUp answer before the activity starts, adding two limited tasks next to
        // the daily checkin.
        write("api/point/info.json", "{\"pointBalance\":120,\"ptmall\":1,\"limitedTasks\":["
                + "{\"type\":\"uic\",\"title\":\"完善资料\",\"cpCount\":0,\"cpLimit\":1,\"cpPoint\":20},"
                + "{\"type\":\"uibm\",\"title\":\"绑定手机\",\"cpCount\":0,\"cpLimit\":1,\"cpPoint\":30}],"
                + "\"dailyTasks\":[{\"type\":\"checkin\",\"title\":\"每日签到\",\"cpCount\":0,\"cpLimit\":1,\"cpPoint\":10}]}");
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class);
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class, intent).setup().get();
        // Waits until the second limited task is visible before counting.
        for (int i = 0; i < 100 && !AppStarter.visibleTexts(activity).contains("绑定手机"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> texts = AppStarter.visibleTexts(activity);
        // A frequency of exactly one catches a task that is listed twice, which a contains check
        // would miss.
        assertEquals(1, Collections.frequency(texts, "完善资料"));
        assertEquals(1, Collections.frequency(texts, "绑定手机"));
    }
}

/*
 * Opens HotCategoryVideoMoreDialogFragment over a bare FragmentActivity through
 * DialogFragmentCenter, passing a SvrRecommendHotVideoItem parsed from JSON as the videoItem
 * argument, and taps the report entry. The intent the host receives is built into
 * ShortVideoReportActivity, which is filled in and submitted to an ApiStandIn server through
 * ServiceFactory. The test polls until the report page is finishing, then reads the request body
 * that the server recorded in the data folder. setUp signs a user in before any screen is built;
 * tearDown clears the session and stops the server.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.HotCategoryVideoMoreDialogFragment;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * "举报" in a short video's more-menu opens the report page for that video and its
 * author; the reason and text chosen there go to the server and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoReportActivityTest {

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
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
        // Signed in with uid 7 and token t before any screen exists, so the report goes out as
        // that user.
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
    }

    @After
    public void tearDown() {
        UserSession.clear();
        mStandIn.stop();
    }

    @Test
    public void aReportFromTheVideoMenuGoesToTheServer() throws Exception {
        // A plain FragmentActivity hosts the menu, so its shadow captures the intent that the
        // report entry starts.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        // gvid v9 and author 小金 are expected to reappear in the report page's heading and in the
        // posted body.
        args.putSerializable("videoItem", new Gson().fromJson("{\"gvid\":\"v9\",\"author\":{\"name\":\"小金\"}}",
                SvrRecommendHotVideoItem.class));
        HotCategoryVideoMoreDialogFragment menu = new DialogFragmentCenter(host)
                .show(HotCategoryVideoMoreDialogFragment.class, null, args);
        // Idled so the dialog fragment has created its view before getView() is read.
        shadowOf(Looper.getMainLooper()).idle();
        menu.getView().findViewById(R.id.hot_category_video_report_ll).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();

        ShortVideoReportActivity report = Robolectric.buildActivity(ShortVideoReportActivity.class, intent).setup().get();
        // The heading is built around the author's name taken from the video item.
        assertEquals("你认为小金的视频有什么问题", ((TextView) report.findViewById(R.id.video_report_from)).getText().toString());
        ((EditText) report.findViewById(R.id.report_details)).setText("画面不适");
        report.findViewById(R.id.report_button).performClick();
        // Polls up to 100 rounds of 50 ms, idling the main looper each time, until the submit's
        // outcome finishes the page.
        for (int i = 0; i < 100 && !report.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertTrue(report.isFinishing());
        // The recorded body is read as UTF-8 so that the Chinese detail text compares correctly.
        String posted = new String(Files.readAllBytes(new File(mData, "posted/api/video/report.json").toPath()),
                StandardCharsets.UTF_8);
        // Checks substrings rather than the whole JSON, so field order and extra fields don't
        // matter; type 1 is expected even though the test picks no reason on screen.
        assertTrue(posted, posted.contains("\"gvid\":\"v9\"") && posted.contains("\"type\":1") && posted.contains("画面不适"));
    }
}

/*
 * Confirms a QR-code login under Robolectric against an ApiStandIn server. The scanned message
 * holds a full URL on that server, not a path. confirm() builds the screen, taps confirm, and
 * polls until the screen either finishes or shows the failure layout, so one helper serves both
 * outcomes. A test that wants a refusal writes the confirm answer file before calling it.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brirenix.hanju.network.ServiceFactory;
import com.bsy.hz.R;
import com.bsy.hz.server.ApiStandIn;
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
 * QR-code login: confirming posts to the address the scanned code held; the screen closes
 * when the server accepts and shows the failure notice when it refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmQRCodeLoginActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;
    private File mData;

    @Before
    public void setUp() throws Exception {
        // The context holder is set before the screen is built.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mData = mFolder.newFolder();
        mStandIn = new ApiStandIn(0, mData);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    private ConfirmQRCodeLoginActivity confirm() throws Exception {
        // The message extra is the address the confirmation goes to, with its code in the query;
        // the action extra is 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmQRCodeLoginActivity.class)
                .putExtra("message", mStandIn.getUrl() + "/api/qrlogin/confirm?code=tv42")
                .putExtra("action", 1);
        ConfirmQRCodeLoginActivity activity = Robolectric.buildActivity(ConfirmQRCodeLoginActivity.class, intent)
                .setup().get();
        activity.findViewById(R.id.confirm_button).performClick();
        // Stops as soon as either outcome appears, or after about five seconds, when the tests'
        // own assertions fail.
        for (int i = 0; i < 100 && !activity.isFinishing()
                && activity.findViewById(R.id.layout_qrcode_login_fail).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return activity;
    }

    @Test
    public void anAcceptedConfirmationClosesTheScreen() throws Exception {
        ConfirmQRCodeLoginActivity activity = confirm();

        assertTrue(activity.isFinishing());
        // The test expects the server to record the posted body under posted/ at the request path,
        // so the file shows the confirmation reached it.
        assertTrue(new File(mData, "posted/api/qrlogin/confirm.json").exists());
    }

    @Test
    public void aRefusedConfirmationShowsTheFailure() throws Exception {
        // The answer file path mirrors the request path with .json added. Its rescode of 1 is
        // expected to leave the screen open and show the failure.
        File answer = new File(mData, "api/qrlogin/confirm.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"rescode\":1}".getBytes(StandardCharsets.UTF_8));

        ConfirmQRCodeLoginActivity activity = confirm();

        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_qrcode_login_fail).getVisibility());
    }
}

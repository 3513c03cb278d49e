/*
 * Drives the redeem-code screen against a local ApiStandIn server that answers from JSON files
 * under a temporary folder and, as the assertions rely on, records each posted body under posted/
 * in that same folder. setUp initialises the app context, starts the server and points
 * ServiceFactory at it, and tearDown stops it, so each test gets its own folder and server. redeem
 * types a code, taps submit and waits until the screen either finishes or shows a result. The
 * tests then read the posted file or the result text.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * Redeem code: the code goes to the server, which decides; a refused code shows the
 * server's reason and keeps the screen, an accepted one closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class VipExchangeCodeActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;
    /**
     * Root folder the server reads its answers from; a test writes api/... files here before the
     * request is made and reads posted/... files afterwards.
     */
    private File mData;

    @Before
    public void setUp() throws Exception {
        // Initialised before the server and activity exist, so code that reaches the app context
        // through AppContextHolder finds it.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mData = mFolder.newFolder();
        mStandIn = new ApiStandIn(0, mData);
        mStandIn.start();
        // Network calls go to the address getUrl reports once the server has started, so the
        // activity's requests reach this server.
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    /**
     * Polls up to 100 times with 50 ms sleeps (about 5 s) while the activity is neither finishing
     * nor showing exchange_result_tv. It returns the activity in whatever state the loop ended, so
     * a timeout shows up as a failed assertion in the caller.
     */
    private VipExchangeCodeActivity redeem(String code) throws Exception {
        VipExchangeCodeActivity activity = Robolectric.buildActivity(VipExchangeCodeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.exchange_code_et)).setText(code);
        activity.findViewById(R.id.exchange_submit_tv).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing()
                && activity.findViewById(R.id.exchange_result_tv).getVisibility() != View.VISIBLE; i++) {
            // idle runs the main-thread work queued so far, and the sleep gives work outside the
            // main looper time to finish before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return activity;
    }

    @Test
    public void anAcceptedCodeClosesTheScreen() throws Exception {
        // No answer file is written, so this test depends on the server's reply without a file
        // counting as accepted.
        VipExchangeCodeActivity activity = redeem("HZ2026");

        assertTrue(activity.isFinishing());
        // The posted body is only checked to contain the code, not for its exact form.
        String posted = new String(Files.readAllBytes(new File(mData, "posted/api/vip/exchange_code.json").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(posted.contains("HZ2026"));
    }

    @Test
    public void aRefusedCodeShowsTheReason() throws Exception {
        File answer = new File(mData, "api/vip/exchange_code.json");
        answer.getParentFile().mkdirs();
        // rescode 2 with a message is the refused answer; the message is expected verbatim in
        // exchange_result_tv.
        Files.write(answer.toPath(), "{\"rescode\":2,\"message\":\"兑换码已使用\"}".getBytes(StandardCharsets.UTF_8));

        VipExchangeCodeActivity activity = redeem("USED01");

        assertFalse(activity.isFinishing());
        assertEquals("兑换码已使用", ((TextView) activity.findViewById(R.id.exchange_result_tv)).getText().toString());
    }

    @Test
    public void anEmptyCodeIsNotSent() throws Exception {
        VipExchangeCodeActivity activity = Robolectric.buildActivity(VipExchangeCodeActivity.class).setup().get();

        // No text is set, so the code field is empty; a single idle is enough because nothing
        // should reach the network.
        activity.findViewById(R.id.exchange_submit_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        // The missing posted file shows that no request reached the server.
        assertFalse(new File(mData, "posted/api/vip/exchange_code.json").exists());
    }
}

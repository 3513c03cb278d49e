/*
 * Checks the V享 purchase page against a local ApiStandIn server fed from a temporary folder. The
 * test writes a one-product pay_display answer, waits until the pay button shows that product's
 * price, taps the button while signed out and checks that no pay_order body was posted.
 * UserSession.clear in setUp makes every run start signed out, and tearDown stops the server.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.brirenix.hanju.app.UserSession;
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
 * Buying V享: the page shows the server's products and prices; a signed-out user's tap on
 * pay goes to sign-in and places no order.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPayActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;
    private File mData;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // Clearing here is what makes the later tap a signed-out tap; a session left from earlier
        // would change which path the tap takes.
        UserSession.clear();
        mData = mFolder.newFolder();
        mStandIn = new ApiStandIn(0, mData);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void aSignedOutTapOnPayPlacesNoOrder() throws Exception {
        File answer = new File(mData, "api/vip/pay_display.json");
        answer.getParentFile().mkdirs();
        // discountPrice 15 is the value the button is expected to show once it is formatted
        // through vip_pay_button_amount_text.
        Files.write(answer.toPath(), "{\"products\":[{\"pid\":\"m1\",\"name\":\"月卡\",\"description\":\"30天\",\"discountPrice\":\"15\"}]}"
                .getBytes(StandardCharsets.UTF_8));

        VipPayActivity activity = Robolectric.buildActivity(VipPayActivity.class).setup().get();
        TextView pay = activity.findViewById(R.id.pay_text_view);
        String price = activity.getString(R.string.vip_pay_button_amount_text, "15");
        // Up to 100 turns of 50 ms wait for the products answer to arrive and the button text to
        // change to the expected price.
        for (int i = 0; i < 100 && !price.equals(pay.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(price, pay.getText().toString());

        pay.performClick();
        // A fixed 20 turns (about 1 s) give any order request time to be posted before the test
        // checks that none was; there is no condition to stop on, since the test expects nothing
        // to happen.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(new File(mData, "posted/api/vip/pay_order.json").exists());
    }
}

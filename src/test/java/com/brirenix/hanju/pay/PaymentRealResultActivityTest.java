/*
 * Opens PaymentRealResultActivity for one order and checks what it shows after asking an
 * ApiStandIn for the order's pay state. open builds the launch intent with the trade number,
 * channel code and product id. waitFor drains the looper in 50 ms steps until a toast appears, the
 * success panel becomes visible, or time runs out. With no pay_state answer written, the page
 * times out: it toasts the timeout text, keeps the in-progress panel, and closes on back. With
 * payState and rechargeState both 1, it shows the success panel with the amount paid.
 */
package com.brirenix.hanju.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The pay result: the page asks the server for the order's state; an order the server
 * doesn't report paid never shows success, a granted one shows what it bought.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentRealResultActivityTest {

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
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    private PaymentRealResultActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentRealResultActivity.class)
                .putExtra("product_trade_number", "T100")
                .putExtra("pay_channel_code", 1001)
                .putExtra("pay_pid", "p1");
        return Robolectric.buildActivity(PaymentRealResultActivity.class, intent).setup().get();
    }

    /**
     * Each second allowed is 20 rounds of 50 ms; the loop ends early on the first toast or once
     * result_success_rl is visible, and does not tell the caller which happened.
     */
    private void waitFor(PaymentRealResultActivity activity, int seconds) throws Exception {
        for (int i = 0; i < seconds * 20 && ShadowToast.getLatestToast() == null
                && activity.findViewById(R.id.result_success_rl).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void anUnpaidOrderTimesOutWithoutSuccess() throws Exception {
        PaymentRealResultActivity activity = open();
        // 15 s are allowed, so the page's own timeout has to fall within that window for the toast
        // to be seen.
        waitFor(activity, 15);

        assertEquals(activity.getString(R.string.vip_pay_result_request_time_out), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.result_success_rl).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_doing_rl).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGrantedOrderShowsWhatItBought() throws Exception {
        // pay_state.json is written before open, so the page's very first request already finds
        // the order paid and granted.
        File answer = new File(mData, "api/vip/pay_state.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"payState\":1,\"rechargeState\":1,"
                + "\"detail\":{\"title\":\"月卡\",\"payAmount\":\"15\",\"expectExpire\":1}}").getBytes(StandardCharsets.UTF_8));

        PaymentRealResultActivity activity = open();
        waitFor(activity, 10);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_success_rl).getVisibility());
        // The amount line must equal vip_recharge_success_amount formatted with the detail's
        // payAmount of 15.
        assertEquals(activity.getString(R.string.vip_recharge_success_amount, "15"),
                ((TextView) activity.findViewById(R.id.pay_amount_text)).getText().toString());
        // Unlike the timed-out case, a successful result leaves the page open.
        assertFalse(activity.isFinishing());
    }
}

/*
 * Exercises VipPayActivity and the TransactionRecordActivity it opens, against an ApiStandIn
 * serving a fresh temporary folder for each test. Each test writes the answer files it needs under
 * api/vip/ and checks posted requests through files under posted/. The user is signed out before
 * every test. The records test hides the answer file partway through so that the next page request
 * fails, then restores it.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Buying V享: the page shows the server's products and prices; a signed-out user's tap on
 * pay goes to sign-in and places no order; the bill button opens the transaction records, a page
 * at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPayActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;
    /**
     * A new subfolder for each test, so answers written in one test are not visible to another.
     */
    private File mData;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // Signed out, so a tap on pay has to go to sign-in rather than place an order.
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
        // The nested directories have to exist before Files.write can create the file.
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"products\":[{\"pid\":\"m1\",\"name\":\"月卡\",\"description\":\"30天\",\"discountPrice\":\"15\"}]}"
                .getBytes(StandardCharsets.UTF_8));

        VipPayActivity activity = Robolectric.buildActivity(VipPayActivity.class).setup().get();
        TextView pay = activity.findViewById(R.id.pay_text_view);
        // The button text is the amount string formatted with "15", which matches the product's
        // discountPrice.
        String price = activity.getString(R.string.vip_pay_button_amount_text, "15");
        for (int i = 0; i < 100 && !price.equals(pay.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(price, pay.getText().toString());

        pay.performClick();
        // There is nothing to wait for here, so it runs a fixed 20 rounds (about a second) before
        // checking that no order was posted.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(new File(mData, "posted/api/vip/pay_order.json").exists());
    }

    @Test
    public void aRecordsPageThatFailsIsAskedForAgainOnTheNextScroll() throws Exception {
        // Twenty records numbered A1 to A20; the list shows 10 after the first load and 20 after
        // the second, so they arrive ten at a time.
        StringBuilder records = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            records.append(i > 1 ? "," : "").append("{\"title\":\"月卡\",\"payAmount\":\"15\",\"tradeNo\":\"A")
                    .append(i).append("\",\"tradeType\":1}");
        }
        File answer = new File(mData, "api/vip/trans_records.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"_page\":\"records\",\"records\":[" + records + "]}")
                .getBytes(StandardCharsets.UTF_8));
        // Renaming the answer file to this path hides it from the server, so the next records
        // request fails.
        File away = new File(mData, "trans_records.json");

        VipPayActivity pay = Robolectric.buildActivity(VipPayActivity.class).setup().get();
        pay.findViewById(R.id.history_bill_button).performClick();
        // The intent the bill button started is used to build the records activity.
        Intent next = shadowOf(pay).getNextStartedActivity();
        TransactionRecordActivity activity = Robolectric.buildActivity(TransactionRecordActivity.class, next).setup().get();
        RecyclerView list = activity.findViewById(R.id.transaction_record_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        // Page 2 fails (the network is down), then comes back: the next scroll asks for it again.
        assertTrue(answer.renameTo(away));
        // Robolectric does not lay out views on its own, so the list is measured and laid out at
        // 1080 by 800 to let scrolling reach its end.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 800);
        // A very large scroll reaches the bottom and triggers the request for page 2.
        list.scrollBy(0, 100000);
        waitFor(() -> "请求出错404".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请求出错404", ShadowToast.getTextOfLatestToast());
        // The failed page adds nothing, so the list still holds the first ten records.
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(away.renameTo(answer));
        // With the file back in place, a one-pixel scroll produces another scroll event, and the
        // list asks for page 2 again.
        list.scrollBy(0, -1);
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        assertEquals(20, list.getAdapter().getItemCount());
    }

    /**
     * Same polling as the other tests: at most 100 rounds of idle plus 50 ms, ending without
     * failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}

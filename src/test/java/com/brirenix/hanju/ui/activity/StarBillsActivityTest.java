/*
 * Opens StarBillsActivity for star 9 and checks that its gift tab shows what the server answered:
 * the popularity value, the fans' experience value and the number of bill rows. setUp writes a
 * single bills.json answer into a temporary folder and starts ApiStandIn on that folder. It then
 * points ServiceFactory at the server, so the activity's first request goes there. The test idles
 * the main looper until the popularity text appears, and tearDown stops the server after every
 * test.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
 * Star bills: the gift tab loads the star's first page of gift bills and shows the star's
 * popularity and fans' experience that come with it.
 */
@RunWith(RobolectricTestRunner.class)
public class StarBillsActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        // The holder gets the Robolectric application before any activity is built, so app code
        // that reads it finds a context.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File data = mFolder.newFolder();
        File bills = new File(data, "api/star/bills.json");
        bills.getParentFile().mkdirs();
        // The values 1234 and 56 and the two empty list entries are the exact values asserted at
        // the end of the test.
        Files.write(bills.toPath(), ("{\"type\":1,\"more\":0,\"bean\":{\"pop\":1234,\"exp\":56},"
                + "\"list\":[{},{}]}").getBytes(StandardCharsets.UTF_8));
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        // This must come after start(), because getUrl() is only read once the server runs.
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void theGiftTabShowsTheStarsTotalsAndBills() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarBillsActivity.class).putExtra("star_id", 9);
        StarBillsActivity activity = Robolectric.buildActivity(StarBillsActivity.class, intent).setup().get();
        TextView pop = activity.findViewById(R.id.popular_value_tv);
        // Polls for up to 100 rounds of 50 ms, about 5 s. The answer arrives off the main thread,
        // and only idling the main looper lets it reach the views; the loop stops early once the
        // text reads 1234.
        for (int i = 0; i < 100 && !"1234".equals(pop.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals("1234", pop.getText().toString());
        assertEquals("56", ((TextView) activity.findViewById(R.id.fans_exp_tv)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.bills_rv);
        // The two empty objects in "list" are expected to become two adapter items.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}

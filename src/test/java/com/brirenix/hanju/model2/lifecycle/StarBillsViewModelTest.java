/*
 * Checks StarBillsViewModel's paging of a star's bills against one bills.json answer served by an
 * ApiStandIn: type 1, more 1, a bean with pop 520 and exp 13, and a list of two empty items. The
 * first test loads with a null offset and true, and expects a first page carrying the type, the
 * bean and both items, with more to come. The second loads from offset 20 with false and expects a
 * page not marked first. await waits for a response whose data is set.
 */
package com.brirenix.hanju.model2.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirenix.hanju.model2.data.bean.BillsPage;
import com.brirenix.hanju.network.ServiceFactory;
import com.bsy.hz.server.ApiStandIn;
import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.network.response.NetworkResponse;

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
 * A star's bills: the first page brings the star's totals and its bills; a later page
 * (from an offset) is not the first, and the last page says no more follow.
 */
@RunWith(RobolectricTestRunner.class)
public class StarBillsViewModelTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File data = mFolder.newFolder();
        File bills = new File(data, "api/star/bills.json");
        bills.getParentFile().mkdirs();
        Files.write(bills.toPath(), ("{\"type\":1,\"more\":1,\"bean\":{\"pop\":520,\"exp\":13},"
                + "\"list\":[{},{}]}").getBytes(StandardCharsets.UTF_8));
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void theFirstPageBringsTheTotalsAndTheBills() throws Exception {
        StarBillsViewModel viewModel = new StarBillsViewModel();

        viewModel.loadBills(7, 1, null, true);

        BillsPage page = await(viewModel);
        assertTrue(page.isFirstPage());
        assertEquals(1, page.getType());
        assertEquals(Integer.valueOf(520), page.getBean().getPop());
        assertEquals(2, page.getItems().size());
        // The answer's more 1 is what surfaces as getHasMore true.
        assertTrue(page.getHasMore());
    }

    @Test
    public void aPageFromAnOffsetIsNotTheFirst() throws Exception {
        StarBillsViewModel viewModel = new StarBillsViewModel();

        // The same answer is served as in the first test, so only the offset 20 and the false flag
        // can make isFirstPage false.
        viewModel.loadBills(7, 1, 20, false);

        assertFalse(await(viewModel).isFirstPage());
    }

    /**
     * Polls getBillsData up to 60 times, 50 ms apart, passing over any response whose data is
     * still null; it returns null if nothing arrives, and the caller then fails with a
     * NullPointerException.
     */
    private static BillsPage await(StarBillsViewModel viewModel) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            NetworkResponse<BillsPage> response = viewModel.getBillsData().getValue();
            if (response != null && response.data != null) {
                return response.data;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }
}

package com.brirenix.hanju.model2.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirenix.hanju.model2.data.bean.SeriesCateResult;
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
 * Job 10, browsing series by filters: a page brings the filter groups and its series, and the
 * list ends (the empty view may show) only when the server says no more pages follow.
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesCateViewModelTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File data = mFolder.newFolder();
        File series = new File(data, "api/category/series.json");
        series.getParentFile().mkdirs();
        Files.write(series.toPath(), ("{\"_page\":\"seriesList\",\"_pageSize\":2,\"groups\":[{}],"
                + "\"seriesList\":[{\"sid\":\"1\"},{\"sid\":\"2\"},{\"sid\":\"3\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void aPageWithMoreToComeIsNotTheEnd() throws Exception {
        SeriesCateResult result = load(1);

        assertEquals(1, result.getPage());
        assertEquals(2, result.getSeriesList().size());
        assertEquals(1, result.getData().getGroups().size());
        assertFalse(result.isFinished());
    }

    @Test
    public void theLastPageEndsTheList() throws Exception {
        SeriesCateResult result = load(2);

        assertEquals(1, result.getSeriesList().size());
        assertTrue(result.isFinished());
    }

    private static SeriesCateResult load(int page) throws InterruptedException {
        SeriesCateViewModel viewModel = new SeriesCateViewModel();
        viewModel.loadCateSeries(1, null, null, null, page, true);
        for (int i = 0; i < 60; i++) {
            NetworkResponse<SeriesCateResult> response = viewModel.getCateSeries().getValue();
            if (response != null && response.data != null) {
                return response.data;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }
}

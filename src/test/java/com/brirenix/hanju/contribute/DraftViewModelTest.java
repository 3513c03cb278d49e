/*
 * Loads the draft list twice through DraftViewModel and collects each successful result the
 * LiveData delivers. The local server serves the checked-in files under
 * stubs/com/bsy/hz/server/data. The first call passes no page and no type and must come back as a
 * refresh of page 1 with type -1, ten items and more to follow. The second asks for page 2 and
 * type 3 and gets the last two items. Each result is awaited before the next call, so pages holds
 * them in call order.
 */
package com.brirenix.hanju.contribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirenix.hanju.contribute.model.DraftViewModel;
import com.brirenix.hanju.contribute.model.bean.DraftListBean;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.network.ServiceFactory;
import com.bsy.hz.server.ApiStandIn;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's drafts load page by page; a load without a page refreshes the list from page
 * 1, and the last page says no more follow.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftViewModelTest {

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // The path is relative, so it resolves against the working directory the tests run in.
        mStandIn = new ApiStandIn(0, new File("stubs/com/bsy/hz/server/data"));
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void draftsLoadPageByPage() throws Exception {
        DraftViewModel viewModel = new DraftViewModel();
        List<DraftListBean> pages = new ArrayList<>();
        // observeForever needs no lifecycle owner, so results are delivered whenever the main
        // looper runs. Only onSuccess is overridden, so only successful loads are collected.
        viewModel.getDraftList().observeForever(new ResultObserver<DraftListBean>() {
            @Override
            public void onSuccess(DraftListBean data) {
                pages.add(data);
            }
        });

        // Both nulls mean no page and no type are given. The result reports them as page 1 and
        // type -1.
        viewModel.loadDraftList(null, null);
        waitFor(pages, 1);
        DraftListBean first = pages.get(0);
        assertTrue(first.isRefresh());
        assertEquals(1, first.getPage());
        assertEquals(-1, first.getType());
        assertEquals(10, first.getItems().size());
        assertEquals("我的投稿 1", first.getItems().get(0).getTitle());
        assertEquals(100, first.getItems().get(0).getCount().getPlay());
        assertTrue(first.getHasMore());

        viewModel.loadDraftList(2, 3);
        waitFor(pages, 2);
        DraftListBean second = pages.get(1);
        assertFalse(second.isRefresh());
        assertEquals(2, second.getPage());
        assertEquals(3, second.getType());
        assertEquals(2, second.getItems().size());
        assertEquals("封面不清晰", second.getItems().get(0).getReviewInfo());
        assertFalse(second.getHasMore());
    }

    private static void waitFor(List<?> results, int count) throws InterruptedException {
        for (int i = 0; i < 100 && results.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails on timeout, so a load that never delivers reports the count it reached instead of
        // an index error at pages.get.
        assertEquals(count, results.size());
    }
}

/*
 * Starts ApiStandIn over the fixed stubs/com/bsy/hz/server/data folder rather than a temporary
 * one, and points ServiceFactory at it. The test opens SearchStarActivity with a searchWord extra
 * and polls until the result list has an adapter with rows, then expects exactly one star.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.network.ServiceFactory;
import com.bsy.hz.R;
import com.bsy.hz.server.ApiStandIn;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Star search: the word the page opens with is sent to the server and only the stars it
 * matches are listed.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchStarActivityTest {

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // A relative File resolves against the working directory, so the test run has to start
        // where the stubs folder sits.
        mStandIn = new ApiStandIn(0, new File("stubs/com/bsy/hz/server/data"));
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void theOpeningWordListsTheStarsItMatches() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchStarActivity.class);
        intent.putExtra("searchWord", "演员乙");
        SearchStarActivity activity = Robolectric.buildActivity(SearchStarActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.search_star_result);
        // Right after setup the adapter may still be null, so both null and empty keep the loop
        // going, for at most 100 rounds of 50 ms.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // 演员乙 must match exactly one star in the fixed answers.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}

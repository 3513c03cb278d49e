/*
 * Runs the search page and its result page against an ApiStandIn serving the shared sample data.
 * That data sits under stubs/com/bsy/hz/server/data, a path relative to the working directory,
 * rather than in a temporary folder. The test fills the search box and clicks search. It then
 * builds SearchResultActivity2 twice from the intent the click recorded, once per search word.
 */
package com.brirenix.hanju.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.search.history.SearchHistory;
import com.bsy.hz.AppStarter;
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
 * The search page shows the server's hot words, a submitted word goes to the
 * result page, which lists what the server found for that word.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mStandIn = new ApiStandIn(0, new File("stubs/com/bsy/hz/server/data"));
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
        // historyStore is reached through the class, so its entries outlive a test; clearing it
        // keeps the first entry this test's own word.
        SearchHistory.historyStore.clear();
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    /**
     * Asserts nothing itself; each caller checks the condition afterwards. Idling before the sleep
     * lets a reply that is already queued run at once.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aSubmittedWordOpensTheResultsAndIsKeptInHistory() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView hotWords = activity.findViewById(R.id.hot_search_rv);
        waitFor(() -> hotWords.getAdapter() != null && hotWords.getAdapter().getItemCount() > 0);
        assertTrue(hotWords.getAdapter().getItemCount() > 0);

        ((EditText) activity.findViewById(R.id.search_et)).setText("示例剧");
        activity.findViewById(R.id.search_tv).performClick();

        // The click launches nothing under Robolectric; the intent is only recorded and read back
        // here.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity2.class.getName(), started.getComponent().getClassName());
        assertEquals("示例剧", started.getStringExtra("search_word"));

        SearchResultActivity2 results = Robolectric.buildActivity(SearchResultActivity2.class, started).setup().get();
        RecyclerView list = results.findViewById(R.id.search_result_rv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertTrue(list.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, results.findViewById(R.id.search_empty_rv).getVisibility());
        // The submitted word must be the first entry in the history.
        assertEquals("示例剧", SearchHistory.historyStore.getAll().get(0));

        // Another word finds other series (the sample has two, one with 演员乙).
        started.putExtra("search_word", "演员乙");
        SearchResultActivity2 other = Robolectric.buildActivity(SearchResultActivity2.class, started).setup().get();
        RecyclerView otherList = other.findViewById(R.id.search_result_rv);
        waitFor(() -> otherList.getAdapter() != null && otherList.getAdapter().getItemCount() > 0);
        // Tied to the first list: the second word must find exactly one result fewer.
        assertEquals(list.getAdapter().getItemCount() - 1, otherList.getAdapter().getItemCount());
        assertTrue(AppStarter.visibleTexts(other).contains("示例剧 2"));
    }
}

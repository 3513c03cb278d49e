package com.brirenix.hanju.seriesRank;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.seriesRank.model.SeriesRankCache;
import com.bsy.hz.AppStarter;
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
import java.util.List;

/**
 * The series rankings: opened on a ranking (as the home block's "more" does, by "rid"),
 * the page shows the blocks as main tabs, the block's rankings as sub tabs and the ranking's series.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSeriesRankActivity2Test {

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mStandIn = new ApiStandIn(0, new File("stubs/com/bsy/hz/server/data"));
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
        SeriesRankCache.getInstance().setRank(null);
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void theRankingShowsItsTabsAndSeries() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewSeriesRankActivity2.class).putExtra("rid", 11);
        NewSeriesRankActivity2 activity = Robolectric.buildActivity(NewSeriesRankActivity2.class, intent).setup().get();
        List<String> texts = AppStarter.visibleTexts(activity);
        // The texts are read again after each idle. The wait ends once the first series shows, or
        // after 100 rounds of 50 ms.
        for (int i = 0; i < 100 && !texts.contains("示例剧 1"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            texts = AppStarter.visibleTexts(activity);
        }

        // Passing the texts as the message shows on failure what was actually on screen.
        assertTrue(texts.toString(), texts.containsAll(List.of("热度榜", "口碑榜", "韩剧热度", "综艺热度", "示例剧 1", "热度 9.8万", "示例剧 2")));
    }
}

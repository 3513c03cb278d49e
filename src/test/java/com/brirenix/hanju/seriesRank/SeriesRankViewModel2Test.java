package com.brirenix.hanju.seriesRank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.seriesRank.model.SeriesRankCache;
import com.brirenix.hanju.seriesRank.model.SeriesRankDataHelper2;
import com.brirenix.hanju.seriesRank.model.SeriesRankHelper;
import com.brirenix.hanju.seriesRank.model.SeriesRankViewModel2;
import com.brirenix.hanju.seriesRank.model.bean.MainTab;
import com.brirenix.hanju.seriesRank.model.bean.RankSeriesPage;
import com.brirenix.hanju.seriesRank.model.bean.RankSeriesView;
import com.brirenix.hanju.seriesRank.model.bean.SubTab;
import com.brirenix.hanju.seriesRank.model.bean.SvrSeriesRank2;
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
 * Job 15: the ranking page loads the rankings from the server, makes one main tab per block (the
 * block of the ranking shown selected) and the sub tabs of a block, and a ranking's list shows the
 * series the first answer already carried.
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesRankViewModel2Test {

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
    public void rankingsLoadIntoTabsAndTheShownRankingsSeries() throws Exception {
        SeriesRankViewModel2 viewModel = new SeriesRankViewModel2();
        List<SvrSeriesRank2> ranks = new ArrayList<>();
        viewModel.getRank().observeForever(new ResultObserver<SvrSeriesRank2>() {
            @Override
            public void onSuccess(SvrSeriesRank2 data) {
                ranks.add(data);
            }
        });

        viewModel.loadAllData(null);
        waitFor(ranks);

        SvrSeriesRank2 rank = ranks.get(0);
        assertEquals(0, rank.getRescode());
        List<MainTab> mainTabs = SeriesRankDataHelper2.parseMainTabs(rank.getRankingBlocks(), rank.getRid());
        assertEquals(List.of("热度榜", "口碑榜"), SeriesRankDataHelper2.getMainTabTitle(mainTabs));
        assertEquals(0, SeriesRankDataHelper2.getSelectedPosition(mainTabs));
        List<SubTab> subTabs = SeriesRankHelper.createSubTabs(rank.getRankingBlocks(), 0, rank.getRid());
        assertEquals("综艺热度", subTabs.get(1).getName());
        assertTrue(subTabs.get(0).isSelected());
        assertEquals("按近七日播放量排序", subTabs.get(0).getIntro());

        List<RankSeriesPage> pages = new ArrayList<>();
        viewModel.getSeries().observeForever(new ResultObserver<RankSeriesPage>() {
            @Override
            public void onSuccess(RankSeriesPage data) {
                pages.add(data);
            }
        });
        viewModel.loadSeriesIfEmpty(rank.getRid());
        waitFor(pages);

        List<RankSeriesView> series = pages.get(0).getItems();
        assertTrue(pages.get(0).isFirstPage());
        assertEquals(3, series.size());
        assertEquals("示例剧 1", series.get(0).getName());
        assertEquals("热度 9.8万", series.get(0).getRankpt());
    }

    private static void waitFor(List<?> results) throws InterruptedException {
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
    }
}

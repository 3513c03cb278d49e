/*
 * Checks RankingHelper's list building as plain JUnit without Robolectric, using RANKS. That
 * sample selects rid 21 and has block 1 with rankings 11 and 12, block 2 with 21, and block 3 with
 * none. fillTabs fills the three empty lists passed to it, and the index lookups then run over
 * those lists.
 */
package com.brirenix.hanju.seriesRank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirenix.hanju.seriesRank.model.RankingHelper;
import com.brirenix.hanju.seriesRank.model.bean.MainTab;
import com.brirenix.hanju.seriesRank.model.bean.SeriesTab;
import com.brirenix.hanju.seriesRank.model.bean.SubTab;
import com.brirenix.hanju.seriesRank.model.bean.SvrSeriesRank2;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * NewSeriesRankActivity: one page per ranking in block order; a swipe finds its block's
 * main tab, and a main tab finds the page of its remembered or first ranking.
 */
public class RankingHelperTest {

    private static final String RANKS = "{\"rid\":21,\"rankingBlocks\":["
            + "{\"bid\":1,\"title\":\"热度榜\",\"rankings\":[{\"rid\":11,\"title\":\"韩剧热度\",\"intro\":\"按播放量\"},"
            + "{\"rid\":12,\"title\":\"综艺热度\"}]},"
            + "{\"bid\":2,\"title\":\"口碑榜\",\"rankings\":[{\"rid\":21,\"title\":\"高分韩剧\"}]},"
            + "{\"bid\":3,\"title\":\"新剧榜\",\"rankings\":[]}]}";

    @Test
    public void tabsFollowTheBlocksAndTheirRankings() {
        SvrSeriesRank2 rank = new Gson().fromJson(RANKS, SvrSeriesRank2.class);
        List<SeriesTab> pages = new ArrayList<>();
        List<MainTab> mainTabs = new ArrayList<>();
        List<List<SubTab>> subTabs = new ArrayList<>();

        RankingHelper.fillTabs(rank.getRankingBlocks(), pages, mainTabs, subTabs, rank.getRid());

        // Three pages, one per ranking; block 3 adds a main tab but no page.
        assertEquals(3, pages.size());
        assertEquals("按播放量", pages.get(0).content());
        assertEquals(3, mainTabs.size());
        // Block 2's tab, at index 1, is selected because it holds the selected rid 21.
        assertTrue(mainTabs.get(1).isSelected());
        assertNull(subTabs.get(2));
        // Ranking 21 sits in block 2 on page 2; asked with block 1, the lookup finds no match and
        // gives -1.
        assertEquals(2, RankingHelper.pageIndex(pages, 21, 2));
        assertEquals(-1, RankingHelper.pageIndex(pages, 21, 1));
        assertEquals(-1, RankingHelper.firstPageIndexOfBlock(pages, 3));
        // Page 2 belongs to block 2, whose main tab is at index 1.
        assertEquals(1, RankingHelper.mainTabIndex(mainTabs, pages.get(2).bid()));

        // filterSubTabs marks 12 as selected, so in block 1's tabs index 1 is selected and index 0
        // is not.
        List<SubTab> hot = RankingHelper.filterSubTabs(subTabs.get(0), 12);
        assertEquals(1, RankingHelper.subTabIndex(hot, 12));
        assertTrue(hot.get(1).isSelected());
        assertTrue(!hot.get(0).isSelected());
    }
}

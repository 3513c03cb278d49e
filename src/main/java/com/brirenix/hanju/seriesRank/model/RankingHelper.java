package com.brirenix.hanju.seriesRank.model;

import com.brirenix.hanju.seriesRank.model.bean.MainTab;
import com.brirenix.hanju.seriesRank.model.bean.SeriesRankReg;
import com.brirenix.hanju.seriesRank.model.bean.SeriesTab;
import com.brirenix.hanju.seriesRank.model.bean.SubTab;
import com.brirenix.hanju.seriesRank.model.bean.SvrRankInfo;
import com.brirenix.hanju.seriesRank.model.bean.SvrRankingBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * The ranking screen's tabs: one main tab per block, the block's rankings as its sub tabs, and
 * one page per ranking, in block order; and the look-ups between them.
 */
public class RankingHelper {

    /**
     * Fills the lists from the server's blocks (they are cleared first). subTabs is parallel to
     * mainTabs, with null for a block without rankings; the block and ranking of rid are selected
     * (else the first block, and each block's first ranking).
     */
    public static void fillTabs(List<SvrRankingBlock> blocks, List<SeriesTab> seriesTabs,
                                List<MainTab> mainTabs, List<List<SubTab>> subTabs, int rid) {
        // Cleared even when blocks is null, so a null input leaves all three lists empty.
        seriesTabs.clear();
        mainTabs.clear();
        subTabs.clear();
        if (blocks == null) {
            return;
        }
        int selectedBlock = 0;
        for (int i = 0; i < blocks.size(); i++) {
            SvrRankingBlock block = blocks.get(i);
            MainTab mainTab = new MainTab();
            mainTab.setBid(block.getBid());
            mainTab.setTitle(block.getTitle());
            mainTabs.add(mainTab);
            List<SvrRankInfo> rankings = block.getRankings();
            if (rankings == null || rankings.isEmpty()) {
                // The null keeps subTabs index-aligned with mainTabs. Such a block adds no pages
                // to seriesTabs.
                subTabs.add(null);
                continue;
            }
            List<SubTab> blockSubTabs = new ArrayList<>();
            for (SvrRankInfo info : rankings) {
                SubTab subTab = new SubTab();
                subTab.setRid(info.getRid());
                subTab.setName(info.getTitle());
                subTab.setIntro(info.getIntro());
                blockSubTabs.add(subTab);
                // Pages follow block order, then ranking order. Blocks A[r1,r2], B[], C[r3] give
                // pages r1,r2,r3 and subTabs [[r1,r2],null,[r3]].
                seriesTabs.add(new SeriesTab(block.getBid(), info.getRid(), info.getTitle(), info.getIntro()));
                // If rid appears in several blocks, the last one is selected.
                if (info.getRid() == rid) {
                    selectedBlock = i;
                }
            }
            // Every block is matched against the same rid; a block without it selects its first
            // ranking.
            subTabs.add(filterSubTabs(blockSubTabs, rid));
        }
        if (!mainTabs.isEmpty()) {
            // If rid is not found, selectedBlock stays 0 and the first block is selected.
            mainTabs.get(selectedBlock).setSelected(true);
        }
    }

    /**
     * Marks the sub tab of rid selected (the first when none has it) and gives the list back.
     */
    public static List<SubTab> filterSubTabs(List<SubTab> subTabs, int rid) {
        if (subTabs == null || subTabs.isEmpty()) {
            return subTabs;
        }
        // A missing rid (-1) becomes index 0.
        int selected = Math.max(subTabIndex(subTabs, rid), 0);
        for (int i = 0; i < subTabs.size(); i++) {
            subTabs.get(i).setSelected(i == selected);
        }
        return subTabs;
    }

    public static int subTabIndex(List<SubTab> subTabs, int rid) {
        for (int i = 0; i < subTabs.size(); i++) {
            if (subTabs.get(i).rid() == rid) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The page of ranking rid in block bid, or -1.
     */
    public static int pageIndex(List<SeriesTab> seriesTabs, int rid, int bid) {
        for (int i = 0; i < seriesTabs.size(); i++) {
            SeriesTab tab = seriesTabs.get(i);
            // Both ids must match, because a rid alone may repeat across blocks.
            if (tab.rid() == rid && tab.bid() == bid) {
                return i;
            }
        }
        return -1;
    }

    public static int firstPageIndexOfBlock(List<SeriesTab> seriesTabs, int bid) {
        for (int i = 0; i < seriesTabs.size(); i++) {
            if (seriesTabs.get(i).bid() == bid) {
                return i;
            }
        }
        return -1;
    }

    public static int mainTabIndex(List<MainTab> mainTabs, int bid) {
        for (int i = 0; i < mainTabs.size(); i++) {
            if (mainTabs.get(i).bid() == bid) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A home block's ranking tabs: one per ranking of group gid, the ranking rid selected (else,
     * or without rid, the first).
     */
    public static List<SeriesRankReg> buildRankingTabs(List<SvrRankInfo> rankings, Integer gid, Integer rid) {
        List<SeriesRankReg> tabs = new ArrayList<>();
        boolean found = false;
        // rankings must be non-null; an empty list gives no tabs.
        for (SvrRankInfo info : rankings) {
            SeriesRankReg tab = new SeriesRankReg();
            tab.setName(info.getTitle());
            tab.setGid(gid);
            tab.setRid(info.getRid());
            // The tab id is the ranking id.
            tab.setTabId(info.getRid());
            tab.setType(info.getRvType());
            tab.setSelected(rid != null && info.getRid() == rid);
            // Every ranking that matches rid stays selected, not just the first.
            found |= tab.isSelected();
            tabs.add(tab);
        }
        // With no match, or a null rid, the first tab is selected.
        if (!found && !tabs.isEmpty()) {
            tabs.get(0).setSelected(true);
        }
        return tabs;
    }
}

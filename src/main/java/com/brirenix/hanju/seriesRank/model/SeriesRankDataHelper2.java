/*
 * Turns the server's ranking blocks into main tab beans and reads them back. parseMainTabs marks
 * one tab as selected, and getSelectedPosition finds that mark. getMainTabTitle lists the titles
 * in the same order as the tabs.
 */
package com.brirenix.hanju.seriesRank.model;

import com.brirenix.hanju.seriesRank.model.bean.MainTab;
import com.brirenix.hanju.seriesRank.model.bean.SvrRankInfo;
import com.brirenix.hanju.seriesRank.model.bean.SvrRankingBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the main tabs of the series ranking page (one per ranking block) from the server's
 * blocks.
 */
public class SeriesRankDataHelper2 {

    /**
     * One tab per block; the block holding the ranking rid is selected, else the first.
     */
    public static List<MainTab> parseMainTabs(List<SvrRankingBlock> blocks, int rid) {
        List<MainTab> tabs = new ArrayList<>();
        if (blocks == null) {
            // Null blocks give an empty list with nothing selected.
            return tabs;
        }
        int selected = 0;
        for (int i = 0; i < blocks.size(); i++) {
            SvrRankingBlock block = blocks.get(i);
            MainTab tab = new MainTab();
            tab.setBid(block.getBid());
            tab.setTitle(block.getTitle());
            tabs.add(tab);
            if (block.getRankings() != null) {
                for (SvrRankInfo info : block.getRankings()) {
                    // There is no break, so when rid appears in several blocks the last one wins:
                    // rid in blocks 1 and 3 selects index 3.
                    if (info.getRid() == rid) {
                        selected = i;
                    }
                }
            }
        }
        // Guards the empty block list, where index 0 would not exist.
        if (!tabs.isEmpty()) {
            tabs.get(selected).setSelected(true);
        }
        return tabs;
    }

    public static ArrayList<String> getMainTabTitle(List<MainTab> tabs) {
        ArrayList<String> titles = new ArrayList<>();
        for (MainTab tab : tabs) {
            titles.add(tab.getTitle());
        }
        return titles;
    }

    public static int getSelectedPosition(List<MainTab> tabs) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).isSelected()) {
                return i;
            }
        }
        // Also 0 when no tab is marked, including for an empty list, so the result is not a valid
        // index when the list is empty.
        return 0;
    }
}

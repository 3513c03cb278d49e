package com.brirenix.hanju.seriesRank.model;

import com.brirenix.hanju.seriesRank.model.bean.SubTab;
import com.brirenix.hanju.seriesRank.model.bean.SvrRankInfo;
import com.brirenix.hanju.seriesRank.model.bean.SvrRankingBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub tabs (rankings) of one ranking block.
 */
public class SeriesRankHelper {

    /**
     * The rankings of the block at index, the one with rid selected (else the first); null when
     * there is no such block or it has no rankings.
     */
    public static List<SubTab> createSubTabs(List<SvrRankingBlock> blocks, int index, int rid) {
        // Out-of-range indexes are checked here, so -1 or a stale index gives null instead of
        // throwing.
        if (blocks == null || index < 0 || index >= blocks.size()
                || blocks.get(index).getRankings() == null || blocks.get(index).getRankings().isEmpty()) {
            return null;
        }
        List<SubTab> tabs = new ArrayList<>();
        int selected = 0;
        for (SvrRankInfo info : blocks.get(index).getRankings()) {
            SubTab tab = new SubTab();
            tab.setRid(info.getRid());
            tab.setName(info.getTitle());
            tab.setIntro(info.getIntro());
            if (info.getRid() == rid) {
                // tabs.size() before the add is this tab's index. A later match of rid overrides
                // an earlier one.
                selected = tabs.size();
            }
            tabs.add(tab);
        }
        tabs.get(selected).setSelected(true);
        return tabs;
    }

    /**
     * A position outside the list leaves every tab deselected.
     */
    public static void markSelected(List<SubTab> tabs, int position) {
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
        }
    }
}

/*
 * Pager adapter over a list of RankingItem entries, built by passing the fragment manager and the
 * list straight to the AbsPositionSelectViewPagerAdapter constructor.
 */
package com.brirenix.hanju.seriesRank;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brirenix.hanju.seriesRank.model.bean.RankingItem;
import com.brirenix.hanju.ui.adapters.AbsPositionSelectViewPagerAdapter;

import java.util.List;

public class SeriesRankViewPagerAdapter extends AbsPositionSelectViewPagerAdapter<RankingItem> {

    public SeriesRankViewPagerAdapter(FragmentManager fm, List<RankingItem> data) {
        super(fm, data);
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }
}

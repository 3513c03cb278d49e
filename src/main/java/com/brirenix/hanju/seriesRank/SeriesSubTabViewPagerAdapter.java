/*
 * Builds one rank page for each sub tab when the pager asks for it, and hands the growing list of
 * built pages to the listener on each build.
 */
package com.brirenix.hanju.seriesRank;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brirenix.hanju.seriesRank.model.bean.SubTab;
import com.brirenix.hanju.ui.adapters.AbsPositionSelectViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One SeriesRankFragment per sub tab (ranking) of a block; the fragments made so far go to the
 * listener.
 */
public class SeriesSubTabViewPagerAdapter extends AbsPositionSelectViewPagerAdapter<SubTab> {

    private final List<SeriesRankFragment> mFragmentList = new ArrayList<>();
    private final FragmentListListener mListener;

    public SeriesSubTabViewPagerAdapter(FragmentManager fm, List<SubTab> list, FragmentListListener listener) {
        super(fm, list);
        mListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // mList comes from the base class; the tab's rid and name become the fragment's arguments.
        SubTab tab = mList.get(position);
        SeriesRankFragment fragment = SeriesRankFragment.newInstance(tab.rid(), tab.getName());
        // Fragments are appended in call order, not by position, and never removed; the listener
        // gets the same list object every time.
        mFragmentList.add(fragment);
        mListener.onFragmentListChanged(mFragmentList);
        return fragment;
    }

    public interface FragmentListListener {

        void onFragmentListChanged(List<SeriesRankFragment> fragmentList);
    }
}

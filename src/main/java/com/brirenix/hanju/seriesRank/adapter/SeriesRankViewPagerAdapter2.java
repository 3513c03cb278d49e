/*
 * Supplies a fragment pager with one SeriesRankFragment per SeriesTab, built from that tab's rid
 * and title. Each fragment created in getItem is appended to mFragmentList, and the whole list is
 * then handed to the listener given in the constructor, so the owner can reach the fragments the
 * pager has created.
 */
package com.brirenix.hanju.seriesRank.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brirenix.hanju.seriesRank.SeriesRankFragment;
import com.brirenix.hanju.seriesRank.model.bean.SeriesTab;
import com.brirenix.hanju.ui.adapters.AbsPositionSelectViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SeriesRankViewPagerAdapter2 extends AbsPositionSelectViewPagerAdapter<SeriesTab> {

    private List<SeriesRankFragment> mFragmentList = new ArrayList<>();

    private OnFragmentsChangedListener mListener;

    public SeriesRankViewPagerAdapter2(FragmentManager fm, List<SeriesTab> list, OnFragmentsChangedListener listener) {
        super(fm, list);
        mListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call; the list only grows here, as nothing in this class
        // removes entries.
        SeriesRankFragment fragment = SeriesRankFragment.newInstance(mList.get(position).rid(), mList.get(position).title());
        mFragmentList.add(fragment);
        mListener.onFragmentsChanged(mFragmentList);
        return fragment;
    }

    /**
     * Receives the adapter's own list after each fragment is created, not a copy.
     */
    public interface OnFragmentsChangedListener {

        void onFragmentsChanged(List<SeriesRankFragment> fragments);
    }
}

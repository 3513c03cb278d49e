/*
 * Supplies the pages of a fragment pager built from a list of MainTab entries. Each requested
 * position gets a new SeriesContainerFragment made from the shared rank data, that position and
 * the current rid, and the parent is handed every fragment created so far through the nested
 * listener.
 */
package com.brirenix.hanju.seriesRank

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.brirenix.hanju.seriesRank.model.bean.MainTab
import com.brirenix.hanju.seriesRank.model.bean.SvrSeriesRank2
import com.brirenix.hanju.ui.adapters.AbsPositionSelectViewPagerAdapter

import java.util.ArrayList

class SeriesContainerVPAdapter(
    fragmentManager: FragmentManager,
    mainList: List<MainTab>,
    var rankData: SvrSeriesRank2?,
    var currentRid: Int,
    var listener: FragmentParentAddListener
) : AbsPositionSelectViewPagerAdapter<MainTab>(fragmentManager, mainList) {
    private var mFragmentList: MutableList<SeriesContainerFragment> = ArrayList()

    override fun getItem(position: Int): Fragment {
        val fragment = SeriesContainerFragment.newInstance(rankData, position, currentRid)
        // The list is appended on each call and never trimmed, so the listener always gets the
        // whole accumulated list.
        mFragmentList.add(fragment)
        listener.onFragmentsAdded(mFragmentList)
        return fragment
    }


    interface FragmentParentAddListener {
        fun onFragmentsAdded(fragmentList: MutableList<SeriesContainerFragment>)
    }

}

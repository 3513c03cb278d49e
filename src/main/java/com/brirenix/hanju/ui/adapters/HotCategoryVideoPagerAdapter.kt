/*
 * Turns a list of hot tabs into titled fragments, one per tab, choosing the fragment class from
 * the tab type. Every fragment gets the same argument bundle: the tab's cid and title plus the
 * page origin given to the constructor. setData adds fragments in list order, and
 * getFragmentByIndex looks them up by position with a bounds check.
 */
package com.brirenix.hanju.ui.adapters

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brirenix.hanju.model.bean.FragmentWithTitle
import com.brirenix.hanju.model2.data.parse.SvrHotTab
import com.brirenix.hanju.ui.fragments.HotAuthorVideoFragment
import com.brirenix.hanju.ui.fragments.HotCategoryVideoFragment
import com.brirenix.hanju.ui.fragments.HotVerticalFullScreenVideoFragment
import com.brirenix.hanju.ui.fragments.HotVideoRecommendFragment

class HotCategoryVideoPagerAdapter(fm: FragmentManager, pageFrom: String) : BaseAdaptableFragmentPagerAdapter(fm) {

    private var mPageFrom: String = pageFrom

    private fun createBundle(tab: SvrHotTab): Bundle {
        val bundle = Bundle()
        bundle.putInt("cid", tab.cid)
        bundle.putString("tab_title", tab.title)
        bundle.putString("page_from", mPageFrom)
        return bundle
    }

    private fun createFragmentByType(tab: SvrHotTab): FragmentWithTitle {
        // Type 1 gives an author fragment, 2 a recommend fragment, 4 a vertical full-screen
        // fragment; any other value, 3 included, falls back to the category fragment.
        when (tab.type) {
            1 -> {
                val fragment = HotAuthorVideoFragment()
                fragment.arguments = createBundle(tab)
                return FragmentWithTitle(fragment, tab.title)
            }
            2 -> {
                val fragment = HotVideoRecommendFragment()
                fragment.arguments = createBundle(tab)
                return FragmentWithTitle(fragment, tab.title)
            }
            4 -> {
                val fragment = HotVerticalFullScreenVideoFragment()
                fragment.arguments = createBundle(tab)
                return FragmentWithTitle(fragment, tab.title)
            }
            else -> {
                val fragment = HotCategoryVideoFragment()
                fragment.arguments = createBundle(tab)
                return FragmentWithTitle(fragment, tab.title)
            }
        }
    }

    /**
     * Returns null instead of calling getItem when pos is negative or not below count; with 3
     * tabs, pos 3 gives null.
     */
    fun getFragmentByIndex(pos: Int): Fragment? {
        val count = count
        if (pos in 0 until count) {
            return getItem(pos)
        }
        return null
    }

    /**
     * A null list is ignored, and nothing here clears fragments from earlier calls, so a second
     * call adds its tabs after the first set.
     */
    fun setData(list: List<SvrHotTab>?) {
        if (list != null) {
            list.forEach { addFragment(createFragmentByType(it)) }
        }
    }
}

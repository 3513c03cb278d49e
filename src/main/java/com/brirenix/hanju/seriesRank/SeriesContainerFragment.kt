/*
 * Shows one ranking section as a strip of sub-tabs above a swipeable pager, with one
 * SeriesRankFragment per sub-tab. The arguments from newInstance are read in onCreate and turned
 * into a sub-tab list, which onActivityCreated binds to both the tab RecyclerView and the pager.
 * Tab clicks move the pager, and page changes move the tab selection back, so the two stay in step
 * through the shared mSubTabs list. The intro text of each selected tab goes out through
 * SlideAndIntroChangedListener, and the refresh flag is pushed down to the pager's child
 * fragments.
 */
package com.brirenix.hanju.seriesRank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brirenix.hanju.seriesRank.adapter.SeriesRankSubTabAdapter
import com.brirenix.hanju.seriesRank.model.SeriesRankHelper
import com.brirenix.hanju.seriesRank.model.bean.SubTab
import com.brirenix.hanju.seriesRank.model.bean.SvrSeriesRank2
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment
import com.brirenix.hanju.ui.widgets.ScrollCenterLinearLayoutManager
import com.ralmeza.common.base.ui.view.HackyViewPager
import com.bsy.hz.R

class SeriesContainerFragment : LazyLoadFragment() {

    companion object {
        /**
         * The arguments travel in a Bundle so they are restored with the fragment, and the keys
         * here must match the ones read in onCreate.
         */
        fun newInstance(rankData: SvrSeriesRank2?, index: Int, rid: Int): SeriesContainerFragment {
            val fragment = SeriesContainerFragment()
            val bundle = Bundle()
            bundle.putSerializable("rank_data", rankData)
            bundle.putInt("index", index)
            bundle.putInt("rid", rid)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mRankData: SvrSeriesRank2? = null
    private var mIndex = 0
    private var mCurrentRid = -1

    private var mSubTabs: List<SubTab>? = null
    private lateinit var mSubTabAdapter: SeriesRankSubTabAdapter
    private lateinit var mSubLinearLayout: ScrollCenterLinearLayoutManager
    private lateinit var mTitleTabRecyclerView: RecyclerView
    private lateinit var mRankViewPager: HackyViewPager

    private var mFragmentList: List<SeriesRankFragment>? = null // 各Tab对应的Fragment

    private var mCanRefresh = true

    private var mListener: SlideAndIntroChangedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRankData = arguments?.getSerializable("rank_data") as SvrSeriesRank2?
        mIndex = arguments?.getInt("index") ?: 0
        // getInt returns 0 for a missing key, so the -1 fallback applies only when arguments
        // itself is null, and the same holds for index.
        mCurrentRid = arguments?.getInt("rid") ?: -1
        mSubTabs = SeriesRankHelper.createSubTabs(mRankData?.rankingBlocks, mIndex, mCurrentRid)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_container_layout, container, false)
        mTitleTabRecyclerView = rootView.findViewById(R.id.rank_title_recycler)
        mRankViewPager = rootView.findViewById(R.id.rank_view_pager)

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without sub-tabs nothing is bound, and the lateinit adapter and layout manager stay
        // unset.
        mSubTabs ?: return
        mSubLinearLayout = ScrollCenterLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mSubTabAdapter = SeriesRankSubTabAdapter(context)
        mTitleTabRecyclerView.layoutManager = mSubLinearLayout
        mTitleTabRecyclerView.adapter = mSubTabAdapter
        mSubTabAdapter.setPosListener(object : ItemClickListener<Int> {
            // Posting onto the tab RecyclerView defers the page switch until its queued work has
            // run.
            override fun onItemClicked(data: Int) {
                // 先刷新tabRecyclerView 再刷新 viewPager
                mTitleTabRecyclerView.post {
                    mRankViewPager.currentItem = data
                }
            }
        })

        // With zero or one sub-tab the strip is hidden and given no data, while the pager still
        // shows the single page.
        if (mSubTabs!!.size <= 1) {
            mTitleTabRecyclerView.visibility = View.GONE
        } else {
            mTitleTabRecyclerView.visibility = View.VISIBLE
            mSubTabAdapter.setData(mSubTabs)
        }

        mRankViewPager.adapter = SeriesSubTabViewPagerAdapter(
                childFragmentManager,
                mSubTabs!!,
                object : SeriesSubTabViewPagerAdapter.FragmentListListener {
                    override fun onFragmentListChanged(fragmentList: List<SeriesRankFragment>) {
                        // Keeps the adapter's fragments so that setCanRefresh can reach them, and
                        // until this callback fires the list stays null.
                        mFragmentList = fragmentList
                    }
                }
        )
        // A limit equal to the tab count keeps every page alive, so 4 tabs keep all 4 fragments
        // attached while swiping.
        mRankViewPager.offscreenPageLimit = mSubTabs!!.size
        mRankViewPager.currentItem = mSubTabAdapter.selectedData
        // Pager swipes feed back into the tab strip: the selection is re-marked, the list is
        // rebound and the chosen tab is scrolled to the centre.
        mRankViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                SeriesRankHelper.markSelected(mSubTabs, position)
                mSubTabAdapter.setData(mSubTabs)
                mSubLinearLayout.smoothScrollToPositionToCenter(mTitleTabRecyclerView, position)
                // Checks the index before reading intro, so a position past the end of the list
                // sends nothing.
                if (mSubTabs!!.size <= position) {
                    return
                }
                mListener?.onSlideChanged(mSubTabs!![position].intro)
            }
        })
    }

    /**
     * Sends the current tab's intro again each time this fragment becomes visible, since
     * onPageSelected fires only when the page changes.
     */
    override fun onVisible() {
        super.onVisible()
        if (mSubTabs == null) {
            return
        }
        if (mSubTabs!!.size <= mSubTabAdapter.selectedData) {
            return
        }
        mListener?.onSlideChanged(mSubTabs!![mSubTabAdapter.selectedData].intro)
    }

    /**
     * Forwards the flag to every fragment reported so far, and when none have been reported it is
     * only stored.
     */
    fun setCanRefresh(canRefresh: Boolean) {
        mCanRefresh = canRefresh
        mFragmentList?.forEach {
            it.setCanRefresh(mCanRefresh)
        }
    }

    fun setListener(listener: SlideAndIntroChangedListener) {
        mListener = listener
    }

    /**
     * Receives the tab's intro string, even though the parameter is named tabId.
     */
    interface SlideAndIntroChangedListener {
        fun onSlideChanged(tabId: String)
    }
}

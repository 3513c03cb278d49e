/*
 * Shows one star rise ranking in a pull-to-refresh list and reports the list's total vertical
 * scroll to a parent listener. The ranking ID arrives through the arguments bundle built by
 * newInstance and is read in onCreate. The views are bound in onCreateView. onActivityCreated then
 * sets up the layout manager, adapter, scroll tracking, data observer and refresh handler, and
 * starts the first load. The first load and every pull-to-refresh feed the view model's
 * riseRankData, whose observer ends the refresh and fills the header and list adapters.
 */
package com.brirenix.hanju.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.model2.data.parse.SvrStarRankDetailBean
import com.brirenix.hanju.model2.lifecycle.StarRankViewModel
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout
import com.brirenix.hanju.ui.adapters.StarRiseRankDelegateAdapter
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

class StarRiseRankFragment : Fragment() {

    /**
     * 排行ID
     */
    private var mRid = -1

    /**
     * 传给滚动监听的index
     */
    private var mIndex = -1

    private var mScrollListener: StarRankingFragment.OnScrollListener? = null

    /**
     * Running sum of every dy from onScrolled; it is never reset, so it carries over across
     * refreshes.
     */
    private var mDistanceY = 0

    private lateinit var mRefreshLayout: FixHorizontalScrollPtrLayout

    private lateinit var mStarsRV: PosWatcherRecyclerView

    private lateinit var mAdapter: StarRiseRankDelegateAdapter

    private lateinit var mRankViewModel: StarRankViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments or no "rid" key, the ID falls back to -1, the field's default.
        mRid = arguments?.getInt("rid") ?: -1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_rank_layout, container, false).apply {
            mRefreshLayout = findViewById(R.id.ranking_refresh_layout)
            mStarsRV = findViewById(R.id.ranking_rv)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mRankViewModel = ViewModelProviders.of(this).get(StarRankViewModel::class.java)

        val manager = VirtualLayoutManager(context as FragmentActivity)
        mStarsRV.layoutManager = manager
        // The delegate adapter gets the same manager instance that the RecyclerView uses.
        mAdapter = StarRiseRankDelegateAdapter(manager)
        mStarsRV.adapter = mAdapter

        mStarsRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Example: scrolling down 30 and then up 10 gives 20, which is reported together
                // with mIndex.
                mDistanceY += dy
                mScrollListener?.onDistanceChanged(mDistanceY, mIndex)
            }
        })
        // Because the observer is tied to viewLifecycleOwner, results stop arriving once the
        // fragment's view is destroyed.
        mRankViewModel.riseRankData.observe(viewLifecycleOwner, object : ResultObserver<SvrStarRankDetailBean>() {
            override fun onSuccess(data: SvrStarRankDetailBean) {
                // The refresh ends as a success even when rescode is nonzero; in that case the
                // adapters keep their previous content.
                mRefreshLayout.completeRefreshWithToast(true)
                if (data.rescode == 0) {
                    val rankInfo = data.rankInfo
                    mAdapter.getRankingHeadAdapter().setDateAndPoster(rankInfo?.title,
                            rankInfo?.poster, rankInfo?.topSid)
                    mAdapter.getRankingListAdapter().setData(rankInfo?.stars)

                }
            }

            override fun onError(bean: SvrStarRankDetailBean?) {
                mRefreshLayout.completeRefreshWithToast(false)
            }
        })

        mRefreshLayout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                loadData()
            }
        })

        // The first load runs without any pull gesture; later loads go through loadData from the
        // refresh handler.
        mRankViewModel.loadRankDetailData(mRid, null, null, mRankViewModel.riseRankData)
    }

    private fun loadData() {
        mRankViewModel.loadRankDetailData(mRid, null, null, mRankViewModel.riseRankData)
    }

    /**
     * Until this is called, scroll distance is still summed but not reported, and mIndex stays -1.
     */
    fun setScrollListener(listener: StarRankingFragment.OnScrollListener, index: Int) {
        mScrollListener = listener
        mIndex = index
    }

    companion object {
        /**
         * The "rid" key must match the one read in onCreate.
         */
        fun newInstance(rankingId: Int): StarRiseRankFragment {
            val fragment = StarRiseRankFragment()
            val args = Bundle()
            args.putInt("rid", rankingId)
            fragment.arguments = args
            return fragment
        }
    }
}

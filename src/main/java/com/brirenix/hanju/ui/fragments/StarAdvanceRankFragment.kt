/*
 * Shows one star ranking list, identified by a rid, in a pull-to-refresh RecyclerView. newInstance
 * stores the rid in the arguments, onCreate reads it back, and onCreateView finds the views.
 * onActivityCreated then wires the view model, the adapter, the scroll listener, the result
 * observer and the refresh handler, and starts the first load. Each result from advanceRankData
 * fills the head and list adapters and ends the refresh. Scroll offsets add up in mDistanceY and
 * go, with mIndex, to the listener given to setScrollListener.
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
import com.brirenix.hanju.model2.data.parse.SvrStarRankDetail
import com.brirenix.hanju.model2.data.parse.SvrStarRankDetailBean
import com.brirenix.hanju.model2.lifecycle.StarRankViewModel
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout
import com.brirenix.hanju.ui.adapters.StarAdvanceRankDelegateAdapter
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler

class StarAdvanceRankFragment : Fragment() {


    /**
     * Stays -1 only when the fragment has no arguments; see onCreate.
     */
    private var mRid = -1 // 榜单id
    /**
     * Stays -1 until setScrollListener is called.
     */
    private var mIndex = -1

    private lateinit var mRefreshLayout: FixHorizontalScrollPtrLayout
    private lateinit var mStarsRV: PosWatcherRecyclerView

    private lateinit var mAdapter: StarAdvanceRankDelegateAdapter
    private lateinit var mRankViewModel : StarRankViewModel
    /**
     * While this is null, scroll distances are still summed but not reported.
     */
    private var mScrollListener : StarRankingFragment.OnScrollListener? = null // 记录滚动距离的接口

    /**
     * Running sum of every vertical dy since the listener was added, and nothing here resets it.
     * Scrolling down 120 and then up 40 gives 80.
     */
    private var mDistanceY = 0

    companion object {
        /**
         * The "rid" key must match the key read in onCreate.
         */
        fun newInstance(rid: Int) : StarAdvanceRankFragment {
            val fragment = StarAdvanceRankFragment()
            val bundle = Bundle()
            bundle.putInt("rid", rid)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Returns nothing; the result arrives through the advanceRankData observer.
     */
    private fun loadData() {
        mRankViewModel.loadRankDetailData(mRid, null, null, mRankViewModel.advanceRankData)
    }


    /**
     * Uses the lateinit views, so it must run after onCreateView. The observer is registered
     * before the initial load at the end.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to this fragment, so each ranking page has its own StarRankViewModel.
        mRankViewModel = ViewModelProviders.of(this).get(StarRankViewModel::class.java)


        // Throws if the context is not a FragmentActivity.
        val virtualLayoutManager = VirtualLayoutManager(context as FragmentActivity)
        mStarsRV.layoutManager = virtualLayoutManager
        mAdapter = StarAdvanceRankDelegateAdapter(virtualLayoutManager)
        mStarsRV.adapter = mAdapter

        mStarsRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mDistanceY += dy
                // 通知StarRankingFragment发生滚动事件了
                mScrollListener?.onDistanceChanged(mDistanceY, mIndex)
            }
        })

        mRankViewModel.advanceRankData.observe(viewLifecycleOwner, object : ResultObserver<SvrStarRankDetailBean>() {
            override fun onSuccess(data: SvrStarRankDetailBean) {
                // Ends the refresh on every success, even when rescode is not 0.
                mRefreshLayout.completeRefreshWithToast(true)
                // Only rescode 0 updates the adapters; other codes leave the old content.
                if (data.rescode == 0) {
                    val rankInfo: SvrStarRankDetail? = data.rankInfo
                    // A null rankInfo passes nulls to both adapters.
                    mAdapter.getRankingHeadAdapter().setDateAndPoster(rankInfo?.title, rankInfo?.poster, rankInfo?.topSid)
                    mAdapter.getRankingListAdapter().setData(rankInfo?.stars, rankInfo?.potentialStars)
                }
            }

            override fun onError(bean: SvrStarRankDetailBean) {
                mRefreshLayout.completeRefreshWithToast(false)
            }
        })

        // A pull refresh reloads the same rid through loadData.
        mRefreshLayout.setPtrHandler(object : PtrDefaultHandler(){
            override fun onRefreshBegin(layout: PtrFrameLayout) {
                loadData()
            }
        })
        mRankViewModel.loadRankDetailData(mRid, null, null, mRankViewModel.advanceRankData)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments exist but lack "rid", Bundle.getInt returns 0 rather than -1.
        mRid = arguments?.getInt("rid") ?: -1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_rank_layout, container, false)
        mRefreshLayout = rootView.findViewById(R.id.ranking_refresh_layout)
        mStarsRV = rootView.findViewById(R.id.ranking_rv)

        return rootView
    }

    /**
     * 设置滚动监听以及当前榜单的序号
     */
    fun setScrollListener(listener : StarRankingFragment.OnScrollListener, index: Int) {
        // Read on each scroll event, so it can be set before or after the view exists.
        mScrollListener = listener
        mIndex = index
    }

    /**
     * These overrides call super first, then pass the lifecycle event to the Sensors analytics
     * helper.
     */
    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

}

/*
 * Shows a star ranking list that is refreshed by pull-down and driven by two ids, rid and an
 * optional rrid, read from the fragment arguments. Rank detail is requested through
 * StarRankViewModel into its soarRankData LiveData. An observer of that LiveData fills the head
 * adapter with title, poster and top sid, fills the list adapter with stars, and ends the refresh.
 * Pull-to-refresh, the first load and the head adapter's reload callback all share loadData.
 * Vertical scrolling is summed and forwarded, together with an index, to a listener set from
 * outside.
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
import com.brirenix.hanju.ui.adapters.StarRankingHeadAdapter
import com.brirenix.hanju.ui.adapters.StarSoarRankDelegateAdapter
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

class StarSoarRankFragment : Fragment() {

    companion object {

        private const val mSvrParamRid = "rid"
        private const val mSvrParamRrid = "rrid"


        /**
         * The rrid key is written only for a non-null rrid, so newInstance(5, null) leaves it
         * absent and onCreate turns that into -1.
         */
        fun newInstance(rid: Int, rrid: Int?): StarSoarRankFragment {
            return StarSoarRankFragment().apply {
                arguments = Bundle().apply {
                    putInt(mSvrParamRid, rid)
                    if (rrid != null) {
                        putInt(mSvrParamRrid, rrid)
                    }
                }
            }
        }
    }

    private lateinit var mRefreshLayout: FixHorizontalScrollPtrLayout

    private lateinit var mAdapter: StarSoarRankDelegateAdapter

    private lateinit var mStarsRV: PosWatcherRecyclerView

    private var mRid: Int = -1

    private var mRrid: Int? = null

    /**
     * Sum of every dy the list reports. Nothing here resets it, so it still counts scrolling done
     * before a reload.
     */
    private var mDistanceY = 0

    private var mScrollListener: StarRankingFragment.OnScrollListener? = null

    private lateinit var mDialogCenter: DialogFragmentCenter

    /**
     * Sent back with each distance update. It stays -1 until setScrollListener is called.
     */
    private var mIndex: Int = -1

    private lateinit var mRankViewModel: StarRankViewModel

    private fun loadData() {
        // -1 is the marker onCreate stores for no rrid. It becomes null here, so the view model is
        // called with rrid null.
        if (mRrid == -1) {
            mRrid = null
        }
        // Passing soarRankData makes the result land in the LiveData observed in
        // onActivityCreated.
        mRankViewModel.loadRankDetailData(mRid, null, mRrid, mRankViewModel.soarRankData)
    }

    /**
     * Relies on onCreateView having already set the lateinit views, and on onCreate having read
     * mRid.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mRankViewModel = ViewModelProviders.of(this)[StarRankViewModel::class.java]

        VirtualLayoutManager.sDebuggable
        // The cast throws unless the fragment is attached to a FragmentActivity.
        val manager = VirtualLayoutManager(context as FragmentActivity)
        mStarsRV.layoutManager = manager
        mAdapter = StarSoarRankDelegateAdapter(manager)
        mStarsRV.adapter = mAdapter

        mStarsRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mDistanceY += dy
                mScrollListener?.onDistanceChanged(mDistanceY, mIndex)
            }
        })

        mDialogCenter = DialogFragmentCenter(this)
        // The head adapter receives mRid as it is now. onReloadData later changes mRid without
        // calling bindRid again.
        mAdapter.getRankingHeadAdapter().bindDialogCenter(mDialogCenter).bindRid(mRid)


        val liveData = mRankViewModel.soarRankData
        // Bound to the view lifecycle, so updates stop once the view is destroyed.
        liveData.observe(viewLifecycleOwner, object : ResultObserver<SvrStarRankDetailBean>() {
            override fun onSuccess(data: SvrStarRankDetailBean) {
                // The refresh is ended before the rescode check. A nonzero rescode still stops the
                // indicator as a success but leaves both adapters unchanged.
                mRefreshLayout.completeRefreshWithToast(true)
                if (data.rescode != 0) {
                    return
                }

                val rankDetail = data.rankInfo
                // A null rankInfo passes nulls to both adapters.
                mAdapter.getRankingHeadAdapter().setDateTitleAndPoster(rankDetail?.title,rankDetail?.poster,rankDetail?.topSid)
                mAdapter.getRankingListAdapter().setData(rankDetail?.stars)
            }

            override fun onFailure(bean: SvrStarRankDetailBean?) {
                mRefreshLayout.completeRefreshWithToast(false)
            }

        })


        mRefreshLayout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                loadData()
            }

        })

        // The first load, like later refreshes and reloads, goes through loadData and passes rrid.
        loadData()

        mAdapter.getRankingHeadAdapter().setListener(object : StarRankingHeadAdapter.OnReloadDataListener {
            // Storing the new ids makes later pull-to-refresh calls reuse them.
            override fun onReloadData(rid: Int, rrid: Int?) {
                mRid = rid
                mRrid = rrid
                loadData()
            }

        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt without a default yields 0 when arguments exist but lack the key. -1
        // appears only when arguments are null.
        mRid = arguments?.getInt(mSvrParamRid) ?: -1
        // A missing rrid key, or missing arguments, both arrive as -1.
        mRrid = arguments?.getInt(mSvrParamRrid, -1) ?: -1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_rank_layout, container, false)
        mRefreshLayout = view.findViewById(R.id.ranking_refresh_layout)
        mStarsRV = view.findViewById(R.id.ranking_rv)
        return view
    }

    /**
     * Without this call, scroll distances are still summed but not reported.
     */
    fun setScrollListener(listener: StarRankingFragment.OnScrollListener, index: Int) {
        mScrollListener = listener
        mIndex = index
    }

}

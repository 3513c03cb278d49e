/*
 * Shows the young-mode recommendation feed as a paged list of blocks laid out by a
 * VirtualLayoutManager. The first page loads the first time the fragment is unhidden, and
 * pull-to-refresh reloads page 1 into a fresh adapter. Scrolling near the bottom requests the next
 * page through the BottomWatcher callback. mBlocksHasMore, mBlocksNextPage and mIsRequesting carry
 * paging state between responses and scroll events. Clicking a ranking tab fetches that tab's list
 * into the adapter's rank list.
 */
package com.brirenix.hanju.youngmode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.common.BeanDecoder
import com.brirenix.hanju.common.RecyclerViewUtils
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.model2.data.parse.SvrRecommend2
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.net.api.HanjuApi
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.seriesRank.model.bean.SeriesRankReg
import com.brirenix.hanju.seriesRank.model.bean.SvrSeriesRank
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.youngmode.api.YoungRecommendApi
import com.brirenix.hanju.youngmode.manager.YoungModeManager
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class RecommendYoungFragment : Fragment(), PosWatcherRecyclerView.BottomWatcher {

    private lateinit var mOutTV: TextView
    private lateinit var mRefreshLayout: FixHorizontalScrollPtrLayout
    private lateinit var mRecommendRV: PosWatcherRecyclerView
    /**
     * Stays true until the fragment is first shown, so the initial load runs once.
     */
    private var mInitData: Boolean = true

    private var mLayoutManager: VirtualLayoutManager? = null
    private var mAdapter: RecommendYoungDelegateAdapter? = null

    private var mBlocksHasMore: Boolean = false
    /**
     * Page requested by the next load-more; after a successful load of page N it becomes N + 1.
     */
    private var mBlocksNextPage: Int = 1
    /**
     * Blocks overlapping load-more requests: set in onItemPosChanged and cleared on every
     * completion path of loadRecommendBlocksData.
     */
    private var mIsRequesting: Boolean = false

    companion object {
        private const val INDEX_EXPIRE_TIME_MILLIS = 10 * 60 * 1000L
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.recommend_young_fragment_layout, container,false)
        mOutTV = view.findViewById(R.id.young_out_tv)
        mRefreshLayout = view.findViewById(R.id.refresh_layout)
        mRecommendRV = view.findViewById(R.id.recommend_rv)
        return view
    }

    /**
     * If context is null here, mAdapter stays null, and the later mAdapter?. calls do nothing.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        context?.run {
            mLayoutManager = VirtualLayoutManager(this)
            mAdapter = RecommendYoungDelegateAdapter(mLayoutManager)
            mRecommendRV.layoutManager = mLayoutManager
            mRecommendRV.adapter = mAdapter
            // Registering this fragment makes the list report scroll positions to
            // onItemPosChanged.
            mRecommendRV.setBottomWatcher(this@RecommendYoungFragment)
            RecyclerViewUtils.initRecyclerView(mRecommendRV)
        }

        initListener()
    }

    private fun initListener() {
        mOutTV.setOnClickListener {
            YoungModeManager.openYoungMode(context)
        }
        mRefreshLayout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // A refresh always restarts from page 1 with isRefresh set, which discards the
                // current blocks.
                loadRecommendBlocksData(true, 1)
            }
        })
    }

    /**
     * Only a decoded SvrSeriesRank with rescode 0 updates the rank list; any other result leaves
     * it unchanged.
     */
    private fun loadRankingTabData(seriesRankReg: SeriesRankReg) {
        lifecycleScope.launch(Dispatchers.Main) {
            val result = RequestExecutor.execute {
                ServiceFactory.create(HanjuApi::class.java).getSeriesRank(seriesRankReg.tabId, seriesRankReg.pageSize, null)
            }
            val bean = BeanDecoder.decode(result, SvrSeriesRank::class.java)
            if (bean is SvrSeriesRank && bean.rescode == 0) {
                mAdapter?.rankListAdapter?.setRankingList(bean.seriesList)
            }
        }
    }

    private fun loadRecommendBlocksData(isRefresh: Boolean, page: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                // The request and decode run inside try, so network or parse exceptions reach the
                // catch below.
                val result = ServiceFactory.create(YoungRecommendApi::class.java).getRecommendBlocks(page)
                val bean = BeanDecoder.decode(result, SvrRecommend2::class.java)
                if (bean is SvrRecommend2 && bean.rescode == 0) {
                    if (isRefresh) {
                        // On refresh the list is scrolled to the top and a new adapter replaces
                        // the old one, so page 1 is not appended after stale blocks.
                        mRecommendRV.scrollToPosition(0)
                        mAdapter = RecommendYoungDelegateAdapter(mLayoutManager)
                        mRecommendRV.adapter = mAdapter
                    }
                    // Set again on every successful load, because a refresh creates an adapter
                    // whose rank list has no listener yet.
                    mAdapter?.rankListAdapter?.setRankingTabListener(object : ItemClickListener<SeriesRankReg> {
                        override fun onItemClicked(item: SeriesRankReg?) {
                            if (item != null) {
                                loadRankingTabData(item)
                            }
                        }
                    })

                    mAdapter?.clearInlineErrorInfoAdapter()
                    mAdapter?.createYoungAdapterByBlockStyle(bean.mediaBlocks)
                    // Only more == 1 keeps paging; for example, page 1 with more = 1 sets the next
                    // page to 2, and any other value stops load-more.
                    mBlocksHasMore = bean.more == 1
                    mBlocksNextPage = page + 1

                    mIsRequesting = false
                    mRefreshLayout.completeRefreshWithToast(true)
                    // Load-more state codes used here: 0 when more pages exist, 2 when none, and 1
                    // after any failure.
                    mAdapter?.setLoadMoeState(if (mBlocksHasMore) { 0 } else { 2 })
                } else {
                    mIsRequesting = false
                    mRefreshLayout.completeRefreshWithToast(false)
                    mAdapter?.setLoadMoeState(1)
                }
            } catch (e: Exception) {
                mIsRequesting = false
                mAdapter?.setLoadMoeState(1)
                // Flags are reset first; the cancellation is then rethrown so that cancelling
                // lifecycleScope still stops the coroutine instead of being treated as a failed
                // request.
                if (e is CancellationException) {
                    throw e
                }
                mRefreshLayout.completeRefreshWithToast(false)
                val currentAdapter = mAdapter
                val activity = activity
                // The inline error is shown only when the list has no content and the activity is
                // alive; with content already shown, a failure is reported only through the
                // refresh toast and load-more state.
                if (currentAdapter == null
                    || currentAdapter.getContentAdaptersItemCount() != 0
                    || activity == null
                    || activity.isFinishing) {
                    return@launch
                }
                mAdapter?.setInlineErrorInfo(DimenUtils.getString(R.string.unable_fetch_data), e.message)
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // onHiddenChanged fires on hide/show transitions, so the first load waits until the
            // fragment is first unhidden.
            if (mInitData) {
                mInitData = false
                loadRecommendBlocksData(true, 1)
            }
        }
    }

    override fun onItemPosChanged(position: Int) {
        if (!mIsRequesting && mBlocksHasMore) {
            // 接近列表底部时加载下一页
            val lastPosition = (mAdapter?.itemCount ?: 0) - 2
            if (position >= lastPosition) {
                mIsRequesting = true
                loadRecommendBlocksData(false, mBlocksNextPage)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // On each resume, the adapters in willPlayAdapterList re-sync their series collect state;
        // a null or empty list skips this.
        val adapterList = mAdapter?.willPlayAdapterList
        if (adapterList == null || adapterList.size == 0) {
            return
        }
        for (adapter in adapterList) {
            adapter.updateSeriesCollectState()
        }
    }
}

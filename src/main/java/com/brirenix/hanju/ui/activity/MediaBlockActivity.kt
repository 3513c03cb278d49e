/*
 * Shows a paged, pull-to-refresh list of media blocks for one category, chosen by the "type"
 * intent extra, which also sets the header title. onCreate reads the extra, builds the views and
 * requests page 1. Later pages load when the scroll watcher reports a position near the end of the
 * list. Each request runs in a main-thread coroutine scope, decodes an encrypted response and
 * hands it to the adapter, while mPage, mHasMore and mIsRequesting decide whether another request
 * may start. Page 1 swaps in a fresh adapter and wires its ranking tabs to a separate ranking
 * request.
 */
package com.brirenix.hanju.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.BeanDecoder
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean
import com.brirenix.hanju.model2.data.parse.SvrRecommend2
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.net.api.HanjuApi
import com.brirenix.hanju.network.api.MediaBlockApi
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout
import com.brirenix.hanju.search.activity.SearchActivity
import com.brirenix.hanju.seriesRank.model.bean.SeriesRankReg
import com.brirenix.hanju.seriesRank.model.bean.SvrSeriesRank
import com.brirenix.hanju.ui.adapters.MediaBlockAdapter
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class MediaBlockActivity : BaseHJFragmentActivity(), PosWatcherRecyclerView.BottomWatcher {

    private val mScope = MainScope()
    private var mCategoryType = ""
    private var mTitleStr = ""
    /**
     * Holds the next page to request: it starts at 1 and becomes page + 1 after each successful
     * load, so after page 2 loads it is 3.
     */
    private var mPage = 1
    private var mHasMore = true
    /**
     * Set in onItemPosChanged before a load-more request and cleared on each of loadData's three
     * exits, so only one load-more is in flight at a time.
     */
    private var mIsRequesting = false

    private lateinit var mRefreshLayout: FixHorizontalScrollPtrLayout
    private lateinit var mRecyclerView: PosWatcherRecyclerView
    private lateinit var mLayoutManager: VirtualLayoutManager
    private lateinit var mAdapter: MediaBlockAdapter

    private fun getIntentParams() {
        // A missing extra gives an empty type, which maps to an empty title here and to an empty
        // SvrEncryptedBaseBean in loadData.
        mCategoryType = intent.getStringExtra("type") ?: ""
        mTitleStr = when(mCategoryType) {
            "zy" -> "综艺"
            "movie" -> "电影"
            "classic" -> "经典专区"
            "star_work" -> "明星作品"
            else -> ""
        }
    }

    private fun initView() {
        findViewById<RelativeLayout>(R.id.back_rl).setOnClickListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.search_rl).setOnClickListener {
            search()
        }
        findViewById<TextView>(R.id.title_tv).text = mTitleStr

        mRefreshLayout = findViewById(R.id.refresh_layout)
        mRecyclerView = findViewById(R.id.recycler_view)
        mLayoutManager = VirtualLayoutManager(this)
        mRecyclerView.layoutManager = mLayoutManager
        mAdapter = MediaBlockAdapter(mLayoutManager, mTitleStr)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.setBottomWatcher(this)
        // Pull-to-refresh always reloads page 1, which rebuilds the adapter.
        mRefreshLayout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                loadData(1)
            }

        })
    }

    private fun loadData(page: Int) {
        mScope.launch {
            val mediaBlockApi = ServiceFactory.create(MediaBlockApi::class.java)
            val encryptedBean = RequestExecutor.executeRequest { 
                // An unknown type yields SvrEncryptedBaseBean(null) without calling the API.
                when(mCategoryType) {
                    "zy" -> mediaBlockApi.getZyBlock(page)
                    "movie" -> mediaBlockApi.getMovieBlock(page)
                    "classic" -> mediaBlockApi.getClassicBlock(page)
                    "star_work" -> mediaBlockApi.getStarWorkBlock(page)
                    else -> SvrEncryptedBaseBean(null)
                }
            }
            // A null result ends the refresh as failed and clears the request flag, but leaves
            // mPage and mHasMore unchanged, so a later scroll retries the same page.
            if (encryptedBean == null) {
                mIsRequesting = false
                mRefreshLayout.completeRefreshWithToast(false)
                return@launch
            }

            val svrRecommend = BeanDecoder.decode(encryptedBean, SvrRecommend2::class.java)
            if (svrRecommend.rescode != 0) {
                mIsRequesting = false
                mRefreshLayout.completeRefreshWithToast(false)
                // Load-more states as used here: 1 after an error, 0 when more pages remain, 2
                // when none do.
                mAdapter.setLoadMoeState(1)
                return@launch
            }
            // Page 1 scrolls to the top, clears the old adapter and installs a new one; the
            // ranking tab listener must be attached to the new adapter's ranking list adapter,
            // because the old one is dropped.
            if (page == 1) {
                mRecyclerView.scrollToPosition(0)
                mAdapter.resetData()
                mAdapter = MediaBlockAdapter(mLayoutManager, mTitleStr)
                mRecyclerView.adapter = mAdapter
                mAdapter.getRankingListAdapter().setRankingTabListener(
                    ItemClickListener<SeriesRankReg> { rankingItem ->
                        loadRankingTabData(rankingItem)
                    }
                )
            }
            mAdapter.createMediaBlockByStyle(svrRecommend)

            mIsRequesting = false
            // Uses page rather than mPage so that a refresh of page 1 resets paging to 2.
            mPage = page + 1
            mRefreshLayout.completeRefreshWithToast(true)
            // Only more == 1 keeps load-more enabled; any other value stops further paging.
            mHasMore = svrRecommend.more == 1
            mAdapter.setLoadMoeState(if (mHasMore) 0 else 2)
        }
    }

    private fun loadRankingTabData(rankingItem: SeriesRankReg) {

        // Leaves the refresh layout and paging flags untouched, and writes to whatever mAdapter is
        // current when the response arrives.
        mScope.launch(Dispatchers.Main) {
            val encryptedBean = RequestExecutor.executeRequest {
                val service = ServiceFactory.create(HanjuApi::class.java)
                service.getRankingList(rankingItem.tabId, rankingItem.type, null)
            }
            // A null decode result or a nonzero rescode skips the update.
            val svrSeriesRank = BeanDecoder.decode(encryptedBean, SvrSeriesRank::class.java)
            if (svrSeriesRank?.rescode == 0) {
                mAdapter.getRankingListAdapter().setRankingList(svrSeriesRank.seriesList)
            }
        }
    }

    private fun search() {
        val intent = Intent(this, SearchActivity::class.java)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_block_layout)
        setImmerseLayout(findViewById<View>(R.id.media_block_fl))
        getIntentParams()
        initView()
        loadData(mPage)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops pending loads, so they don't update views after the activity
        // is destroyed.
        mScope.cancel()
    }

    override fun onItemPosChanged(position: Int) {
        // Fires once the position is within the last 6 items; with 30 items, any position from 24
        // up triggers the next page.
        if (position >= mAdapter.itemCount - 6 && mHasMore && !mIsRequesting) {
            mIsRequesting = true
            loadData(mPage)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the activity resumes, refreshing the collect state shown by every
        // will-play adapter.
        mAdapter.getWillPlayAdapterList().forEach {
            it.updateSeriesCollectState()
        }
    }
}

/*
 * Loads a star's works of one category page by page into a two-column grid. A PageRequestAgent
 * decides which page is wanted and StarDetailViewModel fetches it. The observed result goes back
 * to the agent and ends the pull-to-refresh. The first load starts through refresh once the view,
 * adapter, handler and observer are all set up, and setCanRefresh lets the host block the
 * pull-down gesture.
 */
package com.brirenix.hanju.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.brirenix.hanju.model.net.bean.Works
import com.brirenix.hanju.model2.data.bean.StarWorksPageItem
import com.brirenix.hanju.model2.lifecycle.StarDetailViewModel
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.refresh.HJRefreshLayout
import com.brirenix.hanju.ui.adapters.works.StarWorksVideoAdapter
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * A star's music videos (works of one category), paged; a tap opens the work.
 */
class StarWorksVideoFragment : Fragment() {

    companion object {
        /**
         * The star id and category travel as arguments, so they survive the fragment being
         * recreated.
         */
        fun newInstance(sid: Int, cate: Int): StarWorksVideoFragment {
            return StarWorksVideoFragment().apply {
                arguments = Bundle().apply {
                    putInt("sid", sid)
                    putInt("star_cate", cate)
                }
            }
        }
    }

    private lateinit var mRefreshLayout: HJRefreshLayout
    private var mStarVideoRV: PosWatcherRecyclerView? = null
    private val mAdapter = StarWorksVideoAdapter()
    private lateinit var mDetailViewModel: StarDetailViewModel
    private lateinit var mPageAgent: PageRequestAgent<Works>
    private var mSid = 0
    private var mCate = 0
    private var mCanRefresh = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so the -1 fallback applies only when there
        // are no arguments at all.
        mSid = arguments?.getInt("sid") ?: -1
        mCate = arguments?.getInt("star_cate") ?: -1
        // Scoped to this fragment, so each category's fragment has its own view model and results.
        mDetailViewModel = ViewModelProvider(this).get(StarDetailViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.star_works_video_fragment, container, false).apply {
        mRefreshLayout = findViewById(R.id.star_refresh_layout)
        mStarVideoRV = findViewById(R.id.star_video_rv)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mStarVideoRV?.layoutManager = GridLayoutManager(context, 2)
        mStarVideoRV?.adapter = mAdapter

        mPageAgent = object : PageRequestAgent<Works>() {
            override fun requestPage(pageSize: Int, page: Int, isRefresh: Boolean) {
                // A refresh always asks for page 0; otherwise the page number passed by the agent
                // is used.
                mDetailViewModel.loadStarWorksData(mSid, mCate, if (isRefresh) 0 else page)
            }
        }
        mPageAgent.bindRecyclerView(mStarVideoRV)
        mPageAgent.bindAdapter(mAdapter)
        mRefreshLayout.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                // Pull-down starts only when the list is at its top and the host has not blocked
                // it.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && mCanRefresh
            }

            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                mPageAgent.refresh()
            }
        })

        // Tied to the view's lifecycle, so the observer goes away with the view and a new one is
        // added when the view is rebuilt.
        mDetailViewModel.getStarWorks().observe(viewLifecycleOwner, object : ResultObserver<StarWorksPageItem>() {
            override fun onSuccess(t: StarWorksPageItem) {
                // The refresh indicator closes before the page is handed to the agent; on failure
                // it closes with the failure toast before the agent is told.
                mRefreshLayout.completeRefreshWithToast(true)
                mPageAgent.onPageLoaded(t)
            }

            override fun onFailure(t: StarWorksPageItem?) {
                mRefreshLayout.completeRefreshWithToast(false)
                mPageAgent.onLoadFailed()
            }
        })
        // Runs after the observer is registered, so the first page's result reaches it.
        mPageAgent.refresh()
    }

    fun scrollToTop() {
        mStarVideoRV?.scrollToPosition(0)
    }

    fun setCanRefresh(canRefresh: Boolean) {
        mCanRefresh = canRefresh
    }
}

/*
 * Shows a star's works as a paged, three-column grid with pull-to-refresh, and opens a work when
 * it is tapped. onCreate reads the arguments and gets three view models. onCreateView finds the
 * refresh layout and the list. onActivityCreated then sets up the views, the page agent, the
 * observers and the listeners, in that order, because each step uses fields set by the steps
 * before it. Page requests go through the page agent to StarDetailViewModel, and its results are
 * handed back to the agent. A tapped work is held in mClickWork until a series or detail view
 * model returns the data used to open it.
 */
package com.brirenix.hanju.ui.fragments

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.brirenix.hanju.model.net.bean.Works
import com.brirenix.hanju.model2.data.bean.SeriesDetail
import com.brirenix.hanju.model2.data.bean.SeriesInfo
import com.brirenix.hanju.model2.data.bean.StarWorksPageItem
import com.brirenix.hanju.model2.data.bean.ClickSource
import com.brirenix.hanju.model2.lifecycle.HanjuDetailViewModel
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel
import com.brirenix.hanju.model2.lifecycle.StarDetailViewModel
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.refresh.HJRefreshLayout
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.search.helper.SearchRouter
import com.brirenix.hanju.tools.other.SpaceItemDecoration
import com.brirenix.hanju.tv_library.dialogs.LoadingDialog
import com.brirenix.hanju.jump.VideoJumpHelper
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.adapters.works.StarWorksSeriesAdapter
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.ralmeza.common.network.response.NetworkResponse
import com.ralmeza.common.network.response.ResponseStatus
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class StarWorksSeriesFragment : Fragment() {

    companion object {
        /**
         * Stores sid under "sid" and cate under "star_cate", the same keys that onCreate reads
         * back.
         */
        fun newInstance(sid: Int, cate: Int): StarWorksSeriesFragment {
            return StarWorksSeriesFragment().apply {
                arguments = Bundle().apply {
                    putInt("sid", sid)
                    putInt("star_cate", cate)
                }
            }
        }
    }

    private var mProgressDialog: Dialog? = null
    private lateinit var mRefreshLayout: HJRefreshLayout

    private var mStarVideoRV: PosWatcherRecyclerView? = null

    private lateinit var mAdapter: StarWorksSeriesAdapter

    private lateinit var mDetailViewModel: StarDetailViewModel
    private lateinit var mHanjuDetailViewModel: HanjuDetailViewModel
    private lateinit var mHanjuSeriesViewModel: HanjuSeriesViewModel

    private lateinit var mPageAgent: PageRequestAgent<Works>
    private var mSid: Int = 0
    private var mCate: Int = 0
    /**
     * Last tapped work that has a sid; it is handed to SearchRouter.openSeries together with
     * whichever view model result arrives.
     */
    private var mClickWork: Works? = null
    private lateinit var mSpaceItemDecoration: SpaceItemDecoration
    /**
     * Set through setCanRefresh; while it is false, checkCanDoRefresh refuses a pull even when the
     * list is at its top.
     */
    private var mCanRefresh = true

    private fun initListener() {
        mRefreshLayout.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                // Both checks must pass, so the host can turn off refresh without changing the
                // scroll logic.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && mCanRefresh
            }

            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                mPageAgent.refresh()
            }
        })

        mAdapter.setItemClickListener(object : ItemClickListener<Works> {
            override fun onItemClicked(item: Works) {
                EventTracker.track(context, "detail_works_click")
                // A work with an empty sid opens its referUrl directly. Any other work needs a
                // detail load first, so it is saved before that load starts.
                if (TextUtils.isEmpty(item.sid)) {
                    context?.apply {
                        SearchRouter.openUrl(this, item.referUrl)
                    }
                } else {
                    mClickWork = item
                    val jumpType = VideoJumpHelper.getJumpType()
                    val clickSource = ClickSource("star_works")
                    // The jump type decides which view model loads the work. The series load gets
                    // -1 for its last two arguments.
                    if (jumpType == VideoJumpHelper.JUMP_TYPE_SERIES) {
                        mHanjuSeriesViewModel.loadDetail(item.sid, clickSource, -1, -1)
                    } else {
                        mHanjuDetailViewModel.loadDetail(item.sid, clickSource)
                    }
                }
            }
        })
    }

    private fun initPageAgent() {
        mPageAgent = object : PageRequestAgent<Works>() {
            override fun requestPage(pageSize: Int, page: Int, isRefresh: Boolean) {
                // A refresh always requests page 0, whatever page the agent passes in. Later pages
                // use the agent's page number. pageSize is not forwarded to loadStarWorksData.
                if (isRefresh) {
                    mDetailViewModel.loadStarWorksData(mSid, mCate, 0)
                } else {
                    mDetailViewModel.loadStarWorksData(mSid, mCate, page)
                }
            }
        }
        // The agent is bound to the list, adapter and refresh layout, so the adapter must already
        // exist from initViews.
        mPageAgent.bindRecyclerView(mStarVideoRV)
        mPageAgent.bindAdapter(mAdapter)
        mPageAgent.bindRefreshLayout(mRefreshLayout)
        mPageAgent.pageSize = 3
    }

    private fun initViewModel() {
        // This observer uses the fragment itself as owner, while the two below use
        // viewLifecycleOwner. On success, the pull-to-refresh ends with a success toast and the
        // page goes to the agent. On failure, it ends with a failure toast and the agent is told
        // that the load failed.
        mDetailViewModel.getStarWorks().observe(this, object : ResultObserver<StarWorksPageItem>() {

            override fun onSuccess(t: StarWorksPageItem) {
                mRefreshLayout.completeRefreshWithToast(true)
                mPageAgent.onPageLoaded(t)
            }

            override fun onFailure(t: StarWorksPageItem?) {
                mRefreshLayout.completeRefreshWithToast(false)
                mPageAgent.onLoadFailed()
            }
        })
        // The first load starts only after its observer is registered.
        mPageAgent.refresh()

        // it?.detail may be null here; it is passed through as it is.
        mHanjuSeriesViewModel.seriesInfoLiveData.observe(viewLifecycleOwner, Observer<SeriesInfo> {
            context?.apply {
                SearchRouter.openSeries(this, it?.detail, mClickWork)
            }
        })

        // Only a SUCCESS response opens the series; other statuses are ignored.
        mHanjuDetailViewModel.detailData.observe(viewLifecycleOwner, Observer<NetworkResponse<SeriesDetail>> {
            if (it?.status == ResponseStatus.SUCCESS) {
                context?.apply {
                    SearchRouter.openSeries(this, it.data, mClickWork)
                }
            }
        })
    }

    private fun initViews() {
        // Three columns match spanCount 3 in the item decoration below.
        mStarVideoRV?.layoutManager = GridLayoutManager(context, 3)
        mSpaceItemDecoration = SpaceItemDecoration()
        mSpaceItemDecoration.apply {
            spanCount = 3
            horizontalSpace = DimenUtils.getDimension(R.dimen.px15_750).toInt()
        }
        mStarVideoRV?.addItemDecoration(mSpaceItemDecoration)
        // The list gets px9_750 margins on both sides, on top of the px15_750 horizontal spacing
        // between columns.
        val params = mStarVideoRV?.layoutParams as ViewGroup.MarginLayoutParams
        params.rightMargin = DimenUtils.getDimension(R.dimen.px9_750).toInt()
        params.leftMargin = DimenUtils.getDimension(R.dimen.px9_750).toInt()
        mStarVideoRV?.layoutParams = params

        // The adapter is created here because initPageAgent binds it and initListener sets its
        // click listener afterwards.
        mAdapter = StarWorksSeriesAdapter()
        mStarVideoRV?.adapter = mAdapter

        mProgressDialog = LoadingDialog.LoadingDialogBuilder(activity).build()
        mProgressDialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * Runs after onCreate and onCreateView, so the view models and views already exist when these
     * steps use them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        initPageAgent()
        initViewModel()
        initListener()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle gives -1. A bundle that lacks the key gives 0, the default of
        // Bundle.getInt.
        mSid = arguments?.getInt("sid") ?: -1
        mCate =  arguments?.getInt("star_cate") ?: -1
        // ViewModelProvider(this) scopes all three view models to this fragment, so they survive
        // configuration changes with it.
        mDetailViewModel = ViewModelProvider(this).get(StarDetailViewModel::class.java)
        mHanjuDetailViewModel = ViewModelProvider(this).get(HanjuDetailViewModel::class.java)
        mHanjuSeriesViewModel = ViewModelProvider(this).get(HanjuSeriesViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.star_works_video_fragment, container, false).apply {
        mRefreshLayout = findViewById(R.id.star_refresh_layout)
        mStarVideoRV = findViewById(R.id.star_video_rv)
    }


    /**
     * Lets the host reset the list position; nothing happens before onCreateView has set
     * mStarVideoRV.
     */
    fun scrollToTop() {
        mStarVideoRV?.scrollToPosition(0)
    }

    /**
     * Only changes the gate read by checkCanDoRefresh; a refresh already in progress is not
     * stopped.
     */
    fun setCanRefresh(canRefresh: Boolean) {
        mCanRefresh = canRefresh
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reports the hidden state to the Sensors analytics SDK after the framework handles it;
        // the overrides below do the same for resume, view creation and visibility hint.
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

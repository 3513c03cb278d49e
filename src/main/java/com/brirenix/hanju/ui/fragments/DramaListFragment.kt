/*
 * Shows a vertical list of dramas with pull-to-refresh, using a view model scoped to the activity
 * and a page agent supplied by the host. The host must call setPageAgent before the
 * activity-created callback, because only an agent present at that point is bound to the refresh
 * layout, the list and the adapter. Pulling the list calls the agent's refresh. On success the
 * view model's data hands the page to the agent and redraws the list; on failure it ends the
 * refresh and shows a retry toast.
 */
package com.brirenix.hanju.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model2.data.bean.DramaDetail
import com.brirenix.hanju.model2.lifecycle.DramaListViewModel
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.refresh.HJRefreshLayout
import com.brirenix.hanju.ui.adapters.DramaListAdapter
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class DramaListFragment : Fragment() {

    /**
     * Stays null until setPageAgent is called; every use goes through a safe call, so without an
     * agent the binding, refresh and page delivery are all skipped without error.
     */
    private var mPageAgent: PageRequestAgent<SeriesView2>? = null

    /**
     * Starts false, so pulling cannot start a refresh until setCanRefresh(true) is called.
     */
    private var mCanRefresh = false

    private lateinit var mAdapter: DramaListAdapter

    private lateinit var mViewModel: DramaListViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mAdapter = DramaListAdapter()
        mRecyclerView.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
        mRecyclerView.setAdapter(mAdapter)

        mPageAgent?.apply {
            bindRefreshLayout(mRefreshLayout)
            bindRecyclerView(mRecyclerView)
            bindAdapter(mAdapter)
            setPreloadCount(3)
        }

        mRefreshLayout.setPtrHandler(object : PtrHandler {

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // Both conditions must hold: with the flag true but the list scrolled down from
                // its top, the pull does not start a refresh.
                return mCanRefresh && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)

            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                mPageAgent?.refresh()
            }

        })
    }

    fun notifyAdapter() {
        mAdapter.notifyLikeData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity!!.let {
            // Scoped to the activity, so fragments of the same activity get the same view model
            // instance; the !! throws if no activity is attached.
            mViewModel = ViewModelProviders.of(it).get(DramaListViewModel::class.java)
        }

        mViewModel.getDramaListData().observe(this, object : ResultObserver<DramaDetail>() {
            override fun onSuccess(data: DramaDetail) {
                // Ends the refresh with a success toast before the agent receives the new page.
                mRefreshLayout.completeRefreshWithToast(true)
                mPageAgent?.onPageLoaded(data)

                mAdapter.notifyDataSetChanged()
            }

            override fun onFailure(detail: DramaDetail?) {
                mRefreshLayout.completeRefreshWithToast(false)
                ToastUtils2.show(R.string.try_again)
            }
        })

    }

    private lateinit var mRecyclerView: PosWatcherRecyclerView

    private lateinit var mRefreshLayout: HJRefreshLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_drama_list_layout, container, false)
        mRecyclerView = view.findViewById(R.id.drama_fragment_rv)
        mRefreshLayout = view.findViewById(R.id.refresh_layout)

        return view
    }

    fun setCanRefresh(canRefresh: Boolean) {
        this.mCanRefresh = canRefresh
    }

    fun setPageAgent(agent: PageRequestAgent<SeriesView2>) {
        this.mPageAgent = agent
    }
}

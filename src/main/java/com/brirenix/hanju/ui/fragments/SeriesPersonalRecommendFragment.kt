/*
 * Shows a paged list of recommended series inside a dialog-style container and closes that
 * container when an item is picked. onCreate takes view models scoped to the host activity and
 * builds a page agent whose requests go to CategoryDetailViewModel.loadDetail. onActivityCreated
 * wires the layout manager and adapter, binds the agent to both, and then starts observing the
 * loaded details and the list's clicks and scrolling. Loaded details reach the agent only when no
 * list was given through setRecommendList. The list and sid must be set before onActivityCreated,
 * because they are read only there.
 */
package com.brirenix.hanju.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model2.data.bean.DramaDetail
import com.brirenix.hanju.model2.lifecycle.CategoryDetailViewModel
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.ui.adapters.PersonalRecommendMoreAdapter
import com.brirenix.hanju.ui.adapters.CloseListener
import com.brirenix.hanju.ui.adapters.SeriesViewClickListener
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R

class SeriesPersonalRecommendFragment : Fragment() {

    private var mManager: VirtualLayoutManager? = null
    private lateinit var mRecyclerView: PosWatcherRecyclerView
    private lateinit var mAdapter: PersonalRecommendMoreAdapter
    /**
     * When non-null, this becomes the adapter's default list, and every detail result from the
     * view model is then kept away from the page agent.
     */
    private var  mRecommendList: MutableList<SeriesView2>? = null

    /**
     * Stays 0 until setParams gets a non-null aid, and is read again on each page request, so a
     * later setParams still takes effect.
     */
    private var mAid: Int = 0
    private var mSid: String? = null

    private var mSeriesViewModel: HanjuSeriesViewModel? = null
    private var mCategoryDetailViewModel: CategoryDetailViewModel? = null
    private var mCloseListener: CloseListener? = null
    private lateinit var mPageAgent: PageRequestAgent<SeriesView2>

    private fun initListener() {
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // tells the dialog whether the list is scrolled to the top
                mCloseListener?.onCanDragDownChanged(!recyclerView.canScrollVertically(-1))
            }
        })
        mAdapter.setListener(object : SeriesViewClickListener {

            override fun onItemViewClick(position: Int, item: Any?, type: Int) {
                if (item != null) {
                    // The clicked item is passed to the shared series view model with operation
                    // code 1 before the container is asked to close.
                    mSeriesViewModel?.notifyOperationChange(1, item)
                    mCloseListener?.onClose()
                }
            }

            override fun onShowDialogFragment(position: Int, item: Any?) {
            }
        })
    }

    private fun initViewModel() {
        mCategoryDetailViewModel?.dramaDetail?.observe(this@SeriesPersonalRecommendFragment,
            object : ResultObserver<DramaDetail>() {
                override fun onSuccess(data: DramaDetail) {
                    // For example, after setRecommendList(list), each successful DramaDetail is
                    // ignored here, so the preset list stays as shown.
                    if (mRecommendList == null) {
                        mPageAgent.onPageLoaded(data)
                    }
                }
                override fun onFailure(errorInfo: DramaDetail?) {
                }

            })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.dialog_personal_recommend_layout, container, false)
        mRecyclerView = contentView.findViewById(R.id.dialog_personal_recommend_rv)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mAdapter = PersonalRecommendMoreAdapter()
        // All wiring sits inside this block, so with no activity attached there is no layout
        // manager, adapter or listener.
        activity?.let {
            mManager = VirtualLayoutManager(it)
            mRecyclerView.layoutManager = mManager
            var delegateAdapter = DelegateAdapter(mManager)
            delegateAdapter.addAdapter(mAdapter)
            mRecyclerView.adapter = delegateAdapter
            mPageAgent.bindRecyclerView(mRecyclerView)
            mPageAgent.bindAdapter(mAdapter)
            // Each page request asks for 3 items.
            mPageAgent.setPageSize(3)

            mRecommendList?.let {
                mAdapter.setDefaultList(it)
            }

            mSid?.let {
                mAdapter.setSid(it)
            }

            initViewModel()
            initListener()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            // Scoped to the activity, so these instances are shared with other fragments of the
            // same activity.
            mCategoryDetailViewModel = ViewModelProvider(it).get(CategoryDetailViewModel::class.java)
            mSeriesViewModel = ViewModelProvider(it).get(HanjuSeriesViewModel::class.java)
        }

        // Built here, before onActivityCreated binds it, because the lateinit field would throw if
        // it were read before being assigned.
        mPageAgent = object : PageRequestAgent<SeriesView2>() {
            override fun requestPage(sid: Int, page: Int, refresh: Boolean) {
                // A refresh always loads page 1 of mAid and ignores the page argument; the agent's
                // sid argument is never used.
                if (refresh) {
                    mCategoryDetailViewModel?.loadDetail(mAid, 1, true)
                } else {
                    mCategoryDetailViewModel?.loadDetail(mAid, page, false)
                }
            }
        }
    }

    fun setCloseListener(closeListener: CloseListener) {
        mCloseListener = closeListener
    }

    /**
     * A null argument leaves the earlier value unchanged instead of clearing it.
     */
    fun setParams(aid: Int?, sid: String?) {
        aid?.let {
            mAid = it
        }

        sid?.let {
            mSid = it
        }
    }

    fun setRecommendList(list: MutableList<SeriesView2>) {
        mRecommendList = list
    }

}

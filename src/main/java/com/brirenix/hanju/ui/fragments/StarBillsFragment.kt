/*
 * Shows a paged list of bills for one star in a lazily loaded fragment and switches to an
 * empty-state message when the first page has no items. onCreate reads the arguments and gets a
 * view model shared across the activity. onActivityCreated then wires the adapter, a page agent
 * and a result observer, in that order. The first time the fragment becomes visible, the page
 * agent refreshes, which calls the view model's loadBills. The observer feeds each returned page
 * back into the page agent and the adapter.
 */
package com.brirenix.hanju.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model2.data.bean.BillsPage
import com.brirenix.hanju.model2.data.parse.SvrStarBills
import com.brirenix.hanju.model2.lifecycle.StarBillsViewModel
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.adapters.StarBillsAdapter
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R

class StarBillsFragment : LazyLoadFragment() {

    /**
     * Stays -1 if the fragment was created without arguments.
     */
    private var mStarId = -1
    /**
     * Selects which bill list is requested and which results are accepted; the observer maps 1 and
     * 2 to different empty messages.
     */
    private var mType = 1

    private lateinit var mBillsViewModel: StarBillsViewModel

    private lateinit var mBillsRV: PosWatcherRecyclerView
    private lateinit var mBillsEmptyLL: LinearLayout
    private lateinit var mBillsEmptyTV: TextView

    private lateinit var mAdapter: StarBillsAdapter
    private lateinit var mPageAgent: PageRequestAgent<SvrStarBills>


    /**
     * Makes sure only the first onVisible starts a load; later reloads go through refreshData.
     */
    private var mIsFirstRequest = true


    companion object {
        /**
         * @param type 1-赠送明细，2-使用明细
         */
        fun newInstance(starId: Int, type: Int): StarBillsFragment {
            val fragment = StarBillsFragment()
            val args = Bundle()
            args.putInt("star_id", starId)
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mStarId = arguments?.getInt("star_id") ?: -1
        mType = arguments?.getInt("type") ?: 1
        // The view model is scoped to the activity, so fragments of both types share one billsData
        // stream, which is why the observer checks the page type.
        mBillsViewModel = ViewModelProviders.of(activity as FragmentActivity)[StarBillsViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_bills_layout, container, false)
        mBillsRV = view.findViewById(R.id.bills_rv)
        mBillsEmptyLL = view.findViewById(R.id.bills_empty_ll)
        mBillsEmptyTV = view.findViewById(R.id.bills_empty_tv)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The order matters: initPageAgent binds the adapter created by initView, and the observer
        // in initViewModel uses mPageAgent.
        initView()
        initPageAgent()
        initViewModel()
    }

    override fun onVisible() {
        super.onVisible()
        if (mIsFirstRequest) {
            mPageAgent.refresh()
            mIsFirstRequest = false
        }
    }

    private fun initView() {
        mBillsRV.layoutManager = LinearLayoutManager(context)
        mAdapter = StarBillsAdapter()
        mBillsRV.adapter = mAdapter
    }

    private fun initPageAgent() {
        mPageAgent = object : PageRequestAgent<SvrStarBills>() {
            // A refresh passes a null offset to start from the beginning; later pages pass the
            // offset supplied by the agent.
            override fun requestPage(page: Int, offset: Int, refresh: Boolean) {
                if (refresh) {
                    mBillsViewModel.loadBills(mStarId, mType, null, true)
                } else {
                    mBillsViewModel.loadBills(mStarId, mType, offset, false)
                }
            }
        }
        mPageAgent.bindAdapter(mAdapter)
        // Sets the agent's page size to 3.
        mPageAgent.setPageSize(3)
        mAdapter.bindPageAgent(mPageAgent)
    }

    private fun initViewModel() {
        mBillsViewModel.billsData.observe(viewLifecycleOwner, object : ResultObserver<BillsPage>() {
            override fun onSuccess(data: BillsPage) {
                val type = data.type
                val bills = data.list
                // Drops pages loaded for the other type, which arrive on the same shared LiveData.
                if (mType == type) {
                    mPageAgent.onPageLoaded(data)
                    mAdapter.setHasMore(data.hasMore)
                    // The empty view appears only when the first page is empty; an empty later
                    // page keeps the list showing.
                    if (data.isFirstPage && bills.isEmpty()) {
                        mBillsRV.visibility = View.GONE
                        mBillsEmptyLL.visibility = View.VISIBLE
                    } else {
                        mBillsRV.visibility = View.VISIBLE
                        mBillsEmptyLL.visibility = View.GONE
                    }
                    // Any type other than 1 or 2 leaves the empty text unchanged.
                    when (type) {
                        1 -> mBillsEmptyTV.text = DimenUtils.getString(R.string.bills_gift_empty)
                        2 -> mBillsEmptyTV.text = DimenUtils.getString(R.string.bills_exp_empty)
                    }
                }
            }

            // Shows a toast and hands the failure to the page agent's retry, whatever the bill
            // type.
            override fun onFailure(bills: BillsPage?) {
                ToastUtils2.show(R.string.try_again)
                mPageAgent.retry()
            }
        })
    }

    /**
     * Lets callers force a reload from the first page after the initial lazy load.
     */
    fun refreshData() {
        mPageAgent.refresh()
    }


}

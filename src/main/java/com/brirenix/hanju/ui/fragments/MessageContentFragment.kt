/*
 * Shows one type of server messages in a pull-to-refresh list with paging, and sends a read report
 * for that type. onCreate reads the type, picks the view model, registers the LiveData observers
 * and builds the paging agent; onCreateView binds the views; onActivityCreated wires the list, the
 * refresh handler and the agent, then asks for the first page. Requests run in lifecycleScope
 * coroutines, but loaded pages come back only through the view model's LiveData. There each
 * observer takes a page only if it matches this fragment's type, and then moves the mLastId cursor
 * forward.
 */
package com.brirenix.hanju.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.common.MessageHelper
import com.brirenix.hanju.model2.data.parse.MessageIdHelper
import com.brirenix.hanju.model2.data.parse.MessagePackage
import com.brirenix.hanju.model2.lifecycle.MessageViewModel
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout
import com.brirenix.hanju.ui.adapters.BaseLoadMoreDelegateAdapter
import com.brirenix.hanju.ui.adapters.MessageItemAdapter
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlinx.coroutines.launch

class MessageContentFragment : Fragment() {

    private lateinit var mMessageViewModel: MessageViewModel
    private lateinit var mPageAgent: PageRequestAgent<MessagePackage>
    private lateinit var mAdapter: MessageItemAdapter

    private lateinit var mRefreshLayout: FixHorizontalScrollPtrLayout
    private lateinit var mEmptyLayoutCL: ConstraintLayout
    private lateinit var mMessageContentRV: PosWatcherRecyclerView

    /**
     * Type from the arguments: 1 makes the fragment take pages from mPostMessagePageLD, 2 from
     * mLikeMessagePageLD, and it also picks the read report type.
     */
    private var mMessageType = 1

    // Cursor passed to the server when loading the next page
    private var mLastId: Long? = MessageIdHelper.newest()

    // Whether this fragment has already resent a failed read report
    private var mReportRetried = false

    companion object {
        /**
         * Stores the type under "message_type", which onCreate reads back; a fragment built
         * without arguments keeps type 1.
         */
        fun create(type: Int): MessageContentFragment {
            val fragment = MessageContentFragment()
            val args = Bundle()
            args.putInt("message_type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_message_content_layout, container, false)

        mRefreshLayout = view.findViewById(R.id.message_content_refresh_layout)
        mEmptyLayoutCL = view.findViewById(R.id.message_content_empty_cl)
        mMessageContentRV = view.findViewById(R.id.message_content_rv)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val layoutManager = context?.let {
            VirtualLayoutManager(it)
        }
        mMessageContentRV.setLayoutManager(layoutManager)

        val delegateAdapter = BaseLoadMoreDelegateAdapter(layoutManager)

        mAdapter = MessageItemAdapter(mMessageType, lifecycleScope)
        delegateAdapter.addAdapter(mAdapter)

        mMessageContentRV.setAdapter(delegateAdapter)

        // Pull-to-refresh ignores the mLastId cursor and starts again from
        // MessageIdHelper.newest() at page 1 with refresh set to true.
        mRefreshLayout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                requestPageMessage(MessageIdHelper.newest(), 1, true)
            }
        })

        // mPageAgent is already set here because onCreate builds it, and onCreate runs before this
        // callback.
        mPageAgent.bindRecyclerView(mMessageContentRV)
        mPageAgent.bindAdapter(mAdapter)
        mPageAgent.setPreloadCount(3)

        requestPageMessage(MessageIdHelper.newest(), 1, true)
        mMessageViewModel.reportRead(MessageHelper.reportTypeOf(mMessageType), null)
    }

    /**
     * Handles only failure directly: a false result resets the agent, stops the refresh indicator
     * as unsuccessful and redraws the list. A successful page arrives later through the observers
     * registered in onCreate.
     */
    private fun requestPageMessage(id: Long?, page: Int, refresh: Boolean) {
        lifecycleScope.launch {
            var hasData = mMessageViewModel.loadSvrMessages(
                mMessageType,
                id,
                page,
                refresh
            )
            // Request failed: reset paging and stop the refresh indicator
            if (!hasData) {
                mPageAgent.reset()
                mRefreshLayout.completeRefresh(false)
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mMessageType = it.getInt("message_type")
        }

        // With no activity the view model is scoped to this fragment. Otherwise every fragment of
        // the activity shares it, which is why each page observer checks mMessageType before
        // taking a page.
        mMessageViewModel = if (activity == null) {
            ViewModelProvider(this)
                .get(MessageViewModel::class.java)
        } else {
            ViewModelProvider(activity!!)
                .get(MessageViewModel::class.java)
        }

        // The observer runs only while the fragment is started, after onCreateView has bound the
        // views. It stops the refresh indicator on every emission, including pages meant for type
        // 2, but consumes the page only for type 1. The page's nextId becomes mLastId, so the next
        // scroll request continues after it. The empty view is shown when the adapter's list is
        // still empty after onPageLoaded.
        mMessageViewModel.mPostMessagePageLD.observe(this@MessageContentFragment, Observer {
            mRefreshLayout.completeRefresh(true)
            if (it == null) {
                return@Observer
            }
            val messages = it.data
            if (messages != null) {
                if (mMessageType == 1) {
                    mLastId = it.nextId
                    mPageAgent.onPageLoaded(it)
                    if (mAdapter.mCommentOrLikeList.isEmpty()) {
                        mEmptyLayoutCL.visibility = View.VISIBLE
                    } else {
                        mEmptyLayoutCL.visibility = View.GONE
                    }
                }
            }
        })

        // Same steps as the observer above, but for pages of type 2.
        mMessageViewModel.mLikeMessagePageLD.observe(this@MessageContentFragment, Observer {
            mRefreshLayout.completeRefresh(true)
            if (it == null) {
                return@Observer
            }
            val messages = it.data
            if (messages != null) {
                if (mMessageType == 2) {
                    mLastId = it.nextId
                    mPageAgent.onPageLoaded(it)
                    if (mAdapter.mCommentOrLikeList.isEmpty()) {
                        mEmptyLayoutCL.visibility = View.VISIBLE
                    } else {
                        mEmptyLayoutCL.visibility = View.GONE
                    }

                }
            }
        })

        // A null result or a nonzero rescode sends the read report again, at most once per
        // fragment.
        mMessageViewModel.mReportResultLiveData.observe(this@MessageContentFragment, Observer {
            if ((it == null || it.rescode != 0) && !mReportRetried) {
                // The flag is set before the report is sent again, so a second failure does not
                // start another retry.
                mReportRetried = true
                mMessageViewModel.reportRead(
                    MessageHelper.reportTypeOf(mMessageType),
                    null
                )
            }
        })

        mPageAgent = object : PageRequestAgent<MessagePackage>() {
            override fun requestPage(pageSize: Int, nextPage: Int, isPreload: Boolean) {
                // Preload requests are dropped. Only a normal next-page request loads, continuing
                // from mLastId with refresh set to false.
                if (!isPreload) {
                    requestPageMessage(mLastId, nextPage, false)
                }
            }
        }

    }

}

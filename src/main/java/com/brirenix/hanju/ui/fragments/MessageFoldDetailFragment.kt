/*
 * Shows a paged list of folded messages for one server message type, with a referer block drawn
 * above the items. requestPageMessage asks the shared MessageViewModel to load a page. Results do
 * not come back from that call; they arrive through two LiveData observers. One observer passes
 * the referer to both adapters. The other gives the page to PageRequestAgent and keeps its nextId
 * as the cursor for loading more. The initial load and pull-to-refresh start again from
 * MessageIdHelper.newest() at page 1. Nothing loads until a caller sets mPackageId.
 */
package com.brirenix.hanju.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.common.MessageHelper
import com.brirenix.hanju.model2.data.bean.MessageFoldPageItem
import com.brirenix.hanju.model2.data.parse.FoldMessage
import com.brirenix.hanju.model2.data.parse.MessageIdHelper
import com.brirenix.hanju.model2.data.parse.SvrFoldDetail
import com.brirenix.hanju.model2.lifecycle.MessageViewModel
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout
import com.brirenix.hanju.stats.EventParams
import com.brirenix.hanju.ui.adapters.BaseLoadMoreDelegateAdapter
import com.brirenix.hanju.ui.adapters.MessageFoldItemAdapter
import com.brirenix.hanju.ui.adapters.MessageFoldReferItemAdapter
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlinx.coroutines.launch

class MessageFoldDetailFragment : Fragment() {

    companion object {
        /**
         * The type is stored under "svr_message_type", the key onCreate reads back, so the two
         * strings must stay the same.
         */
        fun newInstance(msgType: Int): MessageFoldDetailFragment {
            val fragment = MessageFoldDetailFragment()
            val bundle = Bundle()
            bundle.putInt("svr_message_type", msgType)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var mRefreshLayout: FixHorizontalScrollPtrLayout
    private lateinit var mMessageContentRV: PosWatcherRecyclerView

    private lateinit var mPageAgent: PageRequestAgent<FoldMessage>
    private lateinit var mVirtualAdapter: BaseLoadMoreDelegateAdapter
    private lateinit var mFoldItemAdapter: MessageFoldItemAdapter
    private lateinit var mFoldRefererAdapter: MessageFoldReferItemAdapter
    /**
     * Paging cursor. Each page's nextId replaces it, and load-more requests send it, while
     * refreshes ignore it and pass newest() instead.
     */
    private var mLastMessageId: Long? = MessageIdHelper.newest()

    private lateinit var mMessageViewModel: MessageViewModel
    /**
     * While this is null, requestPageMessage returns without loading anything.
     */
    var mPackageId : String ?= null
    var mMsgType = 100
    var mMessageType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default of 100 applies only when there are no arguments. A bundle without the key
        // gives getInt's 0, not 100.
        mMsgType = arguments?.getInt("svr_message_type") ?: mMsgType

        // Scoping to the activity shares one MessageViewModel, and so its LiveData, with whatever
        // else the activity hosts. The fragment scope is used only when the fragment has no
        // activity.
        mMessageViewModel = if (activity == null) {
            ViewModelProvider(this)[MessageViewModel::class.java]
        } else {
            ViewModelProvider(activity!!)[MessageViewModel::class.java]
        }

        // This lambda uses adapters created in onActivityCreated. LiveData bound to this owner
        // delivers only once the fragment is STARTED, which comes after onActivityCreated.
        mMessageViewModel.mMessageFoldLiveData.observe(this,  Observer<SvrFoldDetail?>{
            if (it == null) {
                return@Observer
            }
            mFoldRefererAdapter.mReferType = MessageHelper.msgTypeToReferType(mMsgType)
            mFoldRefererAdapter.mReferer = it.referer

            mFoldItemAdapter.setMMsgReferer(it.referer)
            mFoldItemAdapter.setMMsgType(mMsgType)
        })

        mMessageViewModel.mMessageFoldPageLD.observe(this, Observer<MessageFoldPageItem?> {
            // The refresh indicator is stopped before the null check, so an empty result also ends
            // the refresh.
            mRefreshLayout.completeRefresh(true)
            if (it == null || it.data == null) {
                return@Observer
            }
            // The cursor is updated before onPageLoaded, so a load-more triggered by the new page
            // already uses the new id.
            mLastMessageId = it.nextId
            mPageAgent.onPageLoaded(it)
        })

        mPageAgent = object : PageRequestAgent<FoldMessage>() {
            override fun requestPage(pageSize: Int, pageIndex: Int, refresh: Boolean) {
                // Refresh calls from the agent are ignored, because refreshing is driven by the
                // pull handler and the initial load.
                if (!refresh) {
                    requestPageMessage(mLastMessageId, pageIndex, false)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_message_detail_content_layout, container, false)
        mRefreshLayout = view.findViewById(R.id.message_content_refresh_layout)
        mMessageContentRV = view.findViewById(R.id.message_content_rv)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With no context the RecyclerView gets a null layout manager, and that null is also
        // passed to the delegate adapter.
        val layoutManager = if (context == null) {
            null
        } else {
            VirtualLayoutManager(context!!)
        }
        mMessageContentRV.layoutManager = layoutManager

        mVirtualAdapter = BaseLoadMoreDelegateAdapter(layoutManager)
        mFoldRefererAdapter = MessageFoldReferItemAdapter()
        mFoldItemAdapter = MessageFoldItemAdapter(mMessageType, lifecycleScope)
        // The order of addAdapter puts the referer block before the folded items.
        mVirtualAdapter.addAdapter(mFoldRefererAdapter)
        mVirtualAdapter.addAdapter(mFoldItemAdapter)

        mMessageContentRV.adapter = mVirtualAdapter
        mRefreshLayout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                requestPageMessage(MessageIdHelper.newest(), 1, true)
            }
        })

        // The agent watches the list and the item adapter so it can ask for the next page, with a
        // preload count of 3.
        mPageAgent.bindRecyclerView(mMessageContentRV)
        mPageAgent.bindAdapter(mFoldItemAdapter)
        mPageAgent.setPreloadCount(3)
        // The first load uses the same newest-id, page-1 refresh as pull-to-refresh.
        requestPageMessage(MessageIdHelper.newest(), 1, true)

        EventTracker.track(context, "my_message_folded_show", EventParams.build(mMsgType))
    }

    private fun requestPageMessage(lastItemId: Long?, pageIndex: Int, refresh: Boolean) {
        // The launch is in lifecycleScope, so it is cancelled when the fragment's lifecycle is
        // destroyed. Only failure is handled here, because success arrives through
        // mMessageFoldPageLD.
        lifecycleScope.launch {
            val thePackage = mPackageId
            if (thePackage == null) {
                return@launch
            }

            val result = mMessageViewModel.loadSvrMessageFold(thePackage, mMsgType, lastItemId, pageIndex, refresh)
            if (!result) {
                // On failure the agent is told, the refresh ends as unsuccessful, and the item
                // list is redrawn.
                mPageAgent.onLoadFailed()
                mRefreshLayout.completeRefresh(false)
                mFoldItemAdapter.notifyDataSetChanged()
            }
        }
    }

    // Sensors Analytics auto-track hooks
    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The super call runs first, then the hidden state is forwarded to the tracker.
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
        // Visibility hints go to the tracker after the base class has recorded them.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}

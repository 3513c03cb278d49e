/*
 * Shows one message conversation as a paged list, loading each page through MessageViewModel and
 * handing the results to a PageRequestAgent bound to the RecyclerView and adapter. onCreate reads
 * intent extras, builds the views, creates the agent and then the view model, and issues the first
 * load with the refresh flag set. Later pages are requested through the agent's requestPage
 * callback. The observer stores each page's lastMessageTime in mLastMessageTime, and every load
 * call passes that value back. When the unread count is positive, a read report is sent and
 * retried once if it fails.
 */
package com.brirenix.hanju.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.MessageHelper
import com.brirenix.hanju.model2.data.parse.MessageDetailBean
import com.brirenix.hanju.model2.lifecycle.MessageViewModel
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.stats.EventParams
import com.brirenix.hanju.ui.adapters.ConversationMessageAdapter
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R

class ConversationActivity : BaseHJFragmentActivity() {

    private lateinit var mAdapter: ConversationMessageAdapter
    private lateinit var mMessageViewModel: MessageViewModel

    private lateinit var mBackRL: RelativeLayout
    private lateinit var mEmptyLL: LinearLayout
    private lateinit var mConversationTitle: TextView
    private lateinit var mConversationRV: PosWatcherRecyclerView

    /**
     * Null until the first page arrives, so the initial load sends null; afterwards it holds the
     * lastMessageTime of the most recent page.
     */
    private var mLastMessageTime: Long? = null
    private var mDialogueId: String? = null
    private var mTitle = ""
    private var mMessageType = 0
    private var mUnreadCount = 0
    /**
     * Caps the read-report resend at one per activity instance, so a server that keeps failing
     * cannot cause a request loop.
     */
    private var mReportRetried = false
    private lateinit var mPageAgent: PageRequestAgent<MessageDetailBean>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation_layout)
        setImmerseLayout(findViewById(R.id.message_conversation_status_bar_fl), R.color.bg_color_ff5593_dark_2e2d2d)
        initParams()
        initView()
        initListener()
        // The agent must exist before initViewModel registers the observer, because the observer
        // calls mPageAgent; requestPage in turn uses mMessageViewModel, which is set only in
        // initViewModel.
        initPageAgent()
        initViewModel()
        // Only this call passes true; every load from the agent passes false.
        mMessageViewModel.loadSvrMsgConversationDetail(mMessageType, mLastMessageTime, mDialogueId, true)
        // No report is sent when the extra is missing, because the count then defaults to 0.
        if (mUnreadCount > 0) {
            mMessageViewModel.reportRead(MessageHelper.readType(mMessageType), mDialogueId)
        }
        EventTracker.track(this, "my_message_page_show", EventParams.build(mMessageType))
    }

    private fun initParams() {
        mTitle = intent.getStringExtra("dialog_title") ?: ""
        mMessageType = intent.getIntExtra("message_type", 0)
        mDialogueId = intent.getStringExtra("dialogue_id")
        // For type 3 the dialogue id is dropped, so both loads and read reports for that type send
        // null.
        if (mMessageType == 3) {
            mDialogueId = null
        }
        mUnreadCount = intent.getIntExtra("message_unread_count", 0)
    }

    private fun initView() {
        mBackRL = findViewById(R.id.message_conversation_back_rl)
        mEmptyLL = findViewById(R.id.message_empty_ll)
        mConversationTitle = findViewById(R.id.message_conversation_title_tv)
        mConversationTitle.setText(mTitle)

        mAdapter = ConversationMessageAdapter()
        mConversationRV = findViewById(R.id.message_conversation_rv)
        // A reversed layout keeps items anchored at the bottom, so position 0 is
        // the newest message.
        val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        manager.stackFromEnd = false
        mConversationRV.layoutManager = manager
        mConversationRV.adapter = mAdapter
    }

    private fun initListener() {
        mBackRL.setOnClickListener{ finish() }
    }

    private fun initPageAgent() {
        mPageAgent = object : PageRequestAgent<MessageDetailBean>() {
            override fun requestPage(page: Int, pageSize: Int, isRefresh: Boolean) {
                // The agent's page, pageSize and isRefresh are ignored; paging relies only on
                // mLastMessageTime.
                mMessageViewModel.loadSvrMsgConversationDetail(mMessageType, mLastMessageTime, mDialogueId, false)
            }
        }
        mPageAgent.bindRecyclerView(mConversationRV)
        mPageAgent.bindAdapter(mAdapter)
    }

    private fun initViewModel() {
        mMessageViewModel = ViewModelProvider(this).get(MessageViewModel::class.java)
        mMessageViewModel.mConversationDetailPageLD.observe(this, Observer observer@{
            // A null value means the load failed, so the agent is notified and the empty view and
            // mLastMessageTime stay as they were.
            if (it == null) {
                mPageAgent.onLoadFailed()
                return@observer
            }
            // The empty view appears only for type 3; other types with no items keep it hidden.
            if (it.items.isNullOrEmpty() && mMessageType == 3) {
                mEmptyLL.visibility = View.VISIBLE
            } else {
                mEmptyLL.visibility = View.GONE
            }
            mLastMessageTime = it.lastMessageTime
            mPageAgent.onPageLoaded(it)
            if (it.isRefresh) {
                // Position 0 is the newest message under the reversed layout, so a refresh jumps
                // to the latest entry.
                mConversationRV.scrollToPosition(0)
            }
        })
        mMessageViewModel.mReportResultLiveData.observe(this, Observer {
            // Resends the read report once after a null or failed result.
            if ((it == null || it.rescode != 0) && !mReportRetried) {
                mReportRetried = true
                mMessageViewModel.reportRead(MessageHelper.readType(mMessageType), mDialogueId)
            }
        })
    }
}

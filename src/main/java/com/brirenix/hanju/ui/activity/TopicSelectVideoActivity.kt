/*
 * Lets the user pick one video draft for a topic and hands it back to the calling screen as an
 * activity result. Drafts are fetched page by page from VideoDraftService inside lifecycleScope
 * and passed to a PageRequestAgent, which is bound to the refresh layout, the list and the
 * adapter. The adapter holds the current selection, and the complete button returns that
 * selection. onCreate must run initView before initPageAgent, because the agent binds the views
 * and adapter that initView creates. When the first page has no videos, an empty view appears
 * whose button runs a login-and-bind-phone flow before opening the draft picker.
 */
package com.brirenix.hanju.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.contribute.model.bean.DraftListBean
import com.brirenix.hanju.contribute.model.bean.SvrDraftList
import com.brirenix.hanju.contribute.model.bean.SvrVideoDraft
import com.brirenix.hanju.contribute.ui.VideoDraftSelectActivity
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.model2.api.VideoDraftService
import com.brirenix.hanju.model2.tools.page.PageItem
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.refresh.HJRefreshLayout
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.adapters.TopicSelectVideoAdapter
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TopicSelectVideoActivity : BaseHJFragmentActivity() {

    private var mBackView: View? = null
    private var mRefreshLayout: HJRefreshLayout? = null
    private var mVideoRV: PosWatcherRecyclerView? = null
    private var mSelectVideoCompleteTV: TextView? = null
    private var mEmptyViewStub: ViewStub? = null

    private var mAdapter: TopicSelectVideoAdapter? = null
    private var mLoginScopeCoroutines: LoginScopeCoroutines? = null
    private lateinit var mCenter: DialogFragmentCenter
    private var mPageAgent: PageRequestAgent<SvrVideoDraft>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_select_video_layout)
        setImmerseLayout(findViewById(R.id.top_fl))
        initView()
        initPageAgent()
        initListener()
    }

    private fun initView() {
        mBackView = findViewById(R.id.back_view)
        mRefreshLayout = findViewById(R.id.topic_select_video_refresh_layout)
        mVideoRV = findViewById(R.id.topic_select_video_rv)
        mSelectVideoCompleteTV = findViewById(R.id.topic_select_video_complete_tv)
        mEmptyViewStub = findViewById(R.id.topic_select_video_empty_view_stub)

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mVideoRV?.layoutManager = layoutManager
        mAdapter = TopicSelectVideoAdapter()
        mVideoRV?.adapter = mAdapter
        // The adapter gets the complete button, and its mSelectVideoDraft is what the complete
        // click later returns.
        mAdapter?.mSelectVideoCompleteTV = mSelectVideoCompleteTV

        // Preselects the draft the caller passed under topic_select_video. The safe cast yields
        // null if the extra is missing or of another type, which leaves nothing selected.
        val selectVideo = intent?.getSerializableExtra("topic_select_video") as? SvrVideoDraft
        mAdapter?.mSelectVideoDraft = selectVideo

        mLoginScopeCoroutines = LoginScopeCoroutines(this)
        mCenter = DialogFragmentCenter(this)
    }

    private fun initPageAgent() {
        mPageAgent = object : PageRequestAgent<SvrVideoDraft>() {
            // A refresh always asks for page 1 whatever page the agent passes; a load-more uses
            // the agent's page as is.
            override fun requestPage(size: Int, page: Int, isRefresh: Boolean) {
                if (isRefresh) {
                    loadDraftVideos(1)
                } else {
                    loadDraftVideos(page)
                }
            }
        }
        mPageAgent?.bindRefreshLayout(mRefreshLayout)
        mPageAgent?.bindRecyclerView(mVideoRV)
        mPageAgent?.bindAdapter(mAdapter)
        // reset runs only after all three bindings are in place.
        mPageAgent?.reset()
    }

    private fun initListener() {
        mBackView?.setOnClickListener {
            finish()
        }
        mSelectVideoCompleteTV?.setOnClickListener {
            // Clicks are throttled under the key topic_select_video_complete with a 1000 ms window
            // before a result is set.
            if (!ClickThrottle.getInstance().isAllowed("topic_select_video_complete", 1000L)) {
                return@setOnClickListener
            }
            val intent = Intent()
            // The result key differs from the input key, and a null selection is still put into
            // the intent.
            intent.putExtra("topic_select_draft_video", mAdapter?.mSelectVideoDraft)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun loadDraftVideos(page: Int) {
        // The coroutine is tied to the activity's lifecycle and resumes on the main thread, so
        // views can be updated after the request returns.
        lifecycleScope.launch(Dispatchers.Main) {
            val videoList = RequestExecutor.execute {
                ServiceFactory.create(VideoDraftService::class.java).getDraftVideoList(page)
            }
            // A null response or any nonzero rescode takes the failure branch.
            if (videoList != null && videoList.rescode == 0) {
                // Only page 1 ends the pull-to-refresh and decides whether the empty view shows.
                if (page == 1) {
                    mRefreshLayout?.completeRefresh(true)
                    handleEmpty(videoList)
                }
                val pageItem: PageItem<SvrDraftList, SvrVideoDraft> = DraftListBean()
                pageItem.data = videoList
                pageItem.page = page
                // hasMore is true only for page 1. Loading page 1 gives true and page 2 gives
                // false, so the agent is never told there is a page 3.
                pageItem.hasMore = page == 1
                mPageAgent?.onPageLoaded(pageItem)
            } else {
                mRefreshLayout?.completeRefresh(false)
                mPageAgent?.onLoadFailed()
                // The server message is shown when present. With a null response,
                // videoList?.message is null, so the generic try-again text is shown instead.
                if (!TextUtils.isEmpty(videoList?.message)) {
                    ToastUtils2.show(videoList?.message)
                } else {
                    ToastUtils2.show(R.string.try_again)
                }
            }
        }
    }

    private fun handleEmpty(videoList : SvrDraftList?) {
        // A non-null, non-empty videos list hides the empty view and skips inflation.
        if (!videoList?.videos.isNullOrEmpty()) {
            mEmptyViewStub?.visibility = View.GONE
            return
        }
        try {
            // The click listener is attached only on the first successful inflation; later empty
            // results reach the catch block.
            val view = mEmptyViewStub?.inflate()
            if (view != null) {
                val tabView = view.findViewById<View>(R.id.topic_select_video_empty_submit_view)
                tabView?.setOnClickListener {
                    jumpVideoDraftSelect()
                }
            }
        } catch (exception: Exception) {
            // the stub can only be inflated once; afterwards just show it again
            mEmptyViewStub?.visibility = View.VISIBLE
        }
    }

    private fun jumpVideoDraftSelect() {
        // These extras are the title and bindEntry values given to the login flow.
        val loginPhoneNumberExtras = Bundle()
        loginPhoneNumberExtras.putString("title", DimenUtils.getString(R.string.bind_phone_to_contribute))
        loginPhoneNumberExtras.putString("bindEntry", "投稿")
        mLoginScopeCoroutines?.loginWithAliAndBindPhone2(this, mCenter, loginPhoneNumberExtras, true,
                object : LoginScopeCoroutines.Callbacks {
                    override fun onResult(result: Boolean) {
                        // The draft picker opens only when the login flow reports true, and the
                        // from extra marks this screen as its origin.
                        if (result) {
                            val intent = Intent(this@TopicSelectVideoActivity, VideoDraftSelectActivity::class.java)
                            intent.putExtra("from", "topic_draft_video_select")
                            startActivity(intent)
                        }
                    }
                })
    }
}

/*
 * Shows the list of users that one account follows, choosing the current user's list or another
 * user's list from the "uid" intent extra, with recommended users and a limit notice in further
 * sections of one delegate adapter. Pull-to-refresh and the paging agent both go through loadData,
 * which picks the mine or other request on the view model and passes the saved prevTime/prevId
 * cursor. The page observer stores the new cursor, switches the empty views, hands the page to the
 * paging agent and configures the recommend and limit sections. Follow clicks need a login first;
 * their results update both user lists. onCreate must build views and the adapter before the
 * paging agent binds to them, and set up the view model last because it starts the first load.
 */
package com.brirenix.hanju.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.model.net.bean.SvrFollowUser
import com.brirenix.hanju.model2.data.bean.FollowPageItem
import com.brirenix.hanju.model2.data.bean.FollowUserResult
import com.brirenix.hanju.model2.data.parse.SvrFollow
import com.brirenix.hanju.model2.lifecycle.FollowUserViewModel
import com.brirenix.hanju.model2.repository.VideoAuthorRepository
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.tracker.EventTracker
import com.brirenix.hanju.stat.source.PageSourceHelper
import com.brirenix.hanju.refresh.HJRefreshLayout
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.adapters.FollowDelegateAdapter
import com.brirenix.hanju.ui.adapters.RecommendUserAdapter
import com.brirenix.hanju.ui.adapters.FollowClickListener
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.stat.UmengEventHelper
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import org.litepal.LitePalApplication

class FollowActivity : BaseHJFragmentActivity() {

    private lateinit var mLoginScopeCoroutines: LoginScopeCoroutines

    /**
     * Stays -1 when the intent has no "uid" extra; isSelf then compares the string "-1" with the
     * current user.
     */
    private var mUid = -1

    private lateinit var mRefreshLayout: HJRefreshLayout

    private lateinit var mFollowRV: PosWatcherRecyclerView

    private lateinit var mPageAgent: PageRequestAgent<SvrFollowUser>

    private lateinit var mAdapter: FollowDelegateAdapter

    private lateinit var mDialogFragmentCenter: DialogFragmentCenter

    /**
     * Paging cursor taken from the last successful page response; loadData clears both on refresh
     * so the request starts from the top of the list.
     */
    private var mPrevTime: Long? = null
    private var mPrevId: Long? = null

    private lateinit var mFollowViewModel: FollowUserViewModel

    private lateinit var mBackView: View
    private lateinit var mEmptyIV: ImageView
    private lateinit var mEmptyTV: TextView
    private lateinit var mTitleTV: TextView

    /**
     * Long.MAX_VALUE until the first data or recommendation arrives; onResume passes it to
     * isExpired and resets it after re-syncing follow states.
     */
    private var mDataRefreshTime: Long = Long.MAX_VALUE

    /**
     * Needs mFollowRV and mAdapter, so it runs after initViewAndListener. The agent's page number
     * becomes a non-refresh loadData call, while pageOffset and firstTimestamp are ignored and the
     * cursor fields carry the position instead.
     */
    private fun initPageAgent() {
        mPageAgent = object : PageRequestAgent<SvrFollowUser>() {
            override fun requestPage(pageOffset: Int, page: Int, firstTimestamp: Boolean) {
                loadData(page, false)
            }
        }
        mPageAgent.bindRecyclerView(mFollowRV)
        mPageAgent.bindAdapter(mAdapter.mFollowUserAdapter)
        mPageAgent.setPageSize(3)
    }

    private fun initParams() {
        mUid = intent.getIntExtra("uid", -1)
    }

    private fun initViewAndListener() {
        mRefreshLayout = findViewById(R.id.refresh_layout)
        mFollowRV = findViewById(R.id.follow_rv)
        mBackView = findViewById(R.id.back_view)
        mBackView.setOnClickListener {
            finish()
        }
        mEmptyIV = findViewById(R.id.empty_iv)
        mEmptyTV = findViewById(R.id.empty_tv)
        mTitleTV = findViewById(R.id.title_tv)
        // Relies on mUid, so initParams has to run before this.
        mTitleTV.text = if (isSelf())  DimenUtils.getString(R.string.my_follows) else DimenUtils.getString(R.string.other_follows)

        val virtualLayoutManager = VirtualLayoutManager(this)
        mFollowRV.layoutManager = virtualLayoutManager
        mAdapter = FollowDelegateAdapter(virtualLayoutManager)
        mFollowRV.adapter = mAdapter

        // One listener serves both the followed-user list and the recommended list. The click is
        // tracked before the login check, so it is counted even when the user is sent to log in
        // and no follow request is made.
        val followListener = object : FollowClickListener {
            override fun followOrUnfollow(uid: Int, isFollow: Boolean) {
                EventTracker.ClickTracker.trackFollowClick(uid, isFollow, getSourcePage())
                if (!UserSession.isLogin()) {
                    mLoginScopeCoroutines.loginWithAli(this@FollowActivity, PageSourceHelper.getLoginSource(getSourcePage(), "关注UP主"), mDialogFragmentCenter, true,null)
                    return
                }
                mFollowViewModel.followOrUnfollowUser(uid, isFollow)

                // 短视频中作者关注总数
                UmengEventHelper.onEvent(LitePalApplication.getContext(), "short_video_author_follow_count", getUmengType())
            }
        }
        mAdapter.mFollowUserAdapter.setFollowClickListener(followListener)
        mAdapter.mRecommendUserAdapter.setFollowListener(followListener)
        // Asking for another batch of recommendations; the answer comes back through
        // mRecommendLiveData.
        mAdapter.mRecommendUserAdapter.setRecommendListener(object : RecommendUserAdapter.ChangeRecommendClickCallback{
            override fun onChanged(objectId: String?, pageId: String?) {
                mFollowViewModel.getRecommend(objectId, pageId)
            }
        })

        // Pull-down reloads page 1 as a refresh, which drops the saved cursor.
        mRefreshLayout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                loadData(1, true)
            }

        })
    }

    private fun initViewModel() {
        mFollowViewModel = ViewModelProvider(this).get(FollowUserViewModel::class.java)
        // A null item means the load failed: the spinner stops with a failure toast, the empty
        // views appear only if no adapter section has items, and the agent is told so it can retry
        // paging.
        mFollowViewModel.mFollowPageLiveData.observe(this, Observer<FollowPageItem?> { t ->
            if (t == null) {
                if (mRefreshLayout.isRefreshing) {
                    mRefreshLayout.completeRefreshWithToast(false)
                }
                if (mAdapter.itemCount == 0) {
                    mEmptyIV.visibility = View.VISIBLE
                    mEmptyTV.visibility = View.VISIBLE
                }
                mPageAgent.onLoadFailed()
                return@Observer
            }
            // The cursor is saved before anything else so the next loadData call continues after
            // this page.
            mPrevTime = t.data.prevTime
            mPrevId = t.data.prevId
            mDataRefreshTime = System.currentTimeMillis()

            if (t.isRefresh) {
                mRefreshLayout.completeRefreshWithToast(true)
                // The empty state and clearData apply only when both the followed list and the
                // recommended list are empty; any recommendations hide the empty views.
                if (t.items.isNullOrEmpty()) {
                    if (t.data.recUsers.isNullOrEmpty()) {
                        mEmptyIV.visibility = View.VISIBLE
                        mEmptyTV.visibility = View.VISIBLE
                        mAdapter.clearData()
                    } else {
                        mEmptyIV.visibility = View.GONE
                        mEmptyTV.visibility = View.GONE
                    }
                } else {
                    mEmptyIV.visibility = View.GONE
                    mEmptyTV.visibility = View.GONE
                }
            }
            // Every successful page, refresh or not, goes to the agent, which fills the
            // followed-user adapter.
            mPageAgent.onPageLoaded(t)

            if (!t.data.recUsers.isNullOrEmpty()) {
                mAdapter.mFollowUserAdapter.setShowBottomLine(false)
                mAdapter.mRecommendUserAdapter.setShowState(true)             // 显示推荐
                mAdapter.mRecommendUserAdapter.setRecommendUsers(t.data.recUsers)
                // For example, page 1 with no followed users but some recommendations gets no top
                // divider; a page with followed users, or any page after 1, gets it.
                if (!t.items.isNullOrEmpty() || t.page != 1) {             // 分页之后置为true 显示跟列表的分割线
                    mAdapter.mRecommendUserAdapter.setShowTopCutLine(true)
                } else {
                    mAdapter.mRecommendUserAdapter.setShowTopCutLine(false)
                }
            } else {
                mAdapter.mFollowUserAdapter.setShowBottomLine(true)
                mAdapter.mRecommendUserAdapter.setShowState(false)             // 隐藏推荐
            }

            // Only limit == 1 turns the limit section on, and it then forces the bottom line off
            // even if no recommendations set it to true above.
            val isLimit = t.data.limit == 1
            mAdapter.mLimitAdapter.setLimit(isLimit)
            if (isLimit) {
                mAdapter.mFollowUserAdapter.setShowBottomLine(false)
            }

        })
        // Each follow or unfollow result is applied to both adapters, so a user shown in either
        // list gets the new state.
        mFollowViewModel.mFollowUserLiveData.observe(this, Observer<FollowUserResult> { t ->
            mAdapter.mFollowUserAdapter.updateFollowState(t)
            mAdapter.mRecommendUserAdapter.updateFollowState(t)
        })
        // A null result or a non-zero rescode is ignored, leaving the current recommend section as
        // it is.
        mFollowViewModel.mRecommendLiveData.observe(this, Observer<SvrFollow?> {t ->
            if (t == null || t.rescode != 0) {
                return@Observer
            }
            mDataRefreshTime = System.currentTimeMillis()
            if (t.recUsers.isNullOrEmpty()) {
                mAdapter.mFollowUserAdapter.setShowBottomLine(true)
                mAdapter.mRecommendUserAdapter.setShowState(false)             // 隐藏推荐
            } else {
                mAdapter.mFollowUserAdapter.setShowBottomLine(false)
                mAdapter.mRecommendUserAdapter.setShowState(true)             // 显示推荐
                mAdapter.mRecommendUserAdapter.setRecommendUsers(t.recUsers)
            }
        })

        // First request, made once the observers are registered.
        loadData(1, true)
    }

    private fun isSelf(): Boolean {
        return UserSession.isCurrentUser(mUid.toString())
    }

    /**
     * A refresh clears the cursor before the request; a page request reuses the cursor from the
     * last response.
     */
    private fun loadData(page: Int, isRefresh: Boolean) {
        if (isRefresh) {
            mPrevTime = null
            mPrevId = null
        }
        if (isSelf()) {
            mFollowViewModel.getMineFollow(page, isRefresh, mPrevTime, mPrevId)
        } else {
            mFollowViewModel.getOtherFollow(mUid, page, isRefresh, mPrevTime, mPrevId)
        }
    }

    /**
     * Both this and getUmengType derive the same label from whether mUid is the logged-in user.
     */
    fun getSourcePage(): String {
        return if (UserSession.isCurrentUser(mUid.toString())) "我的关注" else "ta的关注"
    }

    fun getUmengType(): String {
        return if (UserSession.isCurrentUser(mUid.toString())) "我的关注" else "ta的关注"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_follow_layout)
        setImmerseLayout(findViewById(R.id.top_fl),R.color.theme_color_ff5593_dark_2e2d2d)
        mLoginScopeCoroutines = LoginScopeCoroutines(this)
        mDialogFragmentCenter = DialogFragmentCenter(this)
        initParams()
        initViewAndListener()
        initPageAgent()
        initViewModel()
    }

    override fun onResume() {
        super.onResume()
        // When the repository reports the last refresh time as expired, both adapters re-sync
        // follow states, and the time is reset first so further resumes do not repeat this.
        if (VideoAuthorRepository.getInstance().isExpired(mDataRefreshTime)) {
            mDataRefreshTime = System.currentTimeMillis()
            mAdapter.mFollowUserAdapter.sysFollowState()
            mAdapter.mRecommendUserAdapter.sysFollowState()
        }
    }
}

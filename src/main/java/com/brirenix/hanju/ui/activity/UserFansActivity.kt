/*
 * Shows a paged list of fans for the user whose id comes in the "uid" intent extra, with a title,
 * source labels and request path that depend on whether that id is the signed-in user. The page
 * agent and pull-to-refresh both call loadData, which sends a mine or other fans request to
 * FollowUserViewModel with the mPrevTime/mPrevId cursor. Results come back through
 * mFansPageLiveData, which moves the cursor on, toggles the empty hint and fills the new-fans,
 * fans and limit sections of FansDelegateAdapter. Follow clicks go through a login check to the
 * view model, and follow results update both sections. onResume resyncs follow state when the
 * repository reports a change.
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
import com.brirenix.hanju.analytics.FollowEventTracker
import com.brirenix.hanju.stat.source.PageSourceHelper
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.model.net.bean.SvrFollowUser
import com.brirenix.hanju.model2.data.parse.SvrFans
import com.brirenix.hanju.model2.lifecycle.FollowUserViewModel
import com.brirenix.hanju.model2.repository.VideoAuthorRepository
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.refresh.HJRefreshLayout
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.adapters.FansDelegateAdapter
import com.brirenix.hanju.ui.adapters.FollowClickListener
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.stat.UmengEventHelper
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import org.litepal.LitePalApplication

class UserFansActivity : BaseHJFragmentActivity() {
    private lateinit var mRefreshLayout: HJRefreshLayout
    private lateinit var mFansRV: PosWatcherRecyclerView
    private lateinit var mTitleTV: TextView

    private lateinit var mAdapter: FansDelegateAdapter
    private lateinit var mPageAgent: PageRequestAgent<SvrFollowUser>

    /**
     * Stays -1 when the extra is missing, and isSelf then compares the string "-1" with the
     * current user.
     */
    private var mUid: Int = -1 // 用户id

    private lateinit var mFollowViewModel: FollowUserViewModel // 关注，粉丝数据模型

    private lateinit var mBackView: View // 返回
    private lateinit var mEmptyIV: ImageView // 数据为空提示图片
    private lateinit var mEmptyTV: TextView // 数据为空提示文字

    /**
     * Paging cursor sent with the next request: loadData clears it on refresh, and each successful
     * page sets it.
     */
    private var mPrevTime: Long? = null // 刷新加载更多时间
    private var mPrevId: Long? = null

    private lateinit var mLoginScopeCoroutines: LoginScopeCoroutines // 未登录时发起登录

    /**
     * Holds Long.MAX_VALUE until the first page arrives. After that it is set to the current time
     * on each successful page and on each resync in onResume.
     */
    private var mDataRefreshTime: Long = Long.MAX_VALUE // 用户数据刷新时间

    private lateinit var mDialogFragmentCenter: DialogFragmentCenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_fans_layout)
        setImmerseLayout(findViewById(R.id.top_fl), R.color.theme_color_ff5593_dark_2e2d2d)

        mLoginScopeCoroutines = LoginScopeCoroutines(this)
        mDialogFragmentCenter = DialogFragmentCenter(this)

        // initParams must run first because the title reads mUid through isSelf.
        // initViewAndListener creates mFansRV and mAdapter before initPageAgent binds them.
        // initViewModel comes last because it starts the first load.
        initParams()

        initViewAndListener()

        initPageAgent()

        initViewModel()
    }

    private fun initPageAgent() {
        mPageAgent = object : PageRequestAgent<SvrFollowUser>() {
            // Load-more always asks for nextPage as a non-refresh load, so loadData keeps the
            // current cursor. fromUser is not used.
            override fun requestPage(currentPage: Int, nextPage: Int, fromUser: Boolean) {
                loadData(nextPage, false)
            }
        }
        mPageAgent.bindRecyclerView(mFansRV)
        mPageAgent.bindAdapter(mAdapter.mFansUserAdapter as IPagePresenter<SvrFollowUser?>)
        mPageAgent.setPreloadCount(3)
    }

    private fun initParams() {
        mUid = intent.getIntExtra("uid", -1)
    }

    private fun initViewAndListener() {
        mRefreshLayout = findViewById(R.id.refresh_layout)
        mFansRV = findViewById(R.id.fans_rv)
        mBackView = findViewById(R.id.back_view)
        mBackView.setOnClickListener {
            finish()
        }
        mEmptyIV = findViewById(R.id.empty_iv)
        mEmptyTV = findViewById(R.id.empty_tv)
        mTitleTV = findViewById(R.id.title_tv)
        // Chooses between the "my fans" and "other fans" string resources.
        mTitleTV.text = if (isSelf()) DimenUtils.getString(R.string.my_fans) else DimenUtils.getString(R.string.other_fans)

        mFansRV.layoutManager = LinearLayoutManager(this)
        mAdapter = FansDelegateAdapter(VirtualLayoutManager(this))
        mFansRV.adapter = mAdapter

        val followClickListener = object : FollowClickListener {
            override fun followOrUnfollow(videoAuthorId: Int, follow: Boolean) {
                // Tracked before the login check, so clicks made while logged out are tracked too.
                FollowEventTracker.trackFollowClick(videoAuthorId, follow, getSourcePage())
                // When logged out, this starts the login flow and returns without sending a follow
                // request.
                if (!UserSession.isLogin()) {
                    mLoginScopeCoroutines.loginWithAli(this@UserFansActivity, PageSourceHelper.getLoginSource(getSourcePage(), "关注UP主"), mDialogFragmentCenter, true, null)
                    return
                }
                mFollowViewModel.followOrUnfollowUser(videoAuthorId, follow)
                UmengEventHelper.onEvent(LitePalApplication.getContext(), "short_video_author_follow_count", getUmengType())
            }
        }
        // Both list sections share one listener, so follows from either take the same path.
        mAdapter.mNewFansAdapter.setFollowClickListener(followClickListener)
        mAdapter.mFansUserAdapter.setFollowClickListener(followClickListener)

        mRefreshLayout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                // Pull-to-refresh restarts at page 1, and loadData clears the cursor.
                loadData(1, true)
            }
        })
    }

    private fun initViewModel() {
        mFollowViewModel = ViewModelProvider(this).get(FollowUserViewModel::class.java)
        mFollowViewModel.mFansPageLiveData.observe(this, Observer {
            // A null page means the load failed.
            if (it == null) {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.completeRefreshWithToast(false)
                }
                // The hint appears only when nothing is already listed, so earlier pages stay on
                // screen after a failure.
                if (mAdapter.getItemCount() == 0) {
                    mEmptyIV.visibility = View.VISIBLE
                    mEmptyTV.visibility = View.VISIBLE
                }
                mPageAgent.onLoadFailed()
            } else {
                mPrevTime = it.getData().getPrevTime()
                mPrevId = it.getData().getPrevId()
                mDataRefreshTime = System.currentTimeMillis()
                if (it.isRefresh()) {
                    mRefreshLayout.completeRefreshWithToast(true)
                    // The hint hides if either list has entries. For example, no fans but two new
                    // fans hides the hint. Both empty clears the adapter and shows the hint.
                    if (it.getItems().isNullOrEmpty()) { // 用户粉丝列表为空
                        if ((it.getData() as SvrFans).getNewFans().isNullOrEmpty()) { // 最新粉丝为空
                            mAdapter.clearData()
                            mEmptyIV.visibility = View.VISIBLE
                            mEmptyTV.visibility = View.VISIBLE
                        } else { // 最新粉丝不为空，隐藏空数据提示
                            mEmptyIV.visibility = View.GONE
                            mEmptyTV.visibility = View.GONE
                        }
                    } else {
                        mEmptyIV.visibility = View.GONE
                        mEmptyTV.visibility = View.GONE
                    }
                    // A refresh replaces the new-fans section and load-more appends to it. A null
                    // list counts as empty.
                    mAdapter.mNewFansAdapter.setNewFans((it.getData() as SvrFans).getNewFans() ?: ArrayList())
                } else {
                    mAdapter.mNewFansAdapter.addNewFans((it.getData() as SvrFans).getNewFans() ?: ArrayList())
                }
                // Given to the page agent only after the new-fans section is updated.
                mPageAgent.onPageLoaded(it)
                // True only when the limit value converts to 1. A null limit gives false.
                var isLimit = it.getData().getLimit()?.toInt() == 1
                mAdapter.mLimitAdapter.setLimit(isLimit)
                // This only turns the bottom line off. Nothing here turns it back on.
                if (isLimit) { // 不能查看粉丝列表时，不显示底部线
                    mAdapter.mFansUserAdapter.setShowBottomLine(false)
                }
            }
        })

        // Each follow result updates matching entries in both sections.
        mFollowViewModel.mFollowUserLiveData.observe(this, Observer {
            mAdapter.mFansUserAdapter.updateFollowState(it)
            mAdapter.mNewFansAdapter.updateFollowState(it)
        })
        // The first load runs as a refresh of page 1, after both observers are registered.
        loadData(1, true)
    }

    private fun isSelf(): Boolean {
       return UserSession.isCurrentUser(mUid.toString())
    }

    /**
     * Clearing the cursor first makes a refresh start from the newest fans and not continue after
     * the previous page.
     */
    private fun loadData(nextPage: Int, isRefresh: Boolean) {
        if (isRefresh) {
            mPrevTime = null
            mPrevId = null
        }
        // Own fans use getMineFans without an id. Anyone else goes through getOtherFans with mUid.
        if (isSelf()) {
            mFollowViewModel.getMineFans(nextPage, isRefresh, mPrevTime, mPrevId)
        } else {
            mFollowViewModel.getOtherFans(mUid, nextPage, isRefresh, mPrevTime, mPrevId)
        }
    }

    /**
     * Label passed to follow-click tracking and to the login source.
     */
    fun getSourcePage(): String {
        return if (UserSession.isCurrentUser(mUid.toString())) "我的粉丝" else "ta的粉丝"
    }

    /**
     * Returns the same label as getSourcePage, used as the Umeng event value.
     */
    fun getUmengType(): String {
        return if (UserSession.isCurrentUser(mUid.toString())) "我的粉丝" else "ta的粉丝"
    }

    override fun onResume() {
        super.onResume()
        // When the repository reports follow data changed since mDataRefreshTime, both sections
        // resync. The time is then reset so the resync does not repeat until the next change.
        if (VideoAuthorRepository.getInstance().isExpired(mDataRefreshTime)) { // 刷新了关注数据
            mDataRefreshTime = System.currentTimeMillis()
            mAdapter.mNewFansAdapter.sysFollowState()
            mAdapter.mFansUserAdapter.sysFollowState()
        }
    }

}

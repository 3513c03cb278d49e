/*
 * Shows one user's topics as a paged list with pull-to-refresh, backed by a TopicViewModel scoped
 * to the activity. onCreate builds the dialog center and login helper, and onCreateView finds the
 * list and refresh views. onActivityCreated then wires the observer, refresh handler, adapter,
 * page agent and click listeners, in that order, because later steps use objects built by earlier
 * ones. Every load runs in lifecycleScope through _requestLoadUserTopics, which is called on first
 * visibility, on pull-down and when the list reaches its last item. The adapter is filled only
 * from the view model's uidTopics when uidTopicsChange fires, and like taps go through a login
 * check first.
 */
package com.brirenix.hanju.homepage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.media.MediaLauncher
import com.brirenix.hanju.media.tools.TopicVideoPlayUtil
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.model.net.bean.UserInfo
import com.brirenix.hanju.model.provider.LikeStateProvider
import com.brirenix.hanju.model2.data.bean.TopicDetailIntentBean
import com.brirenix.hanju.model2.lifecycle.TopicViewModel
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.stat.source.PageSourceHelper
import com.brirenix.hanju.refresh.HJRefreshLayout
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.adapters.TopicLikeListener
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.topic.TopicOperationHelper
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import kotlinx.coroutines.launch

class HomepageDynamicTopicsFragment : LazyLoadFragment(), PosWatcherRecyclerView.BottomWatcher {
    private var mRecyclerView: PosWatcherRecyclerView? = null
    private var mRefreshLayout: HJRefreshLayout? = null
    private var mTopicViewModel: TopicViewModel? = null
    private var mIsInit = false

    private var mPageAgent: PageRequestAgent<TopicInfo>? = null
    private var mAdapter: HomepageDynamicAdapter? = null

    private var mVideoPlayUtil: TopicVideoPlayUtil? = null

    /**
     * Set from outside through setCanRefresh; when false, pull-to-refresh is blocked even with the
     * list at its top.
     */
    private var mCanRefresh = true

    /**
     * Chooses whose topics are loaded; while it is null, loads ask for uid -1.
     */
    private var mUserInfo: UserInfo? = null

    private var mDialogCenter: DialogFragmentCenter? = null
    private var mLoginScopeCoroutines: LoginScopeCoroutines? = null
    private var mTopicOperationHelper: TopicOperationHelper? = null
    private var mClickTopicInfo: TopicInfo? = null

    /**
     * Asks for login first, then toggles by the cached like state: a topic not yet liked is liked,
     * and a liked topic has its like cancelled.
     */
    private fun _OnClickLikeOrDislikeTopic(topic: TopicInfo) {
        mLoginScopeCoroutines?.loginWithAli(
            activity!!,
            PageSourceHelper.getLoginSource("", ""),
            mDialogCenter!!,
            true,
            object : LoginScopeCoroutines.Callbacks {
                override fun onResult(isLogin: Boolean) {
                    // If login fails or is declined, the tap does nothing.
                    if (!isLogin) {
                        return
                    }
                    mClickTopicInfo = topic
                    if (!LikeStateProvider.isLiked(topic.tid)) {
                        _onClickLike(topic)
                    } else {
                        _onClickDislike(topic)
                    }
                }
            }
        )
    }

    private fun _onClickDislike(info: TopicInfo) {
        mTopicOperationHelper?.cancelLike(info.tid, "", null, null, null)
    }

    private fun _onClickLike(info: TopicInfo) {
        mTopicOperationHelper?.like(info.tid, "", null, null, null)
    }

    /**
     * Must run after mTopicViewModel is assigned. The observer is bound to viewLifecycleOwner, so
     * it stops when the view is destroyed.
     */
    private fun initViewModels() {
        mTopicViewModel?.uidTopicsChange?.observe(viewLifecycleOwner, Observer {
            mTopicViewModel?.uidTopics?.let {
                mAdapter?.setTopics(it)

                // Posting defers the video check until the RecyclerView has taken in the new
                // topics.
                mRecyclerView?.post {
                    mVideoPlayUtil?.checkPlayWhenUpdateTopics()
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // mRecyclerView was already set in onCreateView, which runs before this method.
        mVideoPlayUtil = TopicVideoPlayUtil(mRecyclerView, 0, "user_home", this@HomepageDynamicTopicsFragment)

        // Scoped to the activity, so other fragments of the same activity get the same instance.
        mTopicViewModel = ViewModelProviders.of(activity!!).get(TopicViewModel::class.java)

        mTopicOperationHelper = TopicOperationHelper(activity!!, mDialogCenter!!, this, lifecycleScope, mTopicViewModel!!)
        initViewModels()

        mRefreshLayout!!.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // A refresh starts only when the content is scrolled to its top and mCanRefresh is
                // true.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && mCanRefresh
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                lifecycleScope.launch {
                    _requestLoadUserTopics(true)
                }
            }
        })

        mAdapter = HomepageDynamicAdapter(false)
        mAdapter?.bindCenter(mDialogCenter)?.apply {
            setVideoPlayUtil(mVideoPlayUtil)
        }

        mRecyclerView?.apply {
            layoutManager = LinearLayoutManager(this@HomepageDynamicTopicsFragment.context)
            adapter = mAdapter
            setBottomWatcher(this@HomepageDynamicTopicsFragment)
        }

        // pageIndex and pageSize are ignored here; each request only passes the refresh flag on to
        // _requestLoadUserTopics.
        mPageAgent = object : PageRequestAgent<TopicInfo>() {
            override fun requestPage(pageIndex: Int, pageSize: Int, isRefresh: Boolean) {
                lifecycleScope.launch {
                    _requestLoadUserTopics(isRefresh)
                }
            }
        }
        mPageAgent?.bindRecyclerView(mRecyclerView)
        // Items are not delivered through the agent, because the adapter is fed by the view model
        // observer.
        mPageAgent?.bindAdapter(NoopPageItemsListener())
        // requestPage ignores this size.
        mPageAgent?.setPageSize(3)

        mAdapter?.setItemClickListener(object : ItemClickListener<TopicDetailIntentBean> {
            override fun onItemClicked(bean: TopicDetailIntentBean) {
                MediaLauncher.openTopic(activity, bean, null, "", false, mVideoPlayUtil)
            }
        })
        mAdapter?.setTopicLikeListener(object : TopicLikeListener {
            override fun onTopicLike(topic: TopicInfo) {
                _OnClickLikeOrDislikeTopic(topic)
            }
        })
    }

    /**
     * Asks the view model for the first page (isRefresh) or the next page of this user's topics.
     * It then closes the refresh header and tells the agent either that loading has ended (hasMore
     * false) or that a page has arrived.
     */
    private suspend fun _requestLoadUserTopics(isRefresh: Boolean) {
        val topicItem = mTopicViewModel!!.loadUserTopics(mUserInfo?.uid ?:-1, isRefresh)

        mRefreshLayout?.completeRefreshWithToast(topicItem.hasMore)

        if (!topicItem.hasMore) {
            mPageAgent?.onLoadEnd()
        } else {
            mPageAgent?.onPageLoaded(topicItem)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDialogCenter = DialogFragmentCenter(this)
        mLoginScopeCoroutines = LoginScopeCoroutines(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_homepage_dynamic, container, false)
        mRecyclerView = v.findViewById(R.id.dynamic_rv)
        mRefreshLayout = v.findViewById(R.id.refresh_layout)
        return v
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Fires a load-more once the watched position reaches the last index; for example, with 10
     * items, a position of 9 triggers it. Every qualifying position change launches another
     * request.
     */
    override fun onItemPosChanged(itemPos: Int) {
        mAdapter?.let {
            if (itemPos >= it.itemCount - 1) {
                lifecycleScope.launch {
                    _requestLoadUserTopics(false)
                }
            }
        }
    }

    /**
     * The first resume is skipped because onVisible does the first load; later resumes let the
     * view model refresh the UI if it needs to.
     */
    private var mFirstComeIn = true
    override fun onResume() {
        super.onResume()

        if (mFirstComeIn) {
            mFirstComeIn = false
        } else {
            mTopicViewModel?.triggerUIRefreshIfNeeded()
        }
    }

    override fun onVisible() {
        super.onVisible()
        // Ensures the initial refresh load runs only once per fragment instance.
        if (!mIsInit) {
            mIsInit = true

            lifecycleScope.launch {
                _requestLoadUserTopics(true)
            }
        }
    }

    fun setCanRefresh(canRefresh: Boolean) {
        mCanRefresh = canRefresh
    }

    /**
     * The uid is read when each request is made, so it should be set before the fragment first
     * becomes visible.
     */
    fun setUserInfo(userInfo: UserInfo?) {
        mUserInfo = userInfo
    }

}

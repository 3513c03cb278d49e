/*
 * Shows a board's topics (announcement, top and normal) in a paged RecyclerView. It adds
 * pull-to-refresh, board tabs, a create-topic button, likes and long-press moderator operations.
 * onActivityCreated sets things up in a fixed order: it reads the arguments, builds the adapter
 * and video helper, binds a PageRequestAgent to the list, observes TopicViewModel LiveData, and
 * attaches listeners. Every page load goes through _requestLoadTopics, and the loaded lists reach
 * the adapter only through the topicsChange observer. mRunnableToRefresh, EventBus topic events,
 * pull-down and the first visibility all restart loading from page 1, and mVideoPlayUtil is
 * checked again for playback after topics change.
 */
package com.brirenix.hanju.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bsy.hz.R
import com.brirenix.hanju.common.ActivityStateHelper
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.event.BusEventTopicDelete
import com.brirenix.hanju.event.TopicUpdateEvent
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.media.MediaLauncher
import com.brirenix.hanju.media.tools.TopicVideoPlayUtil
import com.brirenix.hanju.model.net.bean.CheckBoardResult
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.model.provider.LikeStateProvider
import com.brirenix.hanju.model2.data.bean.TopicDetailIntentBean
import com.brirenix.hanju.model2.data.bean.TopicPageItem
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel
import com.brirenix.hanju.model2.lifecycle.TopicViewModel
import com.brirenix.hanju.model2.lifecycle.topic.DatumStatus
import com.brirenix.hanju.model2.lifecycle.topic.TopicDetailChange
import com.brirenix.hanju.model2.lifecycle.topic.TopicLikeAction
import com.brirenix.hanju.view.click.ThrottledClickListener
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.stat.source.PageSourceHelper
import com.brirenix.hanju.refresh.HJRefreshLayout
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.activity.CreateTopicActivity
import com.brirenix.hanju.ui.adapters.BbsTopicViewHolder
import com.brirenix.hanju.ui.adapters.HanjuBBSAdapter
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.topic.TopicOperationHelper
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the adapter's long-click listener so that moderator operations picked on a topic
 * arrive in onLongClick.
 */
class TopicFragment : LazyLoadFragment(), HanjuBBSAdapter.ItemLongClickListener {

    companion object {
        /**
         * Operation keys matched in onLongClick; only delete, refine, cancel refine, push top,
         * cancel push top, announcement and cancel announcement are handled there, and any other
         * key passes through the when with no effect.
         */
        const val OPERATION_DELETE: String = "delete"
        const val OPERATION_REFINE: String = "refine"
        const val OPERATION_PUSH_TOP: String = "push_top"
        const val OPERATION_CANCEL_PUSH_TOP: String = "cancel_push_top"
        const val OPERATION_CANCEL_REFINE: String = "cancel_refine"
        const val OPERATION_ANNOUNCEMENT: String = "announcement"
        const val OPERATION_CANCEL_ANNOUNCEMENT: String = "cancel_announcement"
        const val OPERATION_REPORT: String = "report"
        const val OPERATION_COPY_LINK: String = "copy_link"
        const val OPERATION_SHARE_WX: String = "share_wx"
        const val OPERATION_SHARE_WX_CIRCLE: String = "share_wx_circle"
        const val OPERATION_SHARE_WB: String = "share_wb"
        const val OPERATION_SHARE_QQ: String = "share_qq"
        const val OPERATION_SHARE_QQ_ZONE: String = "share_qq_zone"
        const val OPERATION_CREATE_SHARE_IMAGE: String = "create_share_image"

        /**
         * Request code given to startActivityForResult in go2CreateTopic and matched again in
         * onActivityResult.
         */
        private const val CREATE_TOPIC = 666

        @JvmStatic
        @JvmOverloads
        fun newInstance(requestId: String, src: String, ssdSource: String,
                        topNavigationBarHeight: Int = 0): TopicFragment {
            val data = Bundle()
            data.putString("requestId", requestId)
            data.putString("src", src)
            data.putString("ssdSource", ssdSource)
            data.putInt("top_navigation_bar_height", topNavigationBarHeight)
            val inst = TopicFragment()
            inst.arguments = data
            return inst
        }
    }

    private var mVideoPlayUtil: TopicVideoPlayUtil? = null
    private var mRefreshLayout: HJRefreshLayout? = null
    private var mRecyclerView: PosWatcherRecyclerView? = null
    private var mAdapter: HanjuBBSAdapter? = null
    /**
     * Tid of the topic most recently long-pressed or liked; it is overwritten on each of those
     * actions and read again by the like callbacks.
     */
    private var mTid = -1
    private var mBBSType: String = ""
    private var mRequestId: String? = null
    private var mCallback : BbsMessageCallback? = null
    /**
     * Board id, 0 until boardChange delivers a board; it is passed to the board check and to the
     * create-topic intent.
     */
    private var mBid : Int = 0
    private var mBBSName : String? = null
    private var mCommitIV : ImageView? = null
    /**
     * Makes the browse event in handleBbsBrowseSSDState go out once per fragment instance, on the
     * first board delivery.
     */
    private var mHasState : Boolean = false
    private var mSrc : String = ""
    private var mSSDSource = ""

    private var mDialogCenter: DialogFragmentCenter? = null

    private var mTopicDetailDialogFragment: SeriesDialogFragment? = null
    private var mTopicOperationHelper: TopicOperationHelper? = null

    private var mSeriesViewModel: HanjuSeriesViewModel? = null
    private var mTopicViewModel: TopicViewModel? = null
    private var mLoginScopeCoroutines: LoginScopeCoroutines? = null
    private var mPageAgent: PageRequestAgent<TopicInfo>? = null
    /**
     * Set while a tab switch is loading so further tab or bottom-guide clicks are ignored;
     * finishBoardTabSwitch clears it.
     */
    private var mAlreadyInSwitchingBoardTab = false

    private var mWhichToOperate: BbsTopicViewHolder.Selection? = null
    private var mClickTopicInfo: TopicInfo? = null
    /**
     * Lets onResume skip the first resume, when the initial load is already under way.
     */
    private var mFirstComeIn = true

    /**
     * Set through setCanRefresh and combined with the content check in checkCanDoRefresh, so false
     * blocks pull-to-refresh.
     */
    private var mCanRefresh = true

    private var mTopNavigationBarHeight: Int = 0

    // 帖子操作完成后刷新列表
    private val mRunnableToRefresh = Runnable {
        // refreshTopics is a suspend function, so the Runnable starts it in lifecycleScope; this
        // Runnable is the completion callback for every TopicOperationHelper call in onLongClick
        // and handleTopicLike.
        lifecycleScope.launch {
            refreshTopics()
        }
    }
    /**
     * Guarantees at most one initial refresh however many times onVisible runs.
     */
    private var mInitData = false


    /**
     * TopicViewModel is scoped to this fragment, while HanjuSeriesViewModel is scoped to the
     * activity, so any fragment that asks the activity's provider gets the same instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDialogCenter = DialogFragmentCenter(this)


        mTopicViewModel = ViewModelProvider(this).get(TopicViewModel::class.java)
        // Must follow the TopicViewModel lookup because the helper is built with that view model;
        // activity!! requires the fragment to be attached, which holds in onCreate.
        mTopicOperationHelper = TopicOperationHelper(activity!!, mDialogCenter!!, this, lifecycleScope, mTopicViewModel!!)

        mSeriesViewModel = ViewModelProvider(activity!!).get(HanjuSeriesViewModel::class.java)

        // Registration here is paired with unregister in onDestroy, so the two Subscribe handlers
        // receive events for the whole fragment lifetime.
        EventBus.getDefault().register(this)
        mLoginScopeCoroutines = LoginScopeCoroutines(this)
    }


    private fun initParams() {
        // The "series" default applies only when the key is absent or null; newInstance always
        // stores a value.
        mSrc = arguments?.getString("src", "series") ?: ""
        mRequestId = arguments?.getString("requestId", "") ?: ""
        mSSDSource = arguments?.getString("ssdSource", "") ?: ""

        mTopNavigationBarHeight = arguments?.getInt("top_navigation_bar_height", 0) ?: 0
    }

    /**
     * Needs the views found in onCreateView and must run before initPageAgent and initListener,
     * which both use the adapter created here.
     */
    private fun initView() {
        mAdapter = HanjuBBSAdapter(activity!!, mSrc)

        mRecyclerView?.layoutManager = LinearLayoutManager(activity)
        mRecyclerView?.adapter = mAdapter
        mAdapter?.setItemLongClickListener(this)
        mAdapter?.center = mDialogCenter
        mVideoPlayUtil = TopicVideoPlayUtil(mRecyclerView, mTopNavigationBarHeight, mSrc, this)
        mAdapter?.bindVideoPlayUtil(mVideoPlayUtil)
        // For home_topic and recommend_square the create button is raised by the px72_750
        // dimension; the cast requires commit_iv's layout params to be RelativeLayout params,
        // otherwise it throws.
        if (mSrc == "home_topic" || mSrc == "recommend_square") {
            // 调整底部间距
            val bottomLayoutParams = mCommitIV?.layoutParams as RelativeLayout.LayoutParams
            bottomLayoutParams.bottomMargin +=
                    DimenUtils.getDimension(R.dimen.px72_750).toInt()
            mCommitIV?.layoutParams = bottomLayoutParams
        }
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is false only when the list cannot move further up, so
                // onAtTopChanged(true) means the list is at the top; it fires on every scroll
                // event.
                val canScroll = recyclerView.canScrollVertically(-1)
                if (mCallback != null) {
                    mCallback!!.onAtTopChanged(!canScroll)
                }
            }
        })
    }

    /**
     * Refresh requests always load page 1; other requests load targetPage, and pageIndex is not
     * used.
     */
    private fun initPageAgent() {
        mPageAgent = object : PageRequestAgent<TopicInfo>() {
            override fun requestPage(pageIndex: Int, targetPage: Int, isRefresh: Boolean) {
                lifecycleScope.launch {
                    val actualPage = if (isRefresh) 1 else targetPage
                    _requestLoadTopics(actualPage, isRefresh)
                }
            }
        }
        mPageAgent?.bindRecyclerView(mRecyclerView)
        // The cast requires the adapter to implement IPagePresenter<TopicInfo>.
        mPageAgent?.bindAdapter(mAdapter as IPagePresenter<TopicInfo>)
        mPageAgent?.setPageSize(3)

        // Board type (derived from mSrc) and id are set on the view model here, before any load,
        // because the first load starts in onVisible at the end of onActivityCreated.
        val type = TopicOperationHelper.fromSrc(mSrc)
        mTopicViewModel?.setBoardTypeAndId(type, mRequestId)
    }

    private fun initViewModel() {
        // Observers are tied to viewLifecycleOwner, so they are removed when the view is
        // destroyed.
        mTopicViewModel?.boardChange?.observe(viewLifecycleOwner, Observer {
            mTopicViewModel?.board?.let { board ->
                mBid = board.bid
                mBBSName = board.title
                mAdapter!!.setName(mBBSName)
                mAdapter!!.setHead(board)
                if (!mHasState) {
                    handleBbsBrowseSSDState()
                    mHasState = true
                }

                // The callback receives an empty string when the board has no title.
                mCallback?.onBoardNameChanged(mBBSName ?: "")
            }
        })

        mTopicViewModel?.boardTabsChange?.observe(viewLifecycleOwner, Observer {
            mTopicViewModel?.boardTabs?.let {
                mAdapter!!.setBoardTabsInfo(mTopicViewModel!!.boardTabs.tabsInfo)
            }
        })

        mTopicViewModel?.topicsChange?.observe(viewLifecycleOwner, Observer {
            // All three lists are replaced on every change, then the empty state is derived from
            // the emitted DatumStatus.
            mAdapter!!.setAnnouncementTopics(mTopicViewModel!!.announcementTopics)
            mAdapter!!.setTopTopices(mTopicViewModel!!.topTopics)
            mAdapter!!.setNormalTopics(mTopicViewModel!!.normalTopics, true)

            _setTopicsEmptyUIVisibility(it)

            // 话题更新后重新检测可见的视频进行播放
            mRecyclerView?.post {
                // Posted to the RecyclerView so the playback check runs after the adapter update
                // has been handled on the main thread.
                mVideoPlayUtil?.checkPlayWhenUpdateTopics()
            }
        })
    }

    private fun _handleLoadedTopicsPageItem(pageItem: TopicPageItem) {
        // Finishes the pull-to-refresh header in both cases, passing the success flag.
        mRefreshLayout?.completeRefreshWithToast(pageItem.isSuccess)

        if (!pageItem.isSuccess) {
            mPageAgent?.onLoadFailed()
            mAdapter?.setNetErrorUI(true)

            // 加载失败时一并清除置顶帖
            mTopicViewModel?.topTopics?.clear()
        } else {
            mAdapter?.setNetErrorUI(false)
            mPageAgent?.onPageLoaded(pageItem)

            mAdapter?.let { adapter ->
                val normalTopics = mTopicViewModel?.normalTopics

                // The guide shows only for a non-empty list that has more pages while tab page
                // index is 0; for example, 5 normal topics with isLastPage false show it on index
                // 0 but not on index 1.
                val needShowBottomGuide = (normalTopics != null
                        && normalTopics.isNotEmpty()
                        && !pageItem.isLastPage
                        && mTopicViewModel?.boardTabs?.tabPageIndex == 0)
                adapter.setBottomGuideUI(needShowBottomGuide)
            }
        }
    }

    /**
     * LOADING always hides the empty view; in any other status it shows only when the adapter
     * reports 0 topics, for example a finished load that returned nothing.
     */
    private fun _setTopicsEmptyUIVisibility(datumStatus: DatumStatus) {
        val topicsShownCount = mAdapter?.getTopicsShownCount() ?: 0
        if (datumStatus == DatumStatus.LOADING) {
            mAdapter?.setEmptyUI(false)
        } else {
            if (topicsShownCount == 0) {
                mAdapter?.setEmptyUI(true)
            } else {
                mAdapter?.setEmptyUI(false)
            }
        }
    }

    private fun initListener() {
        mRefreshLayout?.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // Pull-down starts only when the content is at its top and mCanRefresh is true.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && mCanRefresh
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                lifecycleScope.launch {
                    refreshTopics()
                }
            }

        })

        // Clicks within 500 ms of the previous one are dropped by the throttled listener, keyed by
        // this class's simple name.
        mCommitIV?.setOnClickListener(object : ThrottledClickListener(TopicFragment::class.java.simpleName, 500) {
            override fun onThrottledClick(v: View) {
                val data = Bundle()
                val ssdSource = PageSourceHelper.getLoginSource(mSSDSource, "")
                data.putString("from", ssdSource)
                data.putString("bindEntry", "")

                mLoginScopeCoroutines?.let { coroutines ->
                    val needReloadData = true

                    // Runs the login, modify, board-check and phone-binding chain; only a
                    // CheckBoardResult result opens the create screen, and any other result is
                    // dropped.
                    coroutines.loginAndModifyAndBoardCheckAndBindPhone(mBid, activity!!, mDialogCenter!!,
                            data, needReloadData,
                            object : LoginScopeCoroutines.CheckBoardCreateTopicCallback {
                        override fun onComplete(result: Any) {
                            if (result !is CheckBoardResult){
                               return
                            }
                            go2CreateTopic(result)
                        }
                    })
                }
            }
        })

        mAdapter?.setBoardTabListener(object : HanjuBBSAdapter.BoardTabListener {
            override fun onBoardTabSelected(index: Int) {
                // A false result, or a missing view model, means there is no switch to do, so
                // playback is left as it is.
                val tabChanged = mTopicViewModel?.beginSwitchingTab(index) ?: false
                if (!tabChanged) {
                    return
                }

                // Current video playback is released before the list content is replaced.
                mVideoPlayUtil?.forceToReleasePlay()
                onClick2SwitchBoardTab(index)
            }
        })

        mAdapter?.setBottomGuideListener(object : HanjuBBSAdapter.BottomGuideListener {
            override fun onClick() {
                mVideoPlayUtil?.forceToReleasePlay()

                // Scrolls to the top and switches to tab index 1 (normalTabIndex); the same
                // in-flight guard applies.
                mRecyclerView?.scrollToPosition(0)
                val normalTabIndex = 1
                onClick2SwitchBoardTab(normalTabIndex)
            }
        })

        mAdapter?.setItemClickListener(object : ItemClickListener<TopicDetailIntentBean> {
            override fun onItemClicked(topicDetailIntentBean: TopicDetailIntentBean) {
                // 此处存起来。
                mClickTopicInfo = topicDetailIntentBean.topicInfo
                if (TextUtils.equals(mSrc, "hanju_new_series")) {
                    openTopicDetail(topicDetailIntentBean)
                } else {
                    MediaLauncher.openTopic(this@TopicFragment.activity,
                            topicDetailIntentBean, mRequestId, mSSDSource, false, mVideoPlayUtil)
                }
            }
        })

        mAdapter?.setTopicLikeListener(object : HanjuBBSAdapter.TopicLikeListener {
            override fun onTopicLike(topic: TopicInfo?) {
                // A null topic is ignored; otherwise the user must log in first, and
                // handleTopicLike runs only when login succeeds.
                if (topic == null) return

                mLoginScopeCoroutines?.let { coroutines ->
                    val from = PageSourceHelper.getLoginSource(mSSDSource, "")

                    coroutines.loginWithAli(activity!!, from, mDialogCenter!!,
                            true, object : LoginScopeCoroutines.Callbacks {
                        override fun onResult(success: Boolean) {
                            if (!success) {
                                return
                            }
                            handleTopicLike(topic)
                        }
                    })
                }
            }
        })
    }

    /**
     * Ignored while another switch is loading; the bottom guide is hidden until a new page result
     * decides it again.
     */
    private fun onClick2SwitchBoardTab(dstTabId: Int) {
        if (mAlreadyInSwitchingBoardTab) return

        mAdapter?.setBottomGuideUI(false)
        mAlreadyInSwitchingBoardTab = true

        lifecycleScope.launch {
            val boardTabs = mTopicViewModel!!.boardTabs
            // The old tab id and page index are captured before loading so they can be restored if
            // the load throws.
            val oldTabId = boardTabs.tabId
            val oldTabPageIndex = boardTabs.tabPageIndex

            var topicPageItem: TopicPageItem? = null
            try {
                topicPageItem = mTopicViewModel!!.tryLoadBoardTabTopics4NewTab(dstTabId, oldTabPageIndex)
            } catch (e: Exception) {
                // On an exception the user sees a network error toast, and after 500 ms the view
                // model is told the switch ended on the old tab.
                ToastUtils2.show(R.string.net_error)
                // 出现异常时结束本次切换
                delay(500L)
                mTopicViewModel!!.doneSwitchingTab(oldTabId, oldTabPageIndex)
            } finally {
                // finally runs after the catch as well, so the in-flight flag is always cleared;
                // on failure topicPageItem is null and no page result is handled.
                finishBoardTabSwitch(topicPageItem)
                mVideoPlayUtil?.checkPlayWhenUpdateTopics()
            }
        }
    }

    /**
     * The flag is cleared before the 500 ms wait, so a new switch may start during it; the
     * caller's playback check runs only after the wait.
     */
    private suspend fun finishBoardTabSwitch(topicPageItem: TopicPageItem?) {
        topicPageItem?.let { _handleLoadedTopicsPageItem(it) }

        mAlreadyInSwitchingBoardTab = false
        // 延迟后再检测可见视频的播放
        delay(500L)
    }

    /**
     * Passes board identity and the media permissions from the board check to CreateTopicActivity,
     * and sends the creation click event before starting it.
     */
    private fun go2CreateTopic(result: CheckBoardResult) {
        val intent = Intent()
        intent.setClass(context!!, CreateTopicActivity::class.java)
        intent.putExtra("bid", mBid)
        intent.putExtra("src", mSrc)
        intent.putExtra("name", mBBSName)
        intent.putExtra("type", mBBSType)
        intent.putExtra("board_id", mRequestId)
        intent.putExtra("boardAllowMedia", result.boardAllowMedia)
        intent.putExtra("userAllowMedia", result.userAllowMedia)
        intent.putExtra("userFailDoc", result.userFailDoc)
        handleCreateTopicSSDState()
        startActivityForResult(intent, CREATE_TOPIC)
    }

    /**
     * The order matters: the adapter from initView is used by initPageAgent and initListener, and
     * board type and id must be set before onVisible starts the first refresh.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initParams()
        initView()
        initPageAgent()
        initViewModel()
        initListener()

        // An empty src, home_topic, or a foreground activity triggers onVisible right away;
        // mInitData keeps this from loading twice.
        if (mSrc == "" || mSrc == "home_topic"
                || ActivityStateHelper.isForeground(activity!!)) {
            onVisible()
        }
    }



    /**
     * Only inflates the layout and finds views; all wiring waits for onActivityCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.detail_comment_fragment, container, false)
        mRecyclerView = v.findViewById(R.id.discuss_rv)
        mRefreshLayout = v.findViewById(R.id.refresh_layout)
        mCommitIV = v.findViewById(R.id.commit_iv)
        return v
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the create-topic request with result code 1 is handled; data!! requires a result
        // intent, and the tid falls back to 0 when the extra is missing.
        if (requestCode == CREATE_TOPIC && resultCode == 1) {
            lifecycleScope.launch {
                val tid = data!!.getIntExtra("tid", 0)
                val topicDetailIntentBean = TopicDetailIntentBean()
                topicDetailIntentBean.tid = tid
                topicDetailIntentBean.boardName = mBBSName
                topicDetailIntentBean.src = mSrc
                topicDetailIntentBean.isAnnouncement = false
                topicDetailIntentBean.isTop = false
                topicDetailIntentBean.isPostTop = false
                // The new topic is opened the same way as a tapped item, chosen by mSrc.
                if (TextUtils.equals(mSrc, "hanju_new_series")) {
                    openTopicDetail(topicDetailIntentBean)
                } else {
                    MediaLauncher.openTopic(
                        activity, topicDetailIntentBean, mRequestId,
                        mSSDSource, false, mVideoPlayUtil)
                }
            }
        }
    }

    /**
     * Sets mBBSType from mSrc and sends the list-show event with the board's id and name; mBBSType
     * is read again by the create-topic event and intent.
     */
    private fun handleBbsBrowseSSDState() {
        when (mSrc) {
            "series" -> mBBSType = ""
            "" -> mBBSType = ""
            "star" -> mBBSType = ""
            "hanju_new_series" -> mBBSType = ""
            else -> mBBSType = ""
        }

        val eventBuilder = EventBuilder.create("bbs_topic_list_show")
        eventBuilder.put("btype", mBBSType)
        eventBuilder.put("source", mSSDSource)
        eventBuilder.put("", mBid.toString())
        eventBuilder.put("bname", mBBSName)
        eventBuilder.send()
    }

    /**
     * Relies on mBid, mBBSName and mBBSType from the first board delivery.
     */
    private fun handleCreateTopicSSDState() {
        val eventBuilder = EventBuilder.create("bbs_topic_creation_click")
        eventBuilder.put("btype", mBBSType)
        eventBuilder.put("", mBid.toString())
        eventBuilder.put("bname", mBBSName)
        eventBuilder.send()
    }

    override fun onLongClick(operation: String, topic: TopicInfo, itemToken: BbsTopicViewHolder.Selection, moderator: Int) {
        // The selection and tid are recorded before dispatch; delete runs only when a context is
        // available, while push top requires one through context!!.
        mWhichToOperate = itemToken
        mTid = topic.tid
        when (operation) {
            OPERATION_DELETE -> context?.let {
                this.mTopicOperationHelper?.delete(it, topic, moderator, mRunnableToRefresh, null)
            }
            OPERATION_REFINE -> mTopicOperationHelper?.refine(this.mTid, mRunnableToRefresh)
            OPERATION_CANCEL_PUSH_TOP -> mTopicOperationHelper?.cancelPushTop(this.mTid, mRunnableToRefresh, null)
            OPERATION_ANNOUNCEMENT -> mTopicOperationHelper?.announce(mTid, mRunnableToRefresh)
            OPERATION_CANCEL_ANNOUNCEMENT -> mTopicOperationHelper?.cancelAnnouncement(mTid, mRunnableToRefresh)
            OPERATION_CANCEL_REFINE -> mTopicOperationHelper?.cancelRefine(this.mTid, mRunnableToRefresh)
            OPERATION_PUSH_TOP -> mTopicOperationHelper?.pushTop(context!!, this.mTid, mRunnableToRefresh, null)
        }
    }

    /**
     * LikeStateProvider decides the direction: an unliked tid is liked, a liked one is unliked,
     * and each passes the refresh Runnable.
     */
    private fun handleTopicLike(topic: TopicInfo){
        mTid = topic.tid
        mClickTopicInfo = topic
        if(!LikeStateProvider.isLiked(mTid)){
            mTopicOperationHelper!!.like(topic.tid, mSSDSource, mRunnableToRefresh,
                Runnable {
                    // postValue can be called from any thread and delivers the change on the main
                    // thread; the tid is read from mTid when the Runnable runs.
                    mTopicViewModel?.topicsDetailChange?.postValue(TopicDetailChange(this.mTid, TopicLikeAction.LIKE))
                }, null)
        } else {
            mTopicOperationHelper!!.cancelLike(topic.tid, mSSDSource, mRunnableToRefresh,
                Runnable {
                    mTopicViewModel?.topicsDetailChange?.postValue(TopicDetailChange(this.mTid, TopicLikeAction.DISLIKE))
                }, null)
        }
    }

    /**
     * Shared by paging and refresh; the loaded page result drives header, paging and error state,
     * and the list itself arrives through topicsChange.
     */
    internal suspend fun _requestLoadTopics(targetPage: Int, isRefresh: Boolean) {
        val topicPageItem = mTopicViewModel!!.loadBoardTabTopics(targetPage, isRefresh)
        _handleLoadedTopicsPageItem(topicPageItem)

        // 刷新后延迟检测可见视频的播放
        if (!isRefresh) return

        // Only refreshes wait 500 ms and then check playback; other pages return before this.
        delay(500L)
        mVideoPlayUtil?.checkPlayWhenUpdateTopics()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TopicUpdateEvent) {
        lifecycleScope.launch {
            refreshTopics()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BusEventTopicDelete) {
        Log.e("", "TopicFragment.onEventMainThread() : BusEventTopicDelete")
        lifecycleScope.launch {
            refreshTopics()
        }
    }

    fun scrollToTop() {
        mRecyclerView?.scrollToPosition(0)
    }

    /**
     * Only one callback is held; a later call replaces the earlier one.
     */
    fun setBbsMessageCallback(callback: BbsMessageCallback) {
        mCallback = callback
    }

    override fun onVisible() {
        super.onVisible()
        if (!mInitData) {
            // 首次可见时加载数据
            mInitData = true

            lifecycleScope.launch {
                refreshTopics()
            }
        }
    }

    /**
     * Any open post dialog inside the last series dialog is dismissed first, and if that dialog is
     * showing with type 15 for the same tid nothing more happens; for example, tapping tid 42
     * while its dialog is shown only closes the post dialog.
     */
    private fun openTopicDetail(topicDetailIntentBean: TopicDetailIntentBean) {
        // 打开中和已经打开的处理逻辑。
        var haveOpen = false
        val lastSeriesDialog = mSeriesViewModel?.lastSeriesDialog
        if (lastSeriesDialog != null) {

            if (lastSeriesDialog.topicDetailFragment != null &&
                    lastSeriesDialog.topicDetailFragment.getPostDialogFragment() != null) {
                lastSeriesDialog.topicDetailFragment.getPostDialogFragment()?.safeDismiss()
            }
            if (lastSeriesDialog.isShow) {
                if (lastSeriesDialog.dialogType == 15) { // 有在打开就不在执行下面逻辑
                    if (lastSeriesDialog.tid == topicDetailIntentBean.tid) {
                        haveOpen = true
                    }
                }
            }
        }

        if (haveOpen) return

        val data = Bundle()
        data.putInt("series_dialog_type", 15)
        data.putString("series_dialog_title", DimenUtils.getString(R.string.detail_detail))
        data.putInt("tid", topicDetailIntentBean.tid)
        data.putBoolean("isAnnouncement", topicDetailIntentBean.isAnnouncement)
        data.putBoolean("isTop", topicDetailIntentBean.isTop)
        data.putBoolean("postTop", topicDetailIntentBean.isPostTop)
        data.putString("", mRequestId)
        // The dialog is not shown here; the bundle and fragment are published through the
        // activity-scoped series view model, and the fragment is kept for handleBackPressed.
        mTopicDetailDialogFragment = SeriesDialogFragment.getInstance(data)
        mTopicDetailDialogFragment?.let {
            it.setVideoPlayUtil(mVideoPlayUtil)

            mSeriesViewModel?.seriesDialogBundle?.postValue(data)
            mSeriesViewModel?.seriesDialog?.postValue(it)
        }
    }

    /**
     * Loads page 1 as a refresh, which also runs the delayed playback check.
     */
    internal suspend fun refreshTopics() {
        _requestLoadTopics(1, true)
    }

    /**
     * Back is consumed only while the detail dialog created in openTopicDetail is visible.
     */
    fun handleBackPressed() : Boolean {
        if (mTopicDetailDialogFragment != null
                && mTopicDetailDialogFragment!!.isVisible) {
            mTopicDetailDialogFragment!!.handleBackPressed()
            return true
        }
        return false
    }

    fun setCanRefresh(canRefresh: Boolean) {
        mCanRefresh = canRefresh
    }

    interface BbsMessageCallback {
        fun onBoardNameChanged(boardName: String)
        fun onAtTopChanged(atTop: Boolean)
    }

    internal suspend fun trySwitchBoardTab(newTabId: Int) {

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Later resumes let the view model decide whether the UI needs refreshing.
     */
    override fun onResume() {
        super.onResume()

        // 首次进入不触发，之后回到页面时按需刷新
        if (mFirstComeIn) {
            mFirstComeIn = false
        } else {
            mTopicViewModel?.triggerUIRefreshIfNeeded()
        }
    }

}

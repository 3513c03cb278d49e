/*
 * Shows a full-screen menu with a transparent background for one hot video, offering series and
 * star tag shortcuts, five share targets, collect, follow the author, not interested and report.
 * onActivityCreated reads the video item, dialog type, channel index and source strings from the
 * arguments, sets the initial visibility and icon states, then wires the listeners. Collect,
 * follow and not interested each launch a coroutine on mMainScope that suspends in isLogin until
 * the login helper answers, and they act only when it reports true. A follow change reaches the
 * screen through the FollowUserViewModel LiveData, while collect refreshes its own state directly;
 * these and the series tap leave a value in mResultFromFrag.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.media.share.ShareContentBuilder
import com.brirenix.hanju.media.share.ShareManager
import com.brirenix.hanju.model.net.bean.AuthorAttr
import com.brirenix.hanju.model.net.bean.AuthorInfo
import com.brirenix.hanju.model.net.bean.VideoTag
import com.brirenix.hanju.model.provider.ProviderHub
import com.brirenix.hanju.model2.data.bean.FollowUserResult
import com.brirenix.hanju.model2.data.bean.UnInterestedVideoBean
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem
import com.brirenix.hanju.model2.lifecycle.FollowUserViewModel
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.net.api.HotTabApi
import com.brirenix.hanju.network.repository.CollectActionProvider
import com.brirenix.hanju.stat.VideoStatReporter
import com.brirenix.hanju.stat.source.PageSourceHelper
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.jump.VideoJumpHelper
import com.brirenix.hanju.ui.activity.ShortVideoReportActivity
import com.brirenix.hanju.ui.activity.StarDetailActivity
import com.brirenix.hanju.ui.adapters.HotMoreSeriesAndStarAdapter
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper
import com.brirenix.hanju.ui.fragments.dialog.tools.DialogFragmentAligner
import com.bsy.hz.R
import com.ralmeza.common.base.stat.StatAgent
import com.ralmeza.common.share.ShareHelper
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.litepal.LitePalApplication

/**
 * getLayoutId, initView, videoOperatedStat and videoShareStat are open, so a subclass can supply
 * another layout and other stats; ids missing from that layout leave the matching fields null.
 */
open class HotCategoryVideoMoreDialogFragment : BaseDialogFragment() {
    /**
     * Taken from the video item's tags; null or empty hides the tag row and the line below it, and
     * leaves the adapter null.
     */
    protected var mSeriesAndStarTags: List<VideoTag>? = null
    /**
     * The view fields below are filled by initView and remain null for any id the layout lacks, so
     * every use of them goes through a ?. call.
     */
    var mSeriesAndStarRV: RecyclerView? = null
    var mWeiboShareLL: LinearLayout? = null
    var mWeChatShareLL: LinearLayout? = null
    var mQQShareLL: LinearLayout? = null
    var mWeChatCircleLL: LinearLayout? = null
    var mQQCircleShareLL: LinearLayout? = null
    var mCollectLL: LinearLayout? = null
    var mCollectIV: ImageView? = null
    var mCollectTV: TextView? = null
    var mFollowLL: LinearLayout? = null
    var mFollowIV: ImageView? = null
    var mFollowTV: TextView? = null
    var mUnInterestLL: LinearLayout? = null
    var mReportLL: LinearLayout? = null
    var mExtraBtnLL: LinearLayout? = null
    var mCancelTV: TextView? = null
    var mSeriesStarBottomLine: View? = null

    /**
     * Created only when tags exist, so the item listener in initListener is attached only in that
     * case.
     */
    private var mSeriesAndStarAdapter: HotMoreSeriesAndStarAdapter? = null

    /**
     * 所在频道索引
     */
    private var mCid = -1

    /**
     * Created in onCreate and cancelled in onDestroy, which also cancels any coroutine still
     * suspended in isLogin or running the not interested request.
     */
    private var mMainScope: CoroutineScope? = null
    private lateinit var mFollowUserViewModel: FollowUserViewModel
    protected var mAuthorInfo: AuthorInfo? = null
    /**
     * Starts as author.followed == 1 and is flipped before the follow request is sent;
     * setFollowState reads it each time the LiveData emits.
     */
    private var mFollowed: Boolean = false
    /**
     * Comes from CollectActionProvider.isCollected for the gvid, then is flipped after each
     * collect or uncollect.
     */
    private var mCollected: Boolean = false
    protected var mVideoItem: SvrRecommendHotVideoItem? = null

    /**
     * Source string from the "source" argument, or empty when it is missing; it is passed on to
     * stats, login and the opened pages through pageSource.
     */
    private var mSource: String = ""
    private val pageSource: String get() = mSource

    /**
     * Filled from the "sourcePage" argument, or empty when it is missing, and left for subclasses.
     */
    protected var mSourcePage: String = ""

    private lateinit var mLoginScopeCoroutines: LoginScopeCoroutines
    private lateinit var mDialogFragmentCenter: DialogFragmentCenter

    /**
     * Adapts the login helper's callback to a coroutine by resuming the waiting continuation with
     * the logged-in flag.
     */
    private class LoginResumeCallback(private val cont: CancellableContinuation<Boolean>) : LoginScopeCoroutines.Callbacks {
        override fun onResult(loggedIn: Boolean) {
            cont.resume(loggedIn)
        }
    }

    /**
     * Suspends until loginWithAli reports back through LoginResumeCallback, returning its flag; s
     * is the login source built by PageSourceHelper, and context must be non-null here.
     */
    private suspend fun isLogin(s : String): Boolean {
        return suspendCancellableCoroutine {
            mLoginScopeCoroutines.loginWithAli(context!!, s, mDialogFragmentCenter, true, LoginResumeCallback(it))
        }
    }

    /**
     * Views already exist here because onCreateView ran initView, so the visibility changes below
     * reach real views.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        DialogFragmentAligner.alignFullScreen(this)
        DialogWindowHelper.setWindowBackground(this, R.color.transparent)
        // 初始化数据
        mVideoItem = arguments?.getSerializable("videoItem") as? SvrRecommendHotVideoItem
        // 不同dailog，显示不同ui
        val rootTypeViewType = arguments?.getInt("dialog_type", 1) ?: 1
        // 频道索引
        mCid = arguments?.getInt("cid", -1) ?: -1
        // A missing key and a null stored value both end up as an empty string.
        mSource = arguments?.getString("source", "") ?: ""
        mSourcePage = arguments?.getString("sourcePage", "") ?: ""

        mSeriesAndStarTags = mVideoItem?.tags
        mAuthorInfo = mVideoItem?.author
        // Only an exact 1 counts as followed; 0 or a missing author gives false.
        mFollowed = mVideoItem?.author?.followed == 1

        // 视频是否被收藏
        mCollected = CollectActionProvider.isCollected(mVideoItem?.gvid)
        // With no author, or an author whose authorAttr.canceled is 1, the follow button is
        // removed; in the other cases both stay as laid out.
        val authorInfo = mVideoItem?.author
        if (authorInfo != null) {
            val authorAttr: AuthorAttr? = authorInfo.authorAttr
            val canceled = authorAttr != null && authorAttr.canceled == 1
            if (canceled) {
                mFollowLL?.visibility = View.GONE
                // INVISIBLE rather than GONE keeps the extra button row's space in the layout.
                mExtraBtnLL?.visibility = View.INVISIBLE
            }
        } else {
            mFollowLL?.visibility = View.GONE
            mExtraBtnLL?.visibility = View.INVISIBLE
        }

        if (mSeriesAndStarTags.isNullOrEmpty()) {
            // 隐藏系列和明星
            mSeriesAndStarRV?.visibility = View.GONE
            mSeriesStarBottomLine?.visibility = View.GONE
        } else {
            mSeriesAndStarRV?.layoutManager = LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            )

            // The dialog_type argument, defaulting to 1, selects how the adapter lays out its
            // items.
            mSeriesAndStarAdapter = HotMoreSeriesAndStarAdapter(rootTypeViewType)
            mSeriesAndStarRV?.adapter = mSeriesAndStarAdapter
            mSeriesAndStarAdapter?.setData(mSeriesAndStarTags)
            mSeriesStarBottomLine?.visibility = View.VISIBLE
        }
        // The states are drawn before initViewModel, so the labels are set before any LiveData
        // emission; initListener comes last because it needs the adapter created above.
        setFollowState()
        setCollectState()
        initViewModel()
        initListener()
    }

    /**
     * Any configuration change, such as a rotation, closes the menu rather than relaying it out.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 屏幕旋转dismiss本弹框
        safeDismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the dialog is built, so the frameless style and theme apply to its window.
        setStyle(STYLE_NO_FRAME, R.style.HotVideoMoreFragmentStyle)
        // Scoped to this fragment, so the follow result is lost when the menu closes.
        mFollowUserViewModel = ViewModelProvider(this).get(FollowUserViewModel::class.java)
        mLoginScopeCoroutines = LoginScopeCoroutines(this)
        mDialogFragmentCenter = DialogFragmentCenter(activity)
        mMainScope = MainScope()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Uses getLayoutId so a subclass layout is inflated and bound by its own initView.
        val view = inflater.inflate(getLayoutId(), container, false)
        initView(view)
        return view
    }

    override fun onDestroy() {
        if (mMainScope!= null){
            mMainScope!!.cancel()
        }
        super.onDestroy()
    }

    /**
     * Default layout; a subclass that overrides it must keep the view ids used in initView.
     */
    open fun getLayoutId(): Int{
        return R.layout.hot_category_video_more_layout
    }

    /**
     * Binds view fields by id; findViewById returns null for ids the layout does not have.
     */
    open fun initView(view: View) {
        mSeriesAndStarRV = view.findViewById(R.id.hot_series_star_rv)
        mSeriesStarBottomLine = view.findViewById(R.id.series_star_bottom_line)
        mWeiboShareLL = view.findViewById(R.id.weibo_share_ll)
        mWeChatShareLL = view.findViewById(R.id.wechat_share_ll)
        mWeChatCircleLL = view.findViewById(R.id.wechat_circle_share_ll)
        mQQShareLL = view.findViewById(R.id.qq_share_ll)
        mQQCircleShareLL = view.findViewById(R.id.qq_circle_share_ll)

        mUnInterestLL = view.findViewById(R.id.hot_category_video_uninterest_ll)
        mCollectLL = view.findViewById(R.id.hot_category_video_collect_ll)
        mCollectIV = view.findViewById(R.id.hot_category_video_collect_iv)
        mCollectTV = view.findViewById(R.id.hot_category_video_collect_tv)
        mFollowLL = view.findViewById(R.id.hot_category_video_follow_ll)
        mFollowIV = view.findViewById(R.id.hot_category_video_follow_iv)
        mFollowTV = view.findViewById(R.id.hot_category_video_follow_tv)
        mReportLL = view.findViewById(R.id.hot_category_video_report_ll)

        mExtraBtnLL = view.findViewById(R.id.extra_btn_ll)
        mCancelTV = view.findViewById(R.id.cancel_tv)
    }

    /**
     * Does nothing without an activity or a video item; otherwise records the share stat and hands
     * gvid, video type and built content to ShareManager with the platform code.
     */
    private fun doShare(shareType: Int) {
        if (activity == null || mVideoItem == null) {
            return
        }
        videoOperatedStat("分享")
        ShareManager.getInstance().share(
            ShareHelper.create(activity!!), mVideoItem!!.gvid, mVideoItem!!.videoType,
            ShareContentBuilder.build(mVideoItem), shareType
        )

        // A channel index of 0 or below, including the default -1, skips the channel share stat.
        if (mCid > 0) {
            ProviderHub.statShare(mCid)
        }
    }
    private fun initListener() {
        // Tapping the full-screen root outside the buttons closes the menu.
        view?.setOnClickListener {
            safeDismiss()
        }
        mCancelTV?.setOnClickListener {
            safeDismiss()
        }

        mSeriesAndStarAdapter?.setListener(object : ItemClickListener<VideoTag> {
            override fun onItemClicked(data: VideoTag) {
                // Series tags open the video page by seriesId; any other tag type is handled as a
                // star and opens StarDetailActivity by starId.
                if (data.type == VideoTag.TAG_TYPE_SERIES) {
                    val intent = VideoJumpHelper.createIntent(context)
                    intent.putExtra("seriesId", data.sid)
                    intent.putExtra("refer", "recommend_hot_video")
                    intent.putExtra("source", pageSource)
                    VideoJumpHelper.start(context, intent)
                    if (mCid > 0) {
                        StatAgent.onEvent(context, "video_tab_video_open_series", "更多")
                    }
                    // Only the series branch leaves a result, a Bundle whose type is OPEN_SERIES.
                    val bundle = Bundle()
                    bundle.putString("type", OPEN_SERIES)
                    mResultFromFrag = bundle
                    safeDismiss()
                } else {
                    val intent = Intent(context, StarDetailActivity::class.java)
                    intent.putExtra("starId", data.starId)
                    //声明来源为推荐热门视频
                    intent.putExtra("click_type", "recommend_hot_video")
                    intent.putExtra("source", pageSource)
                    context?.startActivity(intent)
                    if (mCid > 0) {
                        StatAgent.onEvent(context, "video_tab_video_open_star", "更多")
                    }
                    safeDismiss()
                }
            }
        })

        // 分享
        mWeiboShareLL?.setOnClickListener {
            //微博
            doShare(4)
            // Each share button follows the same order: share, menu click stat, share stat with
            // the same platform code, then dismiss; the codes are 4 Weibo, 2 WeChat friend, 3
            // WeChat moments, 0 QQ friend and 1 QQ zone.
            statVideoTabMoreMenuButtonClicked("新浪微博")
            videoShareStat(4)
            safeDismiss()
        }
        mWeChatShareLL?.setOnClickListener {
            //微信好友
            doShare(2)
            statVideoTabMoreMenuButtonClicked("微信好友")
            videoShareStat(2)
            safeDismiss()
        }
        mWeChatCircleLL?.setOnClickListener {
            //微信朋友圈
            doShare(3)
            statVideoTabMoreMenuButtonClicked("微信朋友圈")
            videoShareStat(3)
            safeDismiss()
        }
        mQQShareLL?.setOnClickListener {
            //QQ 好友
            doShare(0)
            statVideoTabMoreMenuButtonClicked("QQ好友")
            videoShareStat(0)
            safeDismiss()
        }
        mQQCircleShareLL?.setOnClickListener { // QQ 空间
            doShare(1)
            statVideoTabMoreMenuButtonClicked("QQ空间")
            videoShareStat(1)
            safeDismiss()
        }
        // 视频举报
        mReportLL?.setOnClickListener {
            // Without a video item the report tap is ignored and the menu stays open.
            val videoItem = mVideoItem ?: return@setOnClickListener
            videoOperatedStat("举报")
            val intentToReport = Intent(context, ShortVideoReportActivity::class.java)
            var authorName = ""
            if (mAuthorInfo != null) {
                authorName = mAuthorInfo!!.name ?: ""
            }
            intentToReport.putExtra("authorName", authorName)
            intentToReport.putExtra("gvid", videoItem.gvid)
            context?.startActivity(intentToReport)

            statVideoTabMoreMenuButtonClicked("举报")

            safeDismiss()
        }

        // 关注
        mFollowLL?.setOnClickListener {
            // The label is chosen before mFollowed changes, so it names the action the user asked
            // for.
            val label = if (mFollowed) "取消关注" else "关注"
            videoOperatedStat(label)
            //上报关注/取关操作
            VideoStatReporter.reportFollowAction(
                mAuthorInfo?.uid,
                !mFollowed,
                pageSource
            )

            // Uses the text the button currently shows, which setFollowState keeps in step with
            // mFollowed.
            statVideoTabMoreMenuButtonClicked(mFollowTV?.text?.toString() ?: "")

            // Login is checked inside a coroutine because isLogin suspends until the login flow
            // finishes.
            mMainScope?.launch(Dispatchers.Main) {
                val p = PageSourceHelper.getLoginSource(pageSource, "关注UP主")
                if (isLogin(p) && mAuthorInfo != null) {
                    // The flag is flipped before the request, so the LiveData result is drawn from
                    // the new value; the author follow count stat fires only on a follow.
                    mFollowed = !mFollowed
                    // 关注或取消关注
                    mFollowUserViewModel.followOrUnfollowUser(mAuthorInfo!!.uid, mFollowed)
                    if(mFollowed){
                        StatAgent.onEvent(LitePalApplication.getContext(),"short_video_author_follow_count","视频tab_底部弹窗")
                    }
                } else {
                    // If login fails or there is no author, the menu closes without any change.
                    safeDismiss()
                }
            }
        }

        // 收藏
        mCollectLL?.setOnClickListener {
            // Like follow, the label comes from the state before the toggle.
            val label = if (mCollected) "取消收藏" else "收藏"
            videoOperatedStat(label)
            statVideoTabMoreMenuButtonClicked(mCollectTV?.text?.toString() ?: "")

            // After a successful login the item is collected or uncollected; the channel collect
            // stat is sent only for a collect with a positive mCid.
            mMainScope?.launch(Dispatchers.Main) {
                val p = PageSourceHelper.getLoginSource(pageSource, "收藏")
                if (isLogin(p) && mVideoItem != null) {
                    if (mCollected) {
                        CollectActionProvider.uncollect(mVideoItem)
                    } else {
                        CollectActionProvider.collect(mVideoItem, "list")
                        if(mCid > 0) {
                            ProviderHub.statCollect(mCid)
                        }
                    }
                    // The flag flips only after the provider call, and the new Boolean goes to
                    // mResultFromFrag before the menu closes.
                    mCollected = !mCollected
                    setCollectState()
                    mResultFromFrag = mCollected
                    safeDismiss()
                } else {
                    safeDismiss()
                }
            }
        }

        // 不感兴趣
        mUnInterestLL?.setOnClickListener {
            videoOperatedStat("不感兴趣")

            statVideoTabMoreMenuButtonClicked("不感兴趣")

            // The not interested request runs only after login; a failed login just closes the
            // menu.
            mMainScope?.launch(Dispatchers.Main) {
                val p = PageSourceHelper.getLoginSource(pageSource, "不感兴趣")
                if (isLogin(p)) {
                    // The request sends the gvid, or an empty string when there is no video item;
                    // execute yields null when no response is produced.
                    val logInResp = RequestExecutor.execute {
                        val gvid = mVideoItem?.gvid ?:""
                        val bean = UnInterestedVideoBean(gvid)
                        ServiceFactory.create(HotTabApi::class.java).reportUnInterested(bean)
                    }
                    // With a null response the menu stays open; any response closes it, and only
                    // rescode 0 shows the success toast.
                    if (logInResp != null) {
                        if (logInResp.rescode == 0) {
                            ToastUtils2.show(R.string.un_interested_video_success)
                        }
                        safeDismiss()
                    }
                } else {
                    safeDismiss()
                }
            }
        }
    }

    private fun initViewModel() {
        // Tied to the view lifecycle, so emissions after the view is destroyed are ignored; each
        // result is stored in mResultFromFrag and the follow button is redrawn from mFollowed.
        mFollowUserViewModel.mFollowUserLiveData.observe(viewLifecycleOwner, object : Observer<FollowUserResult> {
            override fun onChanged(t: FollowUserResult) {
                mResultFromFrag = t
                setFollowState()
            }
        })
    }

    /**
     * Shows the cancel collect icon and text when collected, otherwise the collect icon and text.
     */
    private fun setCollectState() {
        if (mCollected) {
            mCollectIV?.setImageResource(R.mipmap.hot_category_video_cancel_collected_icon)
            mCollectTV?.text = DimenUtils.getString(R.string.cancel_collect)
        } else {
            mCollectIV?.setImageResource(R.mipmap.hot_category_video_collect_icon)
            mCollectTV?.text = DimenUtils.getString(R.string.collection)
        }
    }

    /**
     * Shows the unfollow icon and text when mFollowed is true, otherwise the follow icon and text.
     */
    private fun setFollowState() {
        if (mFollowed) {
            mFollowIV?.setImageResource(R.mipmap.hot_category_video_cancel_follow_icon)
            mFollowTV?.text = DimenUtils.getString(R.string.cancel_follow)
        } else {
            mFollowIV?.setImageResource(R.mipmap.hot_category_video_follow_icon)
            mFollowTV?.text = DimenUtils.getString(R.string.follow)
        }
    }

    /**
     * 视频tab“更多”菜单按钮点击统计
     * @param buttonName: 被点击的button的名称
     */
    private fun statVideoTabMoreMenuButtonClicked(buttonName : String){
        // Menu click stats are sent only inside a channel, that is when mCid is above 0.
        if(mCid > 0){
            StatAgent.onEvent(context, "video_tab_video_more_menu_btn_clicked", buttonName)
        }
    }

    /**
     * Only the report, collect and uncollect labels are forwarded; share, follow, unfollow and not
     * interested labels are dropped here unless a subclass overrides this.
     */
    protected open fun videoOperatedStat(actionName: String) {
        if (TextUtils.equals("举报", actionName) ||
            TextUtils.equals("收藏", actionName) || TextUtils.equals(
                "取消收藏",
                actionName
            )
        ) {
            VideoStatReporter.reportVideoOperated(mVideoItem, mSeriesAndStarTags, actionName)
        }
    }

    /**
     * Sends the platform code together with the video, its tags and the author uid, which is null
     * when there is no author.
     */
    protected open fun videoShareStat(platform: Int) {
        VideoStatReporter.reportVideoShare(mVideoItem, mSeriesAndStarTags, mAuthorInfo?.uid, platform)
    }

    companion object {
        /**
         * Value of the "type" entry in the Bundle result left when a series tag is opened.
         */
        const val OPEN_SERIES = "open_series"
    }
}

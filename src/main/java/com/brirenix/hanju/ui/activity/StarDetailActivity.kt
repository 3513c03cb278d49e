/*
 * Shows one star's page: it resolves a star id from intent extras or a deep link, builds the
 * collapsing header and an empty tab pager, then shows a loading dialog and requests the star
 * detail. Observers on StarDetailViewModel, StarFollowViewModel and StarTaskJumpViewModel push
 * server results into the UI. A detail result fills the header, the fan state and the tabs. A
 * fan-data result updates the task buttons. Follow and sign results show dialogs and send stat
 * events. mTaskBtnType is shared state derived from fan data, and every sign and task click
 * branches on it. EventBus refresh events and a Room follow-table observer, armed after a login
 * started here, trigger reloads later.
 */
package com.brirenix.hanju.ui.activity

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.brirenix.hanju.app.BaseHJCollapsingToolbarActivity
import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.MeasureUtil
import com.brirenix.hanju.common.PageRouter
import com.brirenix.hanju.common.StarDialogs
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.common.WindowUtils
import com.brirenix.hanju.event.StarDetailRefreshEvent
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.media.MediaLauncher
import com.brirenix.hanju.model.bean.FragmentWithTitle
import com.brirenix.hanju.model.db.StarFollowEntity
import com.brirenix.hanju.model2.data.bean.FollowResult
import com.brirenix.hanju.model2.data.entity.follow.StarFollowHelper
import com.brirenix.hanju.model2.data.parse.SvrStar
import com.brirenix.hanju.model2.data.parse.SvrStarDetail
import com.brirenix.hanju.model2.data.parse.SvrStarFan
import com.brirenix.hanju.model2.data.parse.SvrStarFanInfoBean
import com.brirenix.hanju.model2.data.parse.SvrStarSign
import com.brirenix.hanju.model2.data.parse.SvrStarTab
import com.brirenix.hanju.model2.data.parse.json.FansCountCalculator
import com.brirenix.hanju.model2.lifecycle.StarDetailViewModel
import com.brirenix.hanju.model2.lifecycle.StarFollowViewModel
import com.brirenix.hanju.model2.lifecycle.StarTaskJumpViewModel
import com.brirenix.hanju.model2.tools.data.DataObserver
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.module.screenshot.ScreenShotData
import com.brirenix.hanju.stat.StatReporter
import com.brirenix.hanju.stat.source.PageSourceHelper
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.tools.link.StarLink
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.tv_library.common.StringUtils
import com.brirenix.hanju.tv_library.dialogs.LoadingDialog
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter
import com.brirenix.hanju.ui.fragments.StarDynamicFragment
import com.brirenix.hanju.ui.fragments.StarWorksFragment
import com.brirenix.hanju.ui.fragments.TopicFragment
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.widgets.BorderTransformation
import com.brirenix.hanju.ui.widgets.SlidingTabLayout
import com.brirenix.hanju.utils.res.ResUtil
import com.brirenix.hanju.view.click.ThrottledClickListener
import com.brirenix.hanju.youngmode.manager.YoungModeManager
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.ui.view.HackyViewPager
import com.ralmeza.common.base.utils.ScreenUtils2
import com.ralmeza.common.share.ShareHelper
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.CollapsingToolbarLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Extends BaseHJCollapsingToolbarActivity, which gets the immerse bar, app bar, coordinator and
 * toolbar ids from the four getters below and reports the header's collapse state back through
 * onAppbarChange.
 */
class StarDetailActivity : BaseHJCollapsingToolbarActivity() {

    /**
     * Built with a Factory that receives NAME. The follow request is sent from setSignClick and
     * its result is handled in intViewModel.
     */
    private lateinit var mFollowViewModel: StarFollowViewModel
    private lateinit var mDetailViewModel: StarDetailViewModel
    private lateinit var mCollapsingLayout: CollapsingToolbarLayout
    private lateinit var mToolbar: Toolbar
    private lateinit var mBackRL: RelativeLayout

    private lateinit var mExpandedStarNameTV: TextView
    private lateinit var mTabLayout: SlidingTabLayout

    private lateinit var mCollapsedStarNameTV: TextView
    private lateinit var mCollapsedTaskTV: TextView
    private lateinit var mStarCircleHeadIV: ImageView
    private lateinit var mStarPosterIV: ImageView
    private lateinit var mExpandedSignTV: TextView
    private lateinit var mFansCountTV: TextView
    private lateinit var mFansLevelIV: ImageView
    private lateinit var mMoreRL: RelativeLayout

    /**
     * Unfinished-task count formatted into the expanded task label. setTaskBtnType leaves it
     * unchanged in state 4, where it is not displayed.
     */
    private var mUnCompleteTaskCount = 0
    /**
     * 1: 加入应援会
     * 2: 签到
     * 3: 去做任务
     * 4: 已签到且任务已完成
     */
    private var mTaskBtnType = 1

    private lateinit var mExpandedTaskTV: TextView

    /**
     * Created and shown in intProgressDialog. Dismissed on detail success in initStarDetail and on
     * failure in showDetailError.
     */
    private var mProgressDialog: Dialog? = null
    private lateinit var mFragmentAdapter: BaseAdaptableFragmentPagerAdapter

    /**
     * Tab positions default to 0 and are set by setupViewPager to a tab's index in the server
     * list. A tab type the server omits keeps position 0 and so shares it with the first tab.
     */
    private var mTopicPos: Int = 0
    private var mVideoPos: Int = 0
    private var mWorksPos: Int = 0
    /**
     * Measured before super.onCreate. onConfigurationChanged compares against it and then
     * overwrites it.
     */
    private var mScreenWidth: Int = 0
    /**
     * Passed to StatReporter.reportDetailShow with the first successful detail load.
     */
    private var mSource: String = ""
    /**
     * -1 means no tab was requested. setCurrentTab maps 1, 2 and 3 to the topic, video and works
     * positions and sends any other value to the topic tab.
     */
    private var mInitPage: Int = -1
    /**
     * Stays -1 when neither the "starId" extra nor a matching link supplies an id. It is still
     * passed to loadDetail and the other requests.
     */
    private var mStarId = -1
    private var mStarName: String = ""

    private lateinit var mStarVP: HackyViewPager

    private var mTopicFragment: TopicFragment? = null
    private var mDynamicFragment: StarDynamicFragment? = null
    private var mWorksFragment: StarWorksFragment? = null
    private lateinit var mDialogCenter: DialogFragmentCenter
    private var mSvrStar: SvrStar? = null

    private var mSvrStarDetail: SvrStarDetail? = null
    /**
     * These two flags limit the visit report and the detail-show stat to once per activity
     * instance, although detail can reload many times through refresh events.
     */
    private var mReportedVisit = false
    private var mStarDetailShowReported = false

    /**
     * Both builders stay null until the first successful detail load, so any send before that is
     * skipped through the safe calls.
     */
    private var mSSDDBEvent: EventBuilder? = null
    private var mSSDJoinOrExitEvent: EventBuilder? = null

    private lateinit var mTaskJumpViewModel: StarTaskJumpViewModel

    private lateinit var mLoginScopeCoroutines: LoginScopeCoroutines
    /**
     * Set by the login callback in startLogin. The Room follow observer clears it and reloads fan
     * data once.
     */
    private var mCurrentPageLogin = false

    override fun getImmerseLayoutResId(): Int = R.id.immerse_status_bar_fl

    override fun getAppbarResId(): Int = R.id.star_detail_appbar

    override fun getCoordinatorLayoutId(): Int = R.id.star_detail_coordinator_layout

    override fun getToolbarResId(): Int = R.id.star_detail_toolbar

    /**
     * Steps that touch views must follow setContentView. initViews must run before intViewModel
     * because the observers use mDialogCenter. initIntentParams must run before intViewModel so
     * loadDetail gets the resolved mStarId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        WindowUtils.setStatusBarTransparent(window)
        mScreenWidth = MeasureUtil.getScreenWidth(this)
        super.onCreate(savedInstanceState)
        // Paired with the unregister call in onDestroy; onEventMainThread receives the events.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_star_detail_layout)
        setImmerseAttribute()
        setCollapsingAttribute()
        initIntentParams()
        initViews()
        initViewPager()
        // The loading dialog is shown before loadDetail is issued in intViewModel; it is dismissed
        // only by initStarDetail on success or showDetailError on failure, including a response
        // with a non-zero rescode.
        intProgressDialog()
        intViewModel()

        initListener()

        mLoginScopeCoroutines = LoginScopeCoroutines(this)

        // Runs last, with the id settled by initIntentParams, which may still be -1.
        StarFollowHelper.onStarPageOpened(mStarId)
    }

    override fun onDestroy() {
        // Releases the id stored by setStarId in initIntentParams.
        PageRouter.instance.releaseStarId(mStarId)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun intProgressDialog() {
        mProgressDialog = LoadingDialog.LoadingDialogBuilder(this)
                .build()
        mProgressDialog?.setCanceledOnTouchOutside(false)
        mProgressDialog?.show()
    }

    /**
     * Registers every result observer and issues the first detail request. Later requests come
     * from clicks, task jumps and refresh events.
     */
    private fun intViewModel() {
        mFollowViewModel = ViewModelProviders.of(this, StarFollowViewModel.Factory(NAME))
                .get(StarFollowViewModel::class.java)

        mDetailViewModel = ViewModelProviders.of(this).get(StarDetailViewModel::class.java)

        mTaskJumpViewModel = ViewModelProviders.of(this).get(StarTaskJumpViewModel::class.java)

        // Only code 0 is handled. A join shows the success dialog and both outcomes send
        // star_fans_join with the matching action name. Any other code shows nothing.
        mFollowViewModel.getFollow().observe(this, object : ResultObserver<FollowResult>() {
            override fun onSuccess(data: FollowResult) {
                if (data.code == 0) {
                    if (data.joined) {
                        StarDialogs.showFollowSuccess(mSvrStar?.name, data.tip, mDialogCenter)
                        mSSDJoinOrExitEvent?.apply {
                            put("action_name", "加入应援会")
                            send()
                        }
                    } else {
                        mSSDJoinOrExitEvent?.apply {
                            put("action_name", "退出应援会")
                            send()
                        }
                    }
                    // Runs for both join and exit, with a fixed second argument, so PageRouter is
                    // told about every successful follow change.
                    PageRouter.instance.notifyFollowChanged(mStarId, 77777)
                }
            }

            override fun onError(data: FollowResult) {
                ToastUtils2.show(R.string.join_star_failure)
            }
        })

        mDetailViewModel.getDetail().observe(this, object : ResultObserver<SvrStarDetail>() {
            // A response with a non-zero rescode is handled like a network error. The same path
            // runs for every reload triggered by refresh events.
            override fun onSuccess(data: SvrStarDetail) {
                if (data.rescode == 0) {
                    initStarDetail(data)
                    // needReportVisit is consulted only until the first report, because
                    // mReportedVisit short-circuits it afterwards.
                    if (!mReportedVisit && StarFollowHelper.needReportVisit(mStarId)) {
                        mDetailViewModel.reportStarVisit(mStarId)

                        mReportedVisit = true
                    }
                    if (!mStarDetailShowReported) {
                        StatReporter.reportDetailShow(mStarId,
                                data.star?.name, mSource)
                        mStarDetailShowReported = true
                    }
                } else {
                    showDetailError()
                }
            }

            override fun onError(detail: SvrStarDetail) {
                showDetailError()
            }
        })
        // The first detail request. It is issued after the detail observer is attached, and the
        // loading dialog is already showing.
        mDetailViewModel.loadDetail(mStarId)

        mDetailViewModel.getStarFanData().observe(this, object : ResultObserver<SvrStarFanInfoBean>() {
            // Writes the new fan into the cached detail so the task dialog, which reads
            // mSvrStarDetail, sees it. If no detail has loaded yet, only the buttons are updated.
            override fun onSuccess(data: SvrStarFanInfoBean) {
                if (data.rescode == 0) {
                    val fan = data.fan
                    mSvrStarDetail?.fan = fan
                    initStarFanData(fan)
                    // Recomputes the fan count from the cached star, because FansCountCalculator
                    // works on SvrStar. It does nothing before the first detail load.
                    setFansCount(mSvrStarDetail?.star)
                }
            }

            override fun onError(bean: SvrStarFanInfoBean) {
                ToastUtils2.show(R.string.try_again)
            }
        })

        // Task choices come back as an int and are mapped to actions in doTaskOrJump.
        mTaskJumpViewModel.getTaskJumpData().observe(this, object : DataObserver<Int>(){
            override fun onSuccess(data: Int) {
                doTaskOrJump(data)
            }
        })

        mDetailViewModel.getStarSignData().observe(this, object : ResultObserver<SvrStarSign>() {
            // This observer shows the sign result and forwards stres but does not change
            // mTaskBtnType. The buttons change only when fan data reloads.
            override fun onSuccess(bean: SvrStarSign) {
                if (bean.rescode == 0) {
                    val signRes = bean.stres
                    StarDialogs.showSignResult(signRes, mDialogCenter)
                    PageRouter.instance.handleStres(signRes, 1)
                }
            }

            override fun onError(sign: SvrStarSign) {
                ToastUtils2.show(R.string.sign_failure)
            }
        })

        mDetailViewModel.getStarVisitData().observe(this, StarVisitCallback())

        mDetailViewModel.getStarCreateGainGiftData().observe(this, StarGiftCallback())

        // Fires on every change of the local follow table and once when first observed. It acts
        // only right after a login started from this page, clearing the flag first so one login
        // causes one fan reload.
        MyApplication.getAppRoomDB().getStarFollowDao().allLive
                .observe(this, Observer<List<StarFollowEntity>> {
                    if (mCurrentPageLogin) {
                        mCurrentPageLogin = false
                        refreshStarFanData()
                    }
                })
    }

    private fun refreshStarDetailData() {
        mDetailViewModel.loadDetail(mStarId)
    }

    private fun refreshStarFanData() {
        mDetailViewModel.loadStarFanData(mStarId)
    }

    /**
     * Unlisted task types do nothing. For example, 25 selects the page at mVideoPos and shows the
     * upload hint, while 1 sends the same sign request as the sign button but skips its login
     * check.
     */
    private fun doTaskOrJump(taskType: Int) {
        when (taskType) {
            7 -> {
                setCurrentTab(mVideoPos)
                ToastUtils2.show(R.string.star_to_watch_video)
            }
            2 -> {
                setCurrentTab(mTopicPos)
                ToastUtils2.show(R.string.star_to_topic_like)
            }
            5 -> {
                setCurrentTab(mTopicPos)
                ToastUtils2.show(R.string.star_to_send_comment)
            }
            1 -> {
                mDetailViewModel.loadStarSignData(mStarId)

                EventTracker.track(this, "star_detail_check_in_click_count", "task")
            }
            24 -> {
                setCurrentTab(mTopicPos)
                ToastUtils2.show(R.string.star_to_send_topic)
            }
            25 -> {
                setCurrentTab(mVideoPos)
                ToastUtils2.show(R.string.star_to_upload_svideo)
            }
            // Selects the topic tab and reports a visit directly. Unlike the detail observer, it
            // does not consult mReportedVisit or needReportVisit.
            3 -> {
                setCurrentTab(mTopicPos)

                mDetailViewModel.reportStarVisit(mStarId)
            }
        }
    }

    /**
     * Used only for the circle head image, and only when the star has no poster.
     */
    private fun getRoundedCornersOptions(): RequestOptions {
        val transform = BorderTransformation(
                ResUtil.getDimen(R.dimen.px196_750), ResUtil.getDimen(R.dimen.px6_750),
        ColorUtils2.getColor(this, R.color.alpha_15_white))
        // Glide applies the CenterCrop transform before the border transform, so the border is drawn
        // around the already-transformed head image.
        return RequestOptions().transform(CenterCrop(), transform)
    }

    /**
     * The "starId" extra takes precedence. Otherwise the data URI is checked by scheme and host
     * against STAR_URI, reading "star", and then against STAR_URI_H5, reading "sid". A matching
     * link without the parameter sets -1.
     */
    private fun initIntentParams() {
        val intent = intent
        mSource = intent.getStringExtra("source") ?: ""
        mInitPage = intent.getIntExtra("page", -1)
        mStarId = intent.getIntExtra("starId", -1)
        if (mStarId == -1) {
            val data = intent.data
            if (data != null) {
                if (StarLink.STAR_URI.scheme == data.scheme
                        && StarLink.STAR_URI.host == data.host) {
                    val sourceId = data.getQueryParameter("star")
                    if (!StringUtils.isEmpty(sourceId)) {
                        // A non-numeric "star" query value resolves to -1.
                        mStarId = sourceId!!.toIntOrNull() ?: -1
                        EventTracker.track(this, "star_detail_type", "click")
                    } else {
                        mStarId = -1
                    }
                    // Applies only to STAR_URI links. finish() does not stop onCreate, which still
                    // builds views and requests detail after this returns.
                    if (YoungModeManager.isYoungMode()) {
                        YoungModeManager.openYoungMode(this)
                        finish()
                        return
                    }
                }
            }
            if (data != null) {
                if (StarLink.STAR_URI_H5.scheme == data.scheme
                        && StarLink.STAR_URI_H5.host == data.host) {
                    val sid = data.getQueryParameter("sid")
                    if (!StringUtils.isEmpty(sid)) {
                        // As above, a non-numeric "sid" resolves to -1.
                        mStarId = sid!!.toIntOrNull() ?: -1
                        EventTracker.track(this, "star_detail_type", "click")
                    } else {
                        mStarId = -1
                    }
                }
            }
        } else {
            // click_type may be absent, in which case getStringExtra returns null to the tracker.
            EventTracker.track(this, "star_detail_type", intent.getStringExtra("click_type"))
        }

        // Runs on every path except the young-mode return, even when the id is -1.
        PageRouter.instance.setStarId(mStarId)
    }

    /**
     * mDialogCenter is created here and used by the observers and click handlers, so this must
     * precede intViewModel.
     */
    private fun initViews() {
        mCollapsingLayout = findViewById<View>(R.id.star_detail_toolbar_layout)
                as CollapsingToolbarLayout
        mToolbar = findViewById<View>(R.id.star_detail_toolbar) as Toolbar
        mBackRL = findViewById(R.id.toolbar_back_rl)
        mExpandedStarNameTV = findViewById(R.id.expanded_star_name_tv)
        mCollapsedStarNameTV = findViewById(R.id.collapsed_star_name_tv)
        mMoreRL = findViewById(R.id.star_detail_more_rl)
        mCollapsedTaskTV = findViewById(R.id.collapsed_task_tv)
        mFansCountTV = findViewById(R.id.expanded_star_fans_count_tv)
        mExpandedSignTV = findViewById(R.id.expanded_sign_tv)
        mExpandedTaskTV = findViewById(R.id.expanded_task_tv)
        mFansLevelIV = findViewById(R.id.star_fans_level_iv)
        mStarCircleHeadIV = findViewById(R.id.star_circle_head_iv)
        mStarPosterIV = findViewById(R.id.star_poster_iv)
        mTabLayout = findViewById(R.id.star_detail_tab)
        mStarVP = findViewById(R.id.star_detail_vp)
        mDialogCenter = DialogFragmentCenter(this)

        adjustViewSize()
    }

    /**
     * The header and poster are sized by aspect ratio from the screen width.
     * onConfigurationChanged reapplies the same two ratios.
     */
    private fun adjustViewSize() {
        MeasureUtil.applyAspectRatio(1.7857143f, 0, 1, mCollapsingLayout, this)

        MeasureUtil.applyAspectRatio(1.744186f, 0, 1, mStarPosterIV, this)

        resizeStarCircleHead()
    }

    /**
     * The adapter starts empty and setupViewPager fills it. A limit of 2 keeps all three possible
     * pages alive while any one of them is shown.
     */
    private fun initViewPager() {
        mFragmentAdapter = BaseAdaptableFragmentPagerAdapter(supportFragmentManager)
        mStarVP.adapter = mFragmentAdapter
        mStarVP.offscreenPageLimit = 2
        mTabLayout.setViewPager(mStarVP)
    }

    private fun initListener() {
        // A toolbar tap and a tab double-tap both scroll the current page's list to the top.
        mToolbar.setOnClickListener {
            setFragmentScrollToTop()
        }
        mTabLayout.setDoubleClickCallback(object : SlidingTabLayout.DoubleClickListener {
            override fun onDoubleClick() {
                setFragmentScrollToTop()
            }

        })
        mBackRL.setOnClickListener { finish() }
        mFansLevelIV.setOnClickListener {
            PageRouter.instance.openFansLevel(this, "star_detail_header")
        }
        mStarVP.addOnPageChangeListener(onPageChangeListener)

        // Each throttled listener gets its own key and a 1000 ms window, so rapid repeat taps on
        // one button are ignored.
        mExpandedTaskTV.setOnClickListener(object : ThrottledClickListener("expandedTask", 1000) {
            override fun onThrottledClick(v: View?) {
                // setTaskClick does not change mTaskBtnType, so the state-3 check below sees the
                // same state. The header_hit event needs a login, but the state-3 event fires even
                // when the user was sent to login.
                setTaskClick()
                if (UserSession.isLogin()) {
                    EventTracker.track(this@StarDetailActivity,
                    "star_detail_do_task_click_count",
                    "star_detail_header_hit")
                }
                if (mTaskBtnType == 3) {
                    EventTracker.track(this@StarDetailActivity,
                            "star_detail_do_task_click_count",
                            "star_detail_header")
                }
            }
        })
        mExpandedSignTV.setOnClickListener(object : ThrottledClickListener("expandedSign", 1000) {
            override fun onThrottledClick(v: View?) {
                // Tracked before setSignClick runs, so a logged-out tap in state 2 is still
                // counted.
                if (mTaskBtnType == 2) {
                    EventTracker.track(this@StarDetailActivity, "star_detail_check_in_click_count", "top_button")
                }
                setSignClick()
            }
        })
        mCollapsedTaskTV.setOnClickListener(object : ThrottledClickListener("collapsedTask", 1000) {
            override fun onThrottledClick(v: View?) {
                if (mTaskBtnType == 3) {
                    EventTracker.track(this@StarDetailActivity,
                        "star_detail_do_task_click_count",
                        "star_detail_nav")
                }
                setTaskClick()
            }
        })
        mMoreRL.setOnClickListener(object : ThrottledClickListener("moreRL", 1000) {
            override fun onThrottledClick(v: View?) {
                StarDialogs.showStarMore(mSvrStar, mDialogCenter)
            }
        })
    }

    /**
     * A null star shows the error and dismisses the dialog, but initStarDetail still goes on to
     * fan data and tabs.
     */
    private fun initStarData(svrStar: SvrStar?) {
        if (svrStar == null) {
            showDetailError()
            return
        }

        mSvrStar = svrStar
        mStarName = svrStar.name

        mExpandedStarNameTV.text = svrStar.name
        mCollapsedStarNameTV.text = svrStar.name

        setFansCount(svrStar)

        val url = svrStar.poster
        val thumb = svrStar.thumb
        // With a poster, only the poster image is loaded. Without one, the thumb goes into the
        // circle head with the border transform. The circle head is never loaded when a poster
        // exists.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this)
                    .load(url)
                    .into(mStarPosterIV)
        } else {
            Glide.with(this)
                    .load(thumb)
                    .apply(getRoundedCornersOptions())
                    .into(mStarCircleHeadIV)
        }
    }

    /**
     * Caches the detail first so later fan refreshes can patch it. Dismisses the dialog last and
     * runs again on every full reload.
     */
    private fun initStarDetail(svrStarDetail: SvrStarDetail) {
        mSvrStarDetail = svrStarDetail

        initStarData(svrStarDetail.star)

        initStarFanData(svrStarDetail.fan)

        setupViewPager(svrStarDetail.tabs)

        initSSDEvent()

        mProgressDialog?.dismiss()
    }

    /**
     * Rebuilt on each detail load, so the fan level captured here goes stale after a fan-only
     * refresh. A missing star gives the string "null" as star_id, and a missing fan gives level 1.
     */
    private fun initSSDEvent() {
        mSSDDBEvent = EventBuilder.create("star_fans_hit").apply {
            val star = mSvrStarDetail?.star
            put("star_id", star?.sid.toString())
            put("star_name", star?.name)
            put("user_fans_level", mSvrStarDetail?.fan?.level ?: 1)
        }

        mSSDJoinOrExitEvent = EventBuilder.create("star_fans_join").apply {
            val star = mSvrStarDetail?.star
            put("star_id", star?.sid.toString())
            put("star_name", star?.name)
            put("user_fans_level", mSvrStarDetail?.fan?.level ?: 1)
        }
    }

    private fun initStarFanData(fan: SvrStarFan?) {
        // A null fan always means state 1 with the level icon hidden, whatever the previous state
        // was.
        if (fan == null) {
            mTaskBtnType = 1
            mFansLevelIV.visibility = View.GONE
            setExpandAndCollapsedTaskTV()
            return
        }
        mFansLevelIV.visibility = View.VISIBLE
        // DiskCacheStrategy.ALL keeps both the source image and the resized result on disk.
        Glide.with(this)
                .load(fan.levelSimpleIcon)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(mFansLevelIV)

        setTaskBtnType(fan)
        setExpandAndCollapsedTaskTV()
    }

    /**
     * Example: checkin 0 with 3 unfinished gives state 2 and count 3. Checkin 1 with 2 unfinished
     * gives state 3 and count 2. Checkin 1 with 0 unfinished gives state 4.
     */
    private fun setTaskBtnType(fan: SvrStarFan) {
        mTaskBtnType = if (fan.checkin != 1) {
            mUnCompleteTaskCount = fan.unfinished
            2
        } else {
            if (fan.unfinished > 0) {
                mUnCompleteTaskCount = fan.unfinished
                3
            } else {
                4
            }
        }
    }

    /**
     * The collapsed label reads star_task in every state. Only states 2 and 3 format the
     * unfinished count into star_do_task. Any other state value leaves the labels as they were.
     */
    private fun setExpandAndCollapsedTaskTV() {
        when (mTaskBtnType) {
            1 -> {
                mExpandedSignTV.text = ResUtil.getStringValue(R.string.star_task_join)
                mExpandedTaskTV.text = ResUtil.getStringValue(R.string.star_task)

                mCollapsedTaskTV.text = ResUtil.getStringValue(R.string.star_task)
            }
            2 -> {
                mExpandedSignTV.text = ResUtil.getStringValue(R.string.sign_in)
                mExpandedTaskTV.text = String.format(
                        ResUtil.getStringValue(R.string.star_do_task),
                        mUnCompleteTaskCount)

                mCollapsedTaskTV.text = ResUtil.getStringValue(R.string.star_task)
            }
            3 -> {
                mExpandedSignTV.text = ResUtil.getStringValue(R.string.sign_in_form)
                mExpandedTaskTV.text = String.format(
                        ResUtil.getStringValue(R.string.star_do_task),
                        mUnCompleteTaskCount)

                mCollapsedTaskTV.text = ResUtil.getStringValue(R.string.star_task)
            }
            4 -> {
                mExpandedSignTV.text = ResUtil.getStringValue(R.string.sign_in_form)
                mExpandedTaskTV.text = ResUtil.getStringValue(R.string.star_task)

                mCollapsedTaskTV.text = ResUtil.getStringValue(R.string.star_task)
            }
        }

        setExpandTaskTVLeftMargin()
    }

    /**
     * State 3 uses the narrower px20 base and every other state uses px30. Screens wider than 1080
     * px add px10, so state 3 on a 1440-px screen gets px20 plus px10.
     */
    private fun setExpandTaskTVLeftMargin() {
        val layoutParams = mExpandedTaskTV.layoutParams as ViewGroup.MarginLayoutParams
        if (mTaskBtnType == 3) {
            layoutParams.leftMargin = ResUtil.getDimen(R.dimen.px20_750).toInt()
        } else {
            layoutParams.leftMargin = ResUtil.getDimen(R.dimen.px30_750).toInt()
        }
        if (ScreenUtils2.getScreenWidth() > 1080) {
            layoutParams.leftMargin += ResUtil.getDimen(R.dimen.px10_750).toInt()
        }
        mExpandedTaskTV.layoutParams = layoutParams
    }
    /**
     * Called from initStarData and after a fan refresh. A null star leaves the previous text
     * unchanged.
     */
    private fun setFansCount(star: SvrStar?) {
        if (star == null) {
            return
        }
        val calculate = FansCountCalculator.calculate(star)
        mFansCountTV.text = NumberFormatter.formatCount(calculate)
    }

    /**
     * pos counts every server entry, including types other than 1 to 3, which add no page. A null
     * or empty list leaves the pager, tabs and initial selection untouched.
     */
    private fun setupViewPager(tabs: List<SvrStarTab>?) {
        if (tabs == null || tabs.isEmpty()) {
            return
        }

        var pos = 0
        for (tab in tabs) {
            when (tab.type) {
                1 -> {
                    // Each fragment is created and added only once. On reloads only its position
                    // is updated, and the tab title from the first load stays.
                    if (mTopicFragment == null) {
                        mTopicFragment = TopicFragment.newInstance(mStarId.toString(),
                                "star", "明星详情_应援会")
                        mFragmentAdapter.addFragment(FragmentWithTitle(mTopicFragment, tab.title))
                    }
                    mTopicPos = pos
                }
                2 -> {
                    if (mDynamicFragment == null) {
                        mDynamicFragment = StarDynamicFragment.newInstance(mStarId)
                        mFragmentAdapter.addFragment(FragmentWithTitle(mDynamicFragment, tab.title))
                    }
                    mVideoPos = pos
                }
                3 -> {
                    if (mWorksFragment == null) {
                        mWorksFragment = StarWorksFragment.newInstance(mStarId)
                        mFragmentAdapter.addFragment(FragmentWithTitle(
                                mWorksFragment, tab.title))
                    }
                    mWorksPos = pos
                }
            }
            pos++
        }
        // The tab strip must be rebuilt after pages are added, or it keeps showing the old tab
        // count.
        mTabLayout.notifyDataSetChanged()

        // Runs after every detail load, so a reload returns the pager to the requested initial
        // tab.
        setCurrentTab()
    }

    /**
     * Setting the pager to the page it already shows does not fire onPageSelected. That is why
     * page 0 is counted here by hand, both when no tab was requested and when the requested tab is
     * at index 0.
     */
    private fun setCurrentTab() {
        if (mInitPage == -1) {
            statTabOpenCount(0)
            return
        }
        val pos = when (mInitPage) {
            1 -> mTopicPos
            2 -> mVideoPos
            3 -> mWorksPos
            else -> mTopicPos
        }
        setCurrentTab(pos)
        if (pos == 0) {
            statTabOpenCount(0)
        }
    }

    /**
     * Moves the pager and the tab strip together so the selected tab and the visible page match.
     */
    private fun setCurrentTab(pos: Int) {
        mStarVP.currentItem = pos
        mTabLayout.currentTab = pos
    }

    private val onPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        // Counts every tab change made by a swipe, a tab tap or setCurrentTab(pos) with a new
        // position.
        override fun onPageSelected(position: Int) {
            statTabOpenCount(position)
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // re-apply the header aspect ratios when the portrait screen width changes
        if (MeasureUtil.getScreenWidth(this) != mScreenWidth && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            MeasureUtil.applyAspectRatio(1.7857143f, 0, 1, mCollapsingLayout, this)

            MeasureUtil.applyAspectRatio(1.744186f, 0, 1, mStarPosterIV, this)
        }

        // Stored after every change, including landscape. For example, 1080 portrait, then 1920
        // landscape, then back to 1080 portrait differs from the stored 1920, so the ratios are
        // reapplied.
        mScreenWidth = MeasureUtil.getScreenWidth(this)
    }

    /**
     * When positions coincide at 0, the first matching branch wins, so the topic fragment is
     * scrolled.
     */
    private fun setFragmentScrollToTop() {
        val currentTab = mTabLayout.currentTab
        if (currentTab == mTopicPos) {
            mTopicFragment?.scrollToTop()
        } else if (currentTab == mVideoPos) {
            mDynamicFragment?.scrollToTop()
        } else if (currentTab == mWorksPos) {
            mWorksFragment?.scrollToTop()
        }
    }

    override fun onBackPressed() {
        // If MediaLauncher consumes the back press, the activity stays open.
        if (MediaLauncher.handleBackPressed(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (MediaLauncher.handleKeyDown(this, keyCode)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // MediaLauncher is notified on every key release, and the event is always forwarded.
        MediaLauncher.handleKeyUp(this)
        return super.onKeyUp(keyCode, event)
    }

    /**
     * The fragments may refresh only while the header is fully expanded. The collapsed task button
     * and name show only when fully collapsed, and intermediate states hide both.
     */
    override fun onAppbarChange(state: BaseHJCollapsingToolbarActivity.CollapsingState) {
        val postEnable = state == BaseHJCollapsingToolbarActivity.CollapsingState.EXPANDED
        mTopicFragment?.setCanRefresh(postEnable)
        mDynamicFragment?.setCanRefresh(postEnable)
        mWorksFragment?.setCanRefresh(postEnable)

        val showTask = state == BaseHJCollapsingToolbarActivity.CollapsingState.COLLAPSED
        mCollapsedTaskTV.visibility = if (showTask) View.VISIBLE else View.GONE
        mCollapsedStarNameTV.visibility = if (showTask) View.VISIBLE else View.GONE
        if (postEnable) {
            mTabLayout.setBackgroundResource(R.drawable.star_tab_expanded_shape)
        } else {
            mTabLayout.setBackgroundResource(R.drawable.star_tab_collapsed_shape)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(refreshEvent: StarDetailRefreshEvent) {
        if (refreshEvent.starId != mStarId) {
            return
        }
        var apiType = refreshEvent.apiType
        when(apiType) {
            0 -> {
                refreshStarDetailData()
                mSSDDBEvent?.send()
            }
            1 -> refreshStarFanData()
        }
    }

    private fun setSignClick() {
        // 判断是否登录
        if (!UserSession.isLogin()) {
            startLogin()
            return
        }
        // Every state except 1 sends a sign request, including states 3 and 4 where checkin is
        // already 1.
        if (mTaskBtnType != 1) {
            mDetailViewModel.loadStarSignData(mStarId)
        } else {
            // 关注
            mFollowViewModel.follow(mStarId, true)
            EventTracker.track(this@StarDetailActivity, "star_join_party_count", "star_detail")
        }
    }

    /**
     * A logged-out user is sent to login. State 1 only shows a hint. Otherwise the task dialog
     * opens with the cached detail, which may be null before the first load.
     */
    private fun setTaskClick() {
        if (!UserSession.isLogin()) {
            startLogin()
            return
        }
        if (mTaskBtnType == 1) {
            ToastUtils2.show(R.string.star_join_do_task_hint)
            return
        }
        StarDialogs.showTaskDialog(mSvrStarDetail, 2, mDialogCenter)
    }

    /**
     * The callback only arms mCurrentPageLogin. The fan reload waits for the Room follow table to
     * change.
     */
    private fun startLogin() {
        val source = PageSourceHelper.getLoginSource("明星详情", "加入应援会")
        mLoginScopeCoroutines.loginWithAli(
                this,
                source,
                mDialogCenter,
                true,
                object : LoginScopeCoroutines.Callbacks {
                    override fun onResult(success: Boolean) {
                        if (success) {
                            mCurrentPageLogin = true
                        }
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is forwarded to ShareHelper after the base class handles it.
        ShareHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * The checks are independent, so coinciding positions fire several events. With tabs of types
     * 1 and 3, page 0 counts both the topic and video events, because mVideoPos stayed 0.
     */
    private fun statTabOpenCount(position: Int) {
        if (mTopicPos == position) {
            EventTracker.track(this, "detail_bbs_tab_click")
            EventTracker.track(this, "bbs_open_count", "star_detail")
        }

        if (mVideoPos == position) {
            EventTracker.track(this, "star_detail_videos_tab_click")
        }

        if (mWorksPos == position) {
            EventTracker.track(this, "star_detail_works_tab_click")
        }
    }

    /**
     * Low-resolution screens get a fixed square size and margins and return early. Otherwise only
     * screens wider than 1080 px change the margins, and the size comes from the layout.
     */
    private fun resizeStarCircleHead() {
        val layoutParams = mStarCircleHeadIV.layoutParams
        val isLow = MeasureUtil.isLowResolution()
        if (isLow) {
            layoutParams.width = ResUtil.getDimen(R.dimen.px166_750).toInt()
            layoutParams.height = layoutParams.width
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.rightMargin = ResUtil.getDimen(R.dimen.px30_750).toInt()
            params.leftMargin = ResUtil.getDimen(R.dimen.px22_750).toInt()
            mStarCircleHeadIV.layoutParams = layoutParams
            return
        }

        if (ScreenUtils2.getScreenWidth() > 1080) {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.rightMargin = ResUtil.getDimen(R.dimen.px60_750).toInt()
            params.leftMargin = ResUtil.getDimen(R.dimen.px38_750).toInt()
            mStarCircleHeadIV.layoutParams = layoutParams
        }
    }

    /**
     * Shared failure path for network errors, non-zero rescodes and a null star.
     */
    private fun showDetailError() {
        mProgressDialog?.dismiss()
        ToastUtils2.show(R.string.get_source_failure)
    }

    /**
     * The screenshot header is shown for every page except the topic page.
     */
    override fun createScreenShotData(): ScreenShotData {
        val data = super.createScreenShotData()
        val currentFragment = mFragmentAdapter.getItem(mStarVP.currentItem)
        data.isShowHeader = currentFragment !is TopicFragment
        return data
    }

    companion object {
        private const val NAME = "StarDetailActivity"
    }
}

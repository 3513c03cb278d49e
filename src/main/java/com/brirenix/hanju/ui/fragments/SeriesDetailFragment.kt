/*
 * Shows a series detail page as a swipeable set of tabs: series info first, then an optional topic
 * tab and an optional mall tab, with controls to turn danmaku on or off and to send it. Data comes
 * from a HanjuSeriesViewModel scoped to the activity. onCreateView binds the views,
 * onActivityCreated records the foldable screen state and then subscribes observers. A successful
 * series-info result builds the tabs in setViews and wires listeners in initListener, while an
 * error code shows a retry panel. mCanRefresh is pushed to the child fragments, operation events
 * switch tabs, and on foldables a configuration change removes or restores the topic tab while
 * keeping the same page selected.
 */
package com.brirenix.hanju.ui.fragments

import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.brirenix.hanju.common.ActivityStateHelper
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.common.ToastUtil
import com.brirenix.hanju.setting.DanmakuSettingStore
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.mall.nav.YouxuanRoomNav
import com.brirenix.hanju.media.fragment.OperateDanmakuListener
import com.brirenix.hanju.module.vip.VipUtil
import com.brirenix.hanju.model.bean.FragmentWithTitle
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model.db.SvrTopicCount
import com.brirenix.hanju.model2.data.bean.SeriesDetail
import com.brirenix.hanju.model2.data.parse.SvrMallTab
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel
import com.brirenix.hanju.stat.source.PageSourceHelper
import com.brirenix.hanju.tv_library.AppPref
import com.brirenix.hanju.tv_library.common.TimeStringUtil
import com.brirenix.hanju.tv_library.util.SeriesIdValidator
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.widgets.SlidingTabLayout
import com.brirenix.hanju.util.res.DimenUtils
import com.ralmeza.common.base.json.JsonUtils
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.ui.view.HackyViewPager
import com.bsy.hz.R
import com.ixvolio.mallsdk.mall.MallFragment
import com.ixvolio.mallsdk.mall.listener.MallScrollChangedCallback
import com.ixvolio.mallsdk.mall.listener.MallScrollChangedCallbackSingleton
import java.util.HashMap

/**
 * Built through newInstance so the requested start page travels in the arguments; the host sets
 * mSeriesCallback to receive app bar and reload requests.
 */
class SeriesDetailFragment : Fragment() {

    /**
     * Start page read from the arguments in onCreate; only the value 2 has an effect, selecting
     * the topic tab in setViews when that tab exists.
     */
    private var mPage: Int = 0

    private var mLoadingSkeletonLL: LinearLayout? = null
    private var mViewPager: HackyViewPager? = null
    private var mTabLayout: SlidingTabLayout? = null
    private var mAdapter: BaseAdaptableFragmentPagerAdapter? = null
    private var mDanmakuOpenLL: LinearLayout? = null
    private var mSendDanmakuTV: TextView? = null
    private var mDanmakuOpenFL: FrameLayout? = null
    private var mDanmakuCloseFL: FrameLayout? = null
    private var mLoadErrorRL: RelativeLayout? = null
    private var mRetryBtnTV: TextView? = null

    /**
     * Host hooks; while null, app bar and retry requests are dropped.
     */
    var mSeriesCallback: DetailBehaviourCallback? = null
    /**可刷新标识*/
    var mCanRefresh = true
        set(canRefresh) {
            // Forwards only to children that already exist; children created later in setViews
            // copy the current value, so this flag can be set before or after loading.
            field = canRefresh
            mSeriesInfoFragment?.mCanRefresh = canRefresh
            mTopicFragment?.setCanRefresh(canRefresh)
        }

    private var mViewModel: HanjuSeriesViewModel? = null

    private var mTopicFragment: TopicFragment? = null
    private var mSeriesInfoFragment: SeriesInfoFragment? = null
    /**
     * True when the server forum flag is 1, even if the topic tab was withheld for a third-party
     * sid or a VIP user; in that case mTopicFragment stays null and a jump to the topic tab does
     * nothing.
     */
    private var mHasTopic: Boolean = false

    /**
     * Local mirror of the danmaku setting, compared in the settings observer to skip redundant UI
     * updates.
     */
    private var mDanmakuEnable: Boolean = false
    /**
     * Screen state of a foldable as compared in this code (0 or 1); it stays 0 on other devices,
     * so the topic tab is then always added with addFragment.
     */
    private var mDeviceState: Int = 0

    private var mLoginScopeCoroutines: LoginScopeCoroutines? = null
    private var mCenter: DialogFragmentCenter? = null
    var mOperateDanmakuListener : OperateDanmakuListener? = null

    private var mSvrMallTab: SvrMallTab? = null
    /**
     * Makes the mall page load its URL only the first time its tab is selected.
     */
    private var mMallFragmentLoaded = false
    /**
     * Last mall scroll offset, truncated to Int, used to tell scroll direction.
     */
    private var mMallScrollOffsetY = 0
    /**
     * uptimeMillis of the last app bar request, used to allow at most one request per 500 ms.
     */
    private var mLastRequestAppbarTime:Long = 0

    /**
     * Adds the mall tab only when the server gave a non-empty URL; the page itself is loaded
     * lazily in onPageSelected.
     */
    private fun addMallTab() {
        if (TextUtils.isEmpty(mSvrMallTab?.url)) {
            return
        }
        val mallFragment = YouxuanRoomNav.navigator.createMallFragment()
        val tabTitle = DimenUtils.getString(R.string.detail_mall)
        mAdapter?.addFragment(FragmentWithTitle(mallFragment, tabTitle))

        // Scrolling down (offset positive and above the previous one) collapses the app bar, and
        // coming back to 0 or less from a positive offset expands it. For example 0 then 40
        // collapses, 40 then 0 expands, unless either request falls within 500 ms of the last one.
        MallScrollChangedCallbackSingleton.register(object : MallScrollChangedCallback {
            override fun onScrollChanged(offsetY: Float) {
                if (SystemClock.uptimeMillis() - mLastRequestAppbarTime > 500) {
                    if (offsetY > 0 && offsetY > mMallScrollOffsetY) {
                        mSeriesCallback?.collapseAppbar()
                        mLastRequestAppbarTime = SystemClock.uptimeMillis()
                    }
                    if (mMallScrollOffsetY > 0 && offsetY <= 0) {
                        mSeriesCallback?.expandAppbar()
                        mLastRequestAppbarTime = SystemClock.uptimeMillis()
                    }
                }
                // Recorded on every event, even when throttled, so direction is always judged
                // against the latest offset.
                mMallScrollOffsetY = offsetY.toInt()
            }
        })

        // Keyed by the tab title so the tab layout can find the mall tab and give it an icon.
        val translateTitleMap = HashMap<String, Int>()
        translateTitleMap[tabTitle] = R.mipmap.series_product_tab_icon
        mTabLayout?.setTabImgRes(translateTitleMap)
    }

    /**
     * Fewer than three tabs get the wider px50 padding, three or more get px24; a null adapter
     * counts as zero tabs.
     */
    private fun adjustTabPadding() {
        if ((mAdapter?.count?: 0) < 3) {
            mTabLayout?.setTabPadding(DimenUtils.getDimension(R.dimen.px50_750))
        } else {
            mTabLayout?.setTabPadding(DimenUtils.getDimension(R.dimen.px24_750))
        }
        mTabLayout?.notifyDataSetChanged()
    }

    private fun initListener() {

        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(arg0: Int) {

            }

            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

            }

            // Position 0 is the series info tab because setViews always adds it first.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    EventTracker.track(context, "series_detail_series_count")
                } else {
                    val fragment = mAdapter?.getItem(position)
                    if (fragment is TopicFragment) {
                        EventTracker.track(context, "series_detail_bbs_count")
                        EventTracker.track(context, "bbs_open_count", "series_top_play")
                    } else if (fragment is MallFragment && !mMallFragmentLoaded ) {
                        // If the URL is null the handler returns before setting the loaded flag,
                        // so a later selection tries again.
                        fragment.loadUrl(mSvrMallTab?.url?:return, false, null)
                        mMallFragmentLoaded = true
                    }
                }
            }
        })

        mDanmakuCloseFL?.setOnClickListener { switchDanmakuEnable() }

        mDanmakuOpenFL?.setOnClickListener { switchDanmakuEnable() }

        mSendDanmakuTV?.setOnClickListener {
            // Needs both the activity and the dialog center; a true login result starts sending
            // danmaku through mOperateDanmakuListener.
            val activity = activity
            if (activity != null && mCenter != null) {
                mLoginScopeCoroutines?.let { coroutines ->
                    val pageSource = PageSourceHelper.getLoginSource("剧集详情", "弹幕")
                    coroutines.loginWithAli(activity, pageSource, mCenter!!, true,
                            object : LoginScopeCoroutines.Callbacks {
                                override fun onResult(result: Boolean) {
                                    if (result) {
                                        mOperateDanmakuListener?.startSendDanmaku()
                                    }
                                }
                            })
                }
            }
        }
    }

    /**
     * The ViewModel comes from the activity, so its data is shared with the host; observers are
     * tied to viewLifecycleOwner and stop when this view is destroyed.
     */
    private fun initViewModel() {
        var act = activity
        if (act != null) {
            mViewModel = ViewModelProvider(act).get(HanjuSeriesViewModel::class.java)
        }
        if (mViewModel != null) {
            mViewModel!!.seriesInfoLiveData?.observe(viewLifecycleOwner, Observer { seriesInfo ->
                if (seriesInfo != null && seriesInfo.detail?.rescode == -1) {
                    mLoadErrorRL?.visibility = View.VISIBLE
                    mLoadingSkeletonLL?.visibility = View.GONE
                    return@Observer
                }
                mLoadingSkeletonLL?.visibility = View.GONE
                mLoadErrorRL?.visibility = View.GONE
                if (seriesInfo != null && seriesInfo.state == 1 && seriesInfo.detail?.rescode == 0) {
                    setViews(seriesInfo.detail)
                    initListener()
                }
            })
        }
        // Feeds setting changes made elsewhere into the toggle UI; because switchDanmakuEnable
        // updates mDanmakuEnable first, an echo of its own write is skipped by the equality check.
        DanmakuSettingStore.getLiveData().observe(viewLifecycleOwner,
                Observer { danmakuSetting ->
                    danmakuSetting.isDanmakuEnabled.let {
                        if (mDanmakuEnable == it) {
                            return@Observer
                        }
                        mDanmakuEnable = it
                        setDanmakuDisplayStatus(mDanmakuEnable)
                    }
                })
        mViewModel?.seriesOperationLiveData?.observe(viewLifecycleOwner, Observer { value ->
            if (value != null) {
                // Only action 7 is handled: playMode 0 selects the series info tab, 2 the topic
                // tab (with a toast if the series has no topics), and other modes are ignored.
                if(value.action == 7){
                    // 跳转
                    when(value.playMode){
                        0 -> {
                            mSeriesInfoFragment?.let {
                                mViewPager?.currentItem = mAdapter?.getItemPosition(it) ?: 0
                            }
                        }
                        2 -> {
                            if (!mHasTopic) {
                                ToastUtil.show(R.string.topic_hot_post_empty)
                                return@Observer
                            }

                            mTopicFragment?.let {
                                mViewPager?.currentItem = mAdapter?.getItemPosition(it) ?: 0
                            }
                        }
                    }
                }

            }
        })
    }

    /**
     * Turning on resets the off counter and stores enabled. Turning off raises the counter, and
     * only once it has reached 2 is disabled stored: from 0, one off gives 1, a second gives 2,
     * and a third writes false.
     */
    private fun saveDanmakuEnableAndOffCount() {
        if (mDanmakuEnable) {
            AppPref.putInt("hanju_new_series_danmaku_off_count", 0)
            AppPref.putBoolean("hanju_new_series_danmaku_enable", true)
        } else {
            val offCount = AppPref.getInt("hanju_new_series_danmaku_off_count", 0)
            if (offCount >= 2) {
                AppPref.putBoolean("hanju_new_series_danmaku_enable", false)
            } else {
                AppPref.putInt("hanju_new_series_danmaku_off_count", offCount + 1)
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden control's space in the layout.
     */
    private fun setDanmakuDisplayStatus(danmakuEnable: Boolean) {
        if (danmakuEnable) {
            mDanmakuCloseFL?.visibility = View.INVISIBLE
            mDanmakuOpenLL?.visibility = View.VISIBLE
        } else {
            mDanmakuOpenLL?.visibility = View.INVISIBLE
            mDanmakuCloseFL?.visibility = View.VISIBLE
        }
    }

    /**
     * Creates a new adapter on each call, so a later successful emission replaces all tabs. The
     * first tab's title is the video string for category 2 or 3 and the series string otherwise; a
     * missing category counts as 1.
     */
    private fun setViews(seriesDetail: SeriesDetail?) {
        mAdapter = BaseAdaptableFragmentPagerAdapter(childFragmentManager)
        mViewPager?.adapter = mAdapter
        // Keeps up to two pages on each side of the current one alive instead of recreating them.
        mViewPager?.offscreenPageLimit = 2
        mTabLayout?.setViewPager(mViewPager)
        // A missing sid becomes an empty string, which is passed to the child fragments.
        val sid = seriesDetail?.series?.sid ?: ""
        val category = seriesDetail?.series?.category?:1
        val title = if (category == 3 || category == 2)
            DimenUtils.getString(R.string.video)
        else
            DimenUtils.getString(R.string.detail_series)
        mSeriesInfoFragment = SeriesInfoFragment.newInstance(sid)
        mAdapter?.addFragment(FragmentWithTitle(mSeriesInfoFragment, title))
        mSeriesInfoFragment?.mCanRefresh = mCanRefresh

        mHasTopic = seriesDetail?.forum == 1
        // The topic tab is added only when the topic flag is 1, the sid is not a third-party one,
        // and the user is not VIP. The same check guards the initial jump to the topic page below.
        if (mHasTopic && !SeriesIdValidator.isThirdPart(sid) && !VipUtil.isVip()) {
            mTopicFragment = TopicFragment.newInstance(sid, "hanju_new_series", "剧集详情_帖子列表")
            val fragmentWithTitle = FragmentWithTitle(mTopicFragment, DimenUtils.getString(R.string.detail_bbs))
            // In screen state 1 the topic tab goes through addTempFragment; onConfigurationChanged
            // later uses removeTopicFragment and recoverTopicFragment on the adapter.
            if (mDeviceState == 0) {

                mAdapter?.addFragment(fragmentWithTitle)
            } else {

                mAdapter?.addTempFragment(fragmentWithTitle)

            }
            mTopicFragment?.setCanRefresh(mCanRefresh)
            showTopicTabRightTopInfo(seriesDetail?.series, fragmentWithTitle.title ?: "")

        }
        // 增加购物tab
        mSvrMallTab = seriesDetail?.youxuan
        addMallTab()

        // Run after all tabs are added, since the padding depends on the final count.
        adjustTabPadding()
        // Otherwise the first tab stays selected, and its view is tracked here because the page
        // listener is only added in initListener, after setViews.
        if (mPage == 2 && mHasTopic && !SeriesIdValidator.isThirdPart(sid) && !VipUtil.isVip()) {
            mTopicFragment?.let {
                mViewPager?.currentItem = mAdapter?.getItemPosition(it) ?: 0
            }
        } else {
            EventTracker.track(context, "series_detail_series_count")
        }
    }

    /**
     * Parses the series count JSON into SvrTopicCount and shows the formatted topic count as a
     * badge on the tab, only when parsing gives a result, the count is positive and the device is
     * not a tablet.
     */
    private fun showTopicTabRightTopInfo(seriesView: SeriesView2?, tabTitle: String) {
        if (seriesView == null || TextUtils.isEmpty(tabTitle)) {
            return
        }
        val titleRightInfoMap = HashMap<String, String>()
        val svrTopicCount = JsonUtils.fromJson(seriesView.count, SvrTopicCount::class.java)
        if (svrTopicCount != null && svrTopicCount.topic > 0 && !DisplayUtils.isTablet()) {
            val topicCount = TimeStringUtil.getPlayCountString(svrTopicCount.topic)
            titleRightInfoMap[tabTitle] = topicCount
            mTabLayout?.setRightTopInfo(titleRightInfoMap)
        }
    }

    /**
     * The flag is flipped before the store is written so the settings observer sees no change and
     * does not redraw.
     */
    private fun switchDanmakuEnable() {
        mDanmakuEnable = !mDanmakuEnable
        setDanmakuDisplayStatus(mDanmakuEnable)
        DanmakuSettingStore.setEnable(mDanmakuEnable, true)
        saveDanmakuEnableAndOffCount()
    }

    /**
     * Series info gets the first chance; the topic fragment is asked only if that returns false or
     * is absent.
     */
    fun handleBackPressed() : Boolean {
        return mSeriesInfoFragment?.handleBackPressed() ?: false ||
                mTopicFragment?.handleBackPressed() ?: false
    }

    /**
     * Compares the pager's current item with the topic fragment's adapter position; false when
     * there is no topic fragment.
     */
    fun isCurrentForumTab(): Boolean {
        return mTopicFragment?.let { mViewPager?.currentItem == (mAdapter?.getItemPosition(it) ?: 0) } ?: false
    }

    /**
     * The screen state is read before initViewModel so that setViews picks addFragment or
     * addTempFragment correctly.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (ActivityStateHelper.DeviceCheck.isFoldable(activity)) {
            mDeviceState = ActivityStateHelper.DeviceCheck.getScreenState(activity)
        }
        initViewModel()
    }

    /**
     * Acts only on foldables once the tabs exist. The selection is parked on tab 0 while the topic
     * tab is removed or restored, then shifted to keep the same page. For example, with series,
     * topic and mall tabs and the mall tab (2) selected, going from state 0 to 1 drops the count
     * from 3 to 2 and the mall tab becomes 1.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (ActivityStateHelper.DeviceCheck.isFoldable(activity) && mAdapter != null) {
            val newDeviceState = ActivityStateHelper.DeviceCheck.getScreenState(activity)
            if (mDeviceState == 0 && newDeviceState == 1) {
                val index = mTabLayout?.currentTab?:0
                mTabLayout?.currentTab = 0
                val countOld = mAdapter?.count ?: 0
                mAdapter?.removeTopicFragment()
                val countNew = mAdapter?.count ?: 0
                if (index != 0) {
                    if (countOld != countNew) {
                        mTabLayout?.currentTab = index - 1
                    } else {
                        mTabLayout?.currentTab = index
                    }
                }
            } else if (mDeviceState == 1 && newDeviceState == 0) {
                val index = mTabLayout?.currentTab?:0
                mTabLayout?.currentTab = 0
                val countOld = mAdapter?.count ?: 0
                mAdapter?.recoverTopicFragment()
                val countNew = mAdapter?.count ?: 0
                if (index != 0) {
                    if (countOld != countNew) {
                        mTabLayout?.currentTab = index + 1
                    } else {
                        mTabLayout?.currentTab = index
                    }
                }
            }
            adjustTabPadding()
            mTabLayout?.notifyDataSetChanged()
            // Re-read from the device, and updated even when neither transition matched.
            mDeviceState = ActivityStateHelper.DeviceCheck.getScreenState(activity)
        }

    }

    /**
     * Login helper and dialog center are created here, before the send-danmaku click listener in
     * initListener uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        mPage = bundle?.getInt(KEY_PAGE, 0) ?: 0
        mLoginScopeCoroutines = LoginScopeCoroutines(this)
        mCenter = DialogFragmentCenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_series_detail, container, false)
        mLoadingSkeletonLL = view.findViewById<View>(R.id.series_detail_skeleton_ll) as LinearLayout?
        mViewPager = view.findViewById<View>(R.id.series_detail_vp) as HackyViewPager?
        mTabLayout = view.findViewById<SlidingTabLayout>(R.id.series_detail_tab_layout)
        mDanmakuOpenLL = view.findViewById<View>(R.id.danmaku_switch_open_ll) as LinearLayout?
        mSendDanmakuTV = view.findViewById<View>(R.id.send_danmaku_tv) as TextView?
        mDanmakuOpenFL = view.findViewById<View>(R.id.danmaku_switch_open_fl) as FrameLayout?
        mDanmakuCloseFL = view.findViewById<View>(R.id.danmaku_switch_close_fl) as FrameLayout?
        mLoadErrorRL = view.findViewById<View>(R.id.series_detail_error_rl) as RelativeLayout?
        mRetryBtnTV = view.findViewById<View>(R.id.retry_btn_tv) as TextView?
        if (mRetryBtnTV != null) {
            // Shows the skeleton and asks the host to reload; the new result arrives through the
            // seriesInfoLiveData observer.
            mRetryBtnTV!!.setOnClickListener {
                mLoadingSkeletonLL?.visibility = View.VISIBLE
                mLoadErrorRL?.visibility = View.GONE
                mSeriesCallback?.retryLoad()
            }
        }
        return view
    }

    fun setSeriesCallback(callback: DetailBehaviourCallback) {
        mSeriesCallback = callback
    }

    /**
     * Implemented by the host to move the app bar while the mall page scrolls and to reload after
     * an error.
     */
    interface DetailBehaviourCallback {
        fun collapseAppbar()
        fun expandAppbar()
        fun retryLoad()
    }

    companion object {
        private val KEY_PAGE = "page"

        /**
         * The page goes into the arguments so it is kept if the fragment is recreated; onCreate
         * reads it back.
         */
        fun newInstance(page: Int): SeriesDetailFragment {
            val args = Bundle()
            args.putInt(KEY_PAGE, page)
            val fragment = SeriesDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

}

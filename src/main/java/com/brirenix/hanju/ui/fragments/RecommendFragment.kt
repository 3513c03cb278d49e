/*
 * Builds the home page's tabbed area: a sliding tab strip bound to a view pager, a
 * resume-last-watched banner, an app-update banner and two search entry points. Once the activity
 * is created it wires the click and app-bar scroll listeners, then either fetches the tab config
 * asynchronously (normal mode) or installs a single square page (review mode). A successful fetch
 * fills mTabList and the pager adapter and caches the config JSON with a timestamp. On failure the
 * cached config is reused if it is under a day old; otherwise an error view with a retry button is
 * shown. Page selection is mapped to a tab type through mTabList by position, and that type drives
 * analytics and the search source label.
 */
package com.brirenix.hanju.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.event.BusEventSwitchTab
import com.brirenix.hanju.jump.VideoJumpHelper
import com.brirenix.hanju.utils.update.ApkUpdater
import com.brirenix.hanju.media.MediaUtils
import com.brirenix.hanju.model.bean.FragmentWithTitle
import com.brirenix.hanju.model.provider.TabFragmentProvider
import com.brirenix.hanju.model2.data.bean.helper.PlayParamsHelper
import com.brirenix.hanju.model2.data.parse.SvrNavigationConfig
import com.brirenix.hanju.model2.data.parse.SvrNavigationTab
import com.brirenix.hanju.model2.lifecycle.VideoJumpViewModel
import com.brirenix.hanju.module.config.UpdateInfo
import com.brirenix.hanju.module.vip.VipUtil
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.RecommendBlocksApi
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.search.activity.SearchActivity
import com.brirenix.hanju.tv_library.AppPref
import com.brirenix.hanju.tv_library.common.StringUtils
import com.brirenix.hanju.tv_library.common.TimeUtils
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter
import com.brirenix.hanju.ui.widgets.SlidingTabLayout
import com.ralmeza.common.base.json.JsonUtils
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.ui.view.HackyViewPager
import com.bsy.hz.R
import com.google.android.material.appbar.AppBarLayout
import java.util.ArrayList
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePalApplication

class RecommendFragment : Fragment() {

    private var mTabLayout: SlidingTabLayout? = null
    private var mViewPager: HackyViewPager? = null
    private var mPageAdapter: BaseAdaptableFragmentPagerAdapter? = null
    /**
     * Created in onCreateView; setHistory uses it to hide the history banner after a delay.
     */
    private var handler: Handler? = null

    private var historyCancel: RelativeLayout? = null
    private var historyInfo: TextView? = null

    private var historyRL: RelativeLayout? = null

    /**
     * 更新提示横条
     */
    private var updateBannerLL: LinearLayout? = null
    private var updateBannerTV: TextView? = null

    private var mReviewTabTitleTV: TextView? = null
    private var mSearchBtnRl: RelativeLayout? = null
    private var mSearchBtnIgm: ImageView? = null
    private var mSearchLl: LinearLayout? = null
    private var mAppBar: AppBarLayout? = null

    private var mErrorHintLL: View? = null

    private var mJumpViewModel: VideoJumpViewModel? = null

    /**
     * Stays -1 until a page is selected, then holds the type getTabType returns for that page;
     * getSsdPageSource and handleSwitchToTab read it.
     */
    private var mCurrentTabType: Int? = -1
    /**
     * Looked up by index in getTabType and switchTab; replaced wholesale by initConfigTabs or by
     * the review-mode branch of setTabFragments.
     */
    private val mTabList: MutableList<SvrNavigationTab> = mutableListOf<SvrNavigationTab>()

    /**
     * Holds the last RecommendHanjuFragment2 that addTabsAndFragments created;
     * visibleSeriesNameList delegates to it and returns an empty list while it is null.
     */
    private var mHjFragment: RecommendHanjuFragment2? = null

    fun getCurrentTabType(): Int? {
        return mCurrentTabType
    }

    companion object {
        /**
         * Full drawable alpha, and also the upper bound of the scroll progress computed in the
         * app-bar listener.
         */
        private const val UN_TRANSPARENT_CODE = 255
        @JvmField
        var mIsExpand = true
        private const val TAB_LAST_REQUEST_SUCCESS_TIME = "tab_last_request_success_time"
        private const val HOME_TAB_JSON = "home_tab_json"
        /**
         * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
         */
        private const val TAB_LAST_REQUEST_SUCCESS_INTERVAL_TIME = 1000 * 60 * 60 * 24L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy; both must stay in these two callbacks so
        // registration and unregistration match.
        EventBus.getDefault().register(this)

        // Scoped to the host activity rather than this fragment, so the same instance is returned
        // to anything else that asks that activity for it.
        mJumpViewModel = ViewModelProviders.of(activity!!).get(VideoJumpViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        handler = Handler()

        val rootView = inflater.inflate(R.layout.recommend_fragment_layout, container, false)
        mTabLayout = rootView.findViewById(R.id.recommend_tab_layout) as SlidingTabLayout?
        mViewPager = rootView.findViewById(R.id.viewpager) as HackyViewPager?
        historyCancel = rootView.findViewById(R.id.history_cancel) as RelativeLayout?
        historyInfo = rootView.findViewById(R.id.history_info) as TextView?
        historyRL = rootView.findViewById(R.id.history_rl) as RelativeLayout?
        updateBannerLL = rootView.findViewById(R.id.update_banner_ll) as LinearLayout?
        updateBannerTV = rootView.findViewById(R.id.update_banner_tv) as TextView?
        mReviewTabTitleTV = rootView.findViewById(R.id.review_tab_tv) as TextView?
        mSearchBtnRl = rootView.findViewById(R.id.search_rl) as RelativeLayout?
        mSearchBtnIgm = rootView.findViewById(R.id.search_img) as ImageView?
        mSearchLl = rootView.findViewById(R.id.search_ll) as LinearLayout?
        mAppBar = rootView.findViewById(R.id.recommend_appbar) as AppBarLayout?
        mErrorHintLL = rootView.findViewById(R.id.network_error_retry_view_stub)

        // Uses the activity's fragment manager, not childFragmentManager, so the page fragments
        // are attached at the activity level.
        mPageAdapter = BaseAdaptableFragmentPagerAdapter(activity!!.supportFragmentManager)
        mViewPager?.adapter = mPageAdapter
        mTabLayout?.setViewPager(mViewPager)

        // On every page selection, updates the current type, logs a show-count event for that type
        // and persists the page index.
        mViewPager?.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener () {
            override fun onPageSelected(position: Int) {
                mCurrentTabType = getTabType(position)
                handleSwitchToTab(mCurrentTabType)
                saveLastViewTab(position)
            }
        })
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The resume-watching banner is offered only outside review mode.
        if (!VipUtil.isReviewMode()) {
            setHistory()
        }

        historyCancel!!.setOnClickListener { _ ->
            historyRL!!.visibility = View.GONE
        }

        // Both search entries open the same page and send the same event with a source derived
        // from the current tab; only the EventTracker label differs.
        mSearchLl!!.setOnClickListener { _ ->
            jumpSearchPage(getSsdPageSource())
            EventTracker.track(context, "search_btn_clicked", "首页搜索框")
            val eventBuilder = EventBuilder.create("search_btn_click")
            eventBuilder.put("source", getSsdPageSource())
            eventBuilder.send()
        }
        mSearchBtnRl!!.setOnClickListener { _ ->
            jumpSearchPage(getSsdPageSource())
            EventTracker.track(context, "search_btn_clicked", "首页搜索按钮")
            val eventBuilder = EventBuilder.create("search_btn_click")
            eventBuilder.put("source", getSsdPageSource())
            eventBuilder.send()
        }

        mAppBar!!.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (appBarLayout.totalScrollRange == 0){
                return@OnOffsetChangedListener
            }
            val offset = Math.abs(verticalOffset)
            // Maps the collapse distance onto 0..255; e.g. totalScrollRange 200 and verticalOffset
            // -100 give 100 * 255 / 200 = 127.
            val progress = (offset * UN_TRANSPARENT_CODE) / appBarLayout.totalScrollRange
            updateSearchButtonAlpha(progress)

            mIsExpand = (offset == 0)

        })
        // Runs after the views and listeners above are set up, because the tab setup touches
        // mTabLayout, mReviewTabTitleTV and the search views.
        setTabFragments()
    }

    private fun setTabFragments() {
        if (!VipUtil.isReviewMode()) {
            loadTabs()
        } else {
            // Review mode shows one square page with type 3, replaces the tab strip with a fixed
            // title and hides both search entries.
            val fragment = TopicSquareABTestFragment.create()
            fragment.setRecommendSquare()
            mPageAdapter!!.addFragment(FragmentWithTitle(fragment, "广场"))
            mTabList.clear()
            // Keeps mTabList in step with the single page so getTabType(0) yields 3.
            mTabList.add(SvrNavigationTab(3, "广场"))
            mTabLayout!!.visibility = View.GONE
            mReviewTabTitleTV!!.visibility = View.VISIBLE

            mSearchLl?.visibility = View.GONE
            mSearchBtnRl?.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        showUpdateBanner()
    }

    /**
     * Called on every resume; the banner shows only when the banner text is non-empty and the
     * latest version code is greater than the installed one, e.g. 120 against 118.
     */
    fun showUpdateBanner() {
        if (!StringUtils.isEmpty(VipUtil.getUpdateBannerText()) &&
                UpdateInfo.getLatestVersionCode() > ApkUpdater.getCurrentVersionCode()) {
            updateBannerTV!!.text = VipUtil.getUpdateBannerText()
            updateBannerLL!!.visibility = View.VISIBLE
            updateBannerLL!!.setOnClickListener(UpdateBannerClickListener)
        } else {
            updateBannerLL!!.visibility = View.GONE
        }
    }

    private fun setHistory() {
        // Reads the most recent play-history row from the Room database directly on the calling
        // thread.
        val historyInfoView = MyApplication.getAppRoomDB().getVideoPlayHistoryDao().lastPlayHistory

        historyInfoView?.let {
            historyRL!!.visibility = View.VISIBLE

            // Movies show only the title; series also show the episode index that PlayParamsHelper
            // derives from the sid.
            val builder = if (MediaUtils.isMovie(historyInfoView.sid)) {
                StringBuilder(String.format("继续观看《%s》", historyInfoView.name))
            } else {
                StringBuilder(String.format("继续观看《%s》第%s集", historyInfoView.name, PlayParamsHelper.getEpisodeIndex(historyInfoView.sid)))
            }
            historyInfo!!.text = builder.toString()


            // Tapping resumes the series at the stored episode, tagged with source "last_play",
            // and hides the banner.
            historyRL!!.setOnClickListener { _ ->
                VideoJumpHelper.jumpToSeries(historyInfoView.sid, historyInfoView.name,
                        PlayParamsHelper.getEpisodeIndex(historyInfoView.sid), "last_play",
                        "", "", context,
                        mJumpViewModel, true, "推荐首页_上次播放")
                historyRL!!.visibility = View.GONE
                EventTracker.track(LitePalApplication.getContext(), "index_play_history_tips_clicked")
            }

            // Auto-hides the banner 5000 ms after it is shown, whether or not it was tapped.
            handler!!.postDelayed({ if (historyRL != null) {historyRL!!.visibility = View.GONE} }, 5000)

        } ?: historyRL!!.run { visibility = View.GONE }//直接不显示
    }

    /**
     * Types 2, 4 and 1 each log their own show-count event; any other type, including 3 and -1,
     * logs nothing.
     */
    private fun handleSwitchToTab(type: Int?) {
        when (type) {
            2 -> {
                EventTracker.track(activity, "index_series_home_show_count")
            }
            4 -> {
                EventTracker.track(activity, "index_star_home_show_count")
            }
            1 -> {
                EventTracker.track(activity, "index_recommend_show_count")
            }
            else -> {

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEventMainThread(event: BusEventSwitchTab) {
    }

    /**
     * Selects the first tab whose type matches; when no tab matches, the current selection is left
     * as it is.
     */
    fun switchTab(type: Int?) {
        val tabCount = mTabList.count()
        for (i in 0 until tabCount) {
            val tab = mTabList[i]
            if (tab.type == type) {
                mTabLayout?.setDefaultTab(i)
                break
            }
        }
    }

    private fun switchToDefaultTab(type: Int?) {
        switchTab(type)
    }

    private fun jumpSearchPage(source: String) {
        // Does nothing when the fragment has no context.
        context?.run {
            val intent = Intent(this, SearchActivity::class.java)
            intent.putExtra("from", source)
            startActivity(intent)
        }
    }

    private fun getSsdPageSource(): String{
        // Type 2 maps to the drama home label, type 4 to the star home label, and every other
        // value, including -1 and 3, to the recommend home label.
        return when(mCurrentTabType) {
            2 ->
                 "韩剧首页"
            4 ->
                 "明星首页"
               else ->   "推荐首页"
         }
    }

    private fun addTabsAndFragments(tabList: List<SvrNavigationTab>) {
        val tabTitles = mutableListOf<String>()
        tabList.forEach {
            // Tabs for which the provider returns null are skipped, so neither a page nor a title
            // is added for them.
            val fragment = TabFragmentProvider.createFragment(it)
            fragment?.run {
                tabTitles.add(it.title ?: "")
                mPageAdapter!!.addFragment(FragmentWithTitle(fragment, it.title))
                if (fragment is RecommendHanjuFragment2) {
                    mHjFragment = fragment
                }
            }
        }
        // A limit of one more than the tab count keeps every page alive; e.g. 4 tabs give a limit
        // of 5.
        mViewPager?.offscreenPageLimit = tabList.size + 1
        mTabLayout?.setTitles(tabTitles)
    }

    private fun initConfigTabs(navigationConfig: SvrNavigationConfig) {
        // Rebuilds the tab list from the config, treating a null navigationInfos as an empty list.
        mTabList.clear()
        navigationConfig.navigationInfos?.let {
            mTabList.addAll(it)
        }
        addTabsAndFragments(mTabList)
        mTabLayout!!.visibility = View.VISIBLE
        mReviewTabTitleTV!!.visibility = View.GONE
        mErrorHintLL?.visibility = View.GONE
        // Applied last so the default type is looked up in the freshly filled mTabList.
        switchToDefaultTab(navigationConfig.defaultType)
    }

    private fun loadTabs() {
        // Runs on the main thread and is tied to the fragment lifecycle. A nonzero rescode is
        // handled like a failed request.
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                val navigationConfig = ServiceFactory.create(RecommendBlocksApi::class.java).fetchNavigationConfig()
                if (navigationConfig.rescode == 0) {
                    initConfigTabs(navigationConfig)
                    // Only a response with rescode 0 is cached, together with the success time
                    // that handleError checks against.
                    val navigationConfigJson = JsonUtils.toJson(navigationConfig)
                    AppPref.putString(HOME_TAB_JSON, navigationConfigJson)
                    AppPref.putLong(TAB_LAST_REQUEST_SUCCESS_TIME, TimeUtils.now())
                } else {
                    handleError(null)
                }
            } catch (e: Exception) {
                // Rethrown so the coroutine is cancelled when the lifecycle ends instead of
                // showing the error view.
                if (e is CancellationException) {
                    throw e
                }
                handleError(e.message)
            }
        }
    }

    /**
     * errMsg is null when the server answered with a nonzero rescode and becomes the description
     * text of the error view.
     */
    private fun handleError(errMsg: String?) {
        val navigationConfigJson = AppPref.getString(HOME_TAB_JSON, "")
        val lastRequestSuccessTime = AppPref.getLong(TAB_LAST_REQUEST_SUCCESS_TIME, 0L)
        val navigationConfig = JsonUtils.fromJson<SvrNavigationConfig>(navigationConfigJson,
                SvrNavigationConfig::class.java)
        // 一天内成功请求过的缓存配置仍然可用
        if (!TextUtils.isEmpty(navigationConfigJson)
                && navigationConfig != null
                && TimeUtils.now() - lastRequestSuccessTime < TAB_LAST_REQUEST_SUCCESS_INTERVAL_TIME) {
            initConfigTabs(navigationConfig)
        } else {
            try {
                mErrorHintLL?.visibility = View.VISIBLE
                mErrorHintLL?.findViewById<TextView>(R.id.description_tv)?.text = errMsg
                mErrorHintLL?.findViewById<TextView>(R.id.network_error_retry_tv)?.setOnClickListener {
                    // Retry repeats the whole fetch, which can land in handleError again.
                    loadTabs()
                }
            } catch (e: Exception) {
                // If filling the error view's text or listener throws, the hint is still made
                // visible.
                mErrorHintLL?.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Returns the type of the tab at the given pager position, or -1 for positions outside the
     * checked range.
     */
    private fun getTabType(position: Int): Int? {
        return if (position in 0..mTabList.size) mTabList[position].type else -1
    }

    private fun saveLastViewTab(position: Int) {
        // Written under the key "last_view_index_tab" on every page change.
        AppPref.putInt("last_view_index_tab", position)
    }

    private fun updateSearchButtonAlpha(alpha: Int) {
        // The button is clickable only at full opacity, i.e. when the app bar is fully collapsed.
        mSearchBtnRl!!.isEnabled = (alpha == UN_TRANSPARENT_CODE)
        // The drawable is mutated first so that changing its alpha does not affect other views
        // sharing the same drawable state.
        val searchBg = mSearchBtnIgm!!.background.mutate()
        searchBg.alpha = alpha
    }

    /** The type of the tab shown (1 推荐, 2 韩剧, 3 广场, 4 明星); -1 before one is selected. */
    val currentTabType: Int?
        @JvmName("currentTabTypeValue") get() = mCurrentTabType

    /**
     * Empty when no RecommendHanjuFragment2 page has been created.
     */
    val visibleSeriesNameList: List<String>
        get() {
            mHjFragment?.run {
                return this.getVisibleSeriesNameList()
            }
            return ArrayList()
        }
}

/*
 * Shows a horizontal strip of video tabs above a ViewPager of per-tab video pages, and keeps the
 * two in step: a tab click moves the pager, and a page change moves and centers the tab highlight.
 * The tab list is fetched from the hot-tab service when the fragment is first shown, and
 * handleHotTabResult then fills both adapters and picks the starting tab. Showing and hiding the
 * fragment drives loading, releasing the tiny player, the play state of pages, and the host
 * activity's bottom bar. initView must run before loadData or handleHotTabResult, since both use
 * objects it creates.
 */
package com.brirenix.hanju.ui.fragments

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.common.ThemeConfig
import com.brirenix.hanju.model2.data.parse.SvrHotTab
import com.brirenix.hanju.model2.data.parse.SvrHotTabColumns
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.net.api.HotTabApi
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.search.activity.SearchActivity
import com.brirenix.hanju.tv_library.media.tracker.VideoTinyFragment
import com.brirenix.hanju.ui.activity.HanjuHomeActivity
import com.brirenix.hanju.ui.adapters.HotCategoryVideoPagerAdapter
import com.brirenix.hanju.ui.adapters.HotTabAdapter
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.fragments.base.BaseHotCategoryVideoFragment
import com.brirenix.hanju.ui.fragments.base.BaseVerticalFullScreenVideoFragment
import com.brirenix.hanju.ui.widgets.ScrollCenterLinearLayoutManager
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.utils.ScreenUtils2
import com.ralmeza.common.base.ui.view.HackyViewPager
import com.bsy.hz.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class RecommendHotVideoFragment : Fragment() {
    private lateinit var mTabRL: RelativeLayout
    private lateinit var mSearchRL: RelativeLayout
    private lateinit var mTabRV: RecyclerView
    /**
     * Nullable, and every use goes through a safe call, so pager work is skipped when the layout
     * has no hot_vp view.
     */
    private var mHotVP: HackyViewPager? = null

    private lateinit var mTabManager: ScrollCenterLinearLayoutManager
    private lateinit var mTabAdapter: HotTabAdapter
    private var mVideoPagerAdapter: HotCategoryVideoPagerAdapter? = null

    /**
     * 默认选中的tabCid
     */
    private var mCid: Int = 0
    /**
     * 默认选中的tabType
     */
    private var mDefaultSelectTabType: Int = 0

    /**
     * 隐藏状态
     */
    private var mHidden = false
    /**
     * 是否初始化了数据
     */
    private var mInitData = false
    /**
     * tab列表
     */
    private var mTabList: List<SvrHotTab> = ArrayList()

    /**
     * Created in initView and cancelled in onDestroy; loadData launches nothing while it is still
     * null.
     */
    private var mMainScope: CoroutineScope? = null

    /**
     * Returns the index of the first tab whose type matches, or -1 when none does;
     * setDefaultSelectTabType checks for -1, while other callers pass it on to getFragmentByIndex.
     */
    private fun findDefaultPosByTabType(type: Int): Int {
        mTabList.forEachIndexed { idx, tab ->
            if (tab.type == type) {
                return idx
            }
        }
        return -1
    }

    /**
     * 寻找默认tab索引
     */
    private fun findDefaultSelectIndex(defaultColumn: Int): Int {
        // Unlike findDefaultPosByTabType, this falls back to 0 when no cid matches, so a non-empty
        // list always yields a tab to select.
        mTabList.forEachIndexed { idx, tab ->
            if (defaultColumn == tab.cid) {
                return idx
            }
        }
        return 0
    }

    private fun handleHotTabResult(data: SvrHotTabColumns) {
        data.let {
            if (it.rescode == 0) {
                // mTabList is replaced only when the response carries a non-null column list.
                it.columns?.let {
                    mTabList = it
                }
                mTabAdapter.setData(it.columns)
                // With three or fewer tabs, the strip drops its left anchoring and is centered
                // instead. removeRule needs API 17, hence the version check.
                if (mTabList.size <= 3 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    val tabLayoutParams = mTabRV.layoutParams as RelativeLayout.LayoutParams
                    tabLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    tabLayoutParams.removeRule(RelativeLayout.LEFT_OF)
                    tabLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    mTabRV.layoutParams = tabLayoutParams
                }
                // 选中默认tab：0按默认栏目，100按cid，其他按tab类型
                val selectIndex = when (mDefaultSelectTabType) {
                    0 -> findDefaultSelectIndex(it.defaultColumn)
                    100 -> findDefaultSelectIndex(mCid)
                    else -> findDefaultPosByTabType(mDefaultSelectTabType)
                }
                // Index 0 is usually the page already shown, and ViewPager reports no
                // onPageSelected when asked for the current page, so the impression for it is
                // tracked here.
                if (selectIndex == 0 && mTabList.isNotEmpty()) {
                    EventTracker.track(context, "video_tab_impressed", mTabList[0].title)
                }
                mVideoPagerAdapter?.setData(mTabList)
                mTabAdapter.setSelectPos(selectIndex)
                mHotVP?.apply {
                    currentItem = selectIndex
                    // Setting the limit to the tab count keeps every tab page retained, not only
                    // those next to the current one.
                    offscreenPageLimit = mTabList.size
                }
                // Runs after the pager gets the new list, so the type-4 lookup uses the fresh
                // tabs.
                setTabAlphaListener()
            }
        }
    }

    /**
     * Only binds views here; adapters and listeners are set up in onActivityCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_hot_layout, container, false)
        mTabRL = view.findViewById(R.id.tab_rl)
        mSearchRL = view.findViewById(R.id.hot_search_rl)
        mTabRV = view.findViewById(R.id.hot_tab_rv)
        mHotVP = view.findViewById(R.id.hot_vp)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView must come first because initListener uses mTabAdapter and mTabManager, which
        // are lateinit and assigned there.
        initView()
        initListener()
    }

    private fun initListener() {
        mSearchRL.setOnClickListener {
            val searchIntent = Intent(activity, SearchActivity::class.java)
            // The "from" extra and both events tag the search as coming from the video tab.
            searchIntent.putExtra("from", "视频")
            activity?.startActivity(searchIntent)

            EventTracker.track(context, "search_btn_clicked", "视频tab")
            val builder = EventBuilder.create("search_btn_click")
            builder.put("source", "视频")
            builder.send()
        }

        mTabAdapter.setTabListener(object : ItemClickListener<Int> {
            override fun onItemClicked(idx: Int?) {
                // Centers the clicked tab and switches the page; the pager's onPageSelected then
                // moves the highlight.
                mTabManager.smoothScrollToPositionToCenter(mTabRV, idx as Int)
                mHotVP?.currentItem = idx
            }
        })

        mHotVP?.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(page: Int) {
                mTabAdapter.setSelectPos(page)
                mTabManager.smoothScrollToPositionToCenter(mTabRV, page)

                // The bounds check stops a page index outside mTabList from being read.
                if (mTabList.isNotEmpty() && mTabList.size > page && page >= 0) {
                    val tab = mTabList[page]
                    EventTracker.track(context, "video_tab_impressed", tab.title)
                }
            }
        })

        // Watches attaches in the same manager (false means not recursive) so a tiny player
        // attached while hidden can be released; unregistered in onDestroy.
        fragmentManager?.registerFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks, false)
    }

    private fun initView() {
        mTabManager = ScrollCenterLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mTabRV.layoutManager = mTabManager
        mTabAdapter = HotTabAdapter()
        mTabRV.adapter = mTabAdapter
        mTabAdapter.setData(mTabList)

        // When fragmentManager is null, no pager adapter is made, and every later
        // mVideoPagerAdapter call does nothing.
        fragmentManager?.let {
            mVideoPagerAdapter = HotCategoryVideoPagerAdapter(it, "home_short_video_tiny")
            mHotVP?.adapter = mVideoPagerAdapter
            mVideoPagerAdapter?.setData(mTabList)
        }

        mMainScope = MainScope()

        // Pushes the tab strip down by the status bar height so it sits below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            var lp = mTabRV.layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = ScreenUtils2.getStatusBarHeight(context)
            mTabRV.layoutParams = lp
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops a pending tab request from calling handleHotTabResult after the
        // fragment is destroyed.
        mMainScope?.cancel()

        fragmentManager?.unregisterFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        mHidden = hidden
        // Showing retries loading, which does nothing once a load has succeeded; hiding releases
        // the current page's tiny player.
        if (!mHidden) {
            loadData()
        } else {
            releaseTinyFragmentWhenHidden()
        }
        operatePlayStateWithParentHidden()
        // Passes false only when the fragment is shown and on a type-4 tab. Then the bottom line
        // is hidden and the bottom bar is transparent; in every other case both are restored.
        setBottomLineVisible(!isVerticalFullScreenVideoTab() || mHidden)
        setBottomTabColor(!isVerticalFullScreenVideoTab() || mHidden)
    }

    private fun releaseTinyFragmentWhenHidden() {
        // Falls back to index -1 when there is no pager.
        mVideoPagerAdapter?.getFragmentByIndex(mHotVP?.currentItem ?: -1)?.let {
            if (it is BaseHotCategoryVideoFragment) {
                it.releaseTinyFragment()
            }
        }
    }

    private val mFragmentLifecycleCallbacks: FragmentManager.FragmentLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
            super.onFragmentAttached(fm, f, context)
            // A tiny player that attaches while this fragment is hidden is released at once.
            if (f is VideoTinyFragment) {
                if (mHidden) {
                    releaseTinyFragmentWhenHidden()
                }
            }
        }
    }

    /**
     * 选中竖屏全屏视频tab时继续播放
     */
    fun continuePlayWhenSelectVerticalFullVideoTab() {
        mVideoPagerAdapter?.getFragmentByIndex(mHotVP?.currentItem ?: -1)?.let {
            if (it is HotVerticalFullScreenVideoFragment) {
                it.continuePlayWhenTabSelect()
            }
        }
    }

    /**
     * The type-4 page is told about the hidden state even when it is not the current page; the
     * current page is told as well when it is a BaseHotCategoryVideoFragment.
     */
    private fun operatePlayStateWithParentHidden() {
        // 4为竖屏全屏视频tab类型
        val verticalFullPos = findDefaultPosByTabType(4)
        mVideoPagerAdapter?.getFragmentByIndex(verticalFullPos)?.let {
            if (it is HotVerticalFullScreenVideoFragment) {
                it.operatePlayStateWithParentHidden(mHidden)
            }
        }
        mVideoPagerAdapter?.getFragmentByIndex(mHotVP?.currentItem ?: -1)?.let {

            if (it is BaseHotCategoryVideoFragment) {
                it.operatePlayStateWithParentHidden(mHidden)
            }
        }
    }

    /**
     * 是否是视频全屏tab
     */
    private fun isVerticalFullScreenVideoTab(): Boolean {
        // Returns false when hidden or when the current index is outside mTabList.
        val selectPos = mHotVP?.currentItem ?: 0
        if (!mHidden && mTabList.size > selectPos && selectPos >= 0) {
            return mTabList[selectPos].type == 4
        }
        return false
    }

    /**
     * 设置是短视频全屏时，设置搜索框和tab颜色和透明度
     */
    private fun setTabAlphaListener() {
        val verticalFullPos = findDefaultPosByTabType(4)
        mVideoPagerAdapter?.getFragmentByIndex(verticalFullPos)?.let {
            if (it is HotVerticalFullScreenVideoFragment) {
                it.setUiUpdateListener(object : BaseVerticalFullScreenVideoFragment.UiUpdateListener {
                    override fun onProgressChanged(progress: Float) {
                        val alpha = progress
                        // For example, progress 0.5 gives alpha 127: a half-transparent pink tab
                        // area and white bottom bar, or dark grey for both in dark mode. The
                        // bottom line shows only once progress reaches 1.0.
                        val alphaColor = (alpha * 255).toInt()
                        var color = Color.argb(alphaColor, 255, 85, 147)
                        var bottomTab = Color.argb(alphaColor, 255, 255, 255)
                        if (ThemeConfig.isDarkMode()) {
                            color = Color.argb(alphaColor, 46, 45, 45)
                            bottomTab = Color.argb(alphaColor, 46, 45, 45)
                        }
                        mTabRL.setBackgroundColor(color)
                        (activity as? HanjuHomeActivity)?.bottomTabLL?.setBackgroundColor(bottomTab)
                        setBottomLineVisible(progress >= 1.0f)

                    }

                    override fun onVideoInfoVisibilityChanged(isPlay: Boolean) {
                        // While the video info is visible during play, both the tab area and the
                        // bottom bar are hidden.
                        if (isPlay) {
                            mTabRL.visibility = View.GONE
                            (activity as? HanjuHomeActivity)?.bottomTabLL?.visibility = View.GONE
                        } else {
                            mTabRL.visibility = View.VISIBLE
                            (activity as? HanjuHomeActivity)?.bottomTabLL?.visibility = View.VISIBLE
                        }
                    }
                })
            }
        }
    }

    /**
     * 首页短视频进入全屏播放时，控制首页底部tab的黑线是否展示
     */
    private fun setBottomLineVisible(isShow: Boolean){
        if (isShow) {
            (activity as? HanjuHomeActivity)?.bottomLineV?.visibility = View.VISIBLE
        } else {
            (activity as? HanjuHomeActivity)?.bottomLineV?.visibility = View.INVISIBLE
        }
    }

    /**
     * 设置首页底部tab背景色，不展示时置为透明
     */
    private fun setBottomTabColor(isShow: Boolean){
        if (isShow) {
            (activity as? HanjuHomeActivity)?.bottomTabLL?.setBackgroundColor(ColorUtils2.getColor(R.color.bg_color_ffffff_dark_2e2d2d))
        } else {
            (activity as? HanjuHomeActivity)?.bottomTabLL?.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * 获取tab列表数据
     */
    private fun loadData() {
        // mInitData is only set after a response with result code 0, so a failed request lets the next show
        // retry.
        if (mInitData) {
            return
        }
        // Runs on the main dispatcher so handleHotTabResult can touch views. A null response is
        // skipped and leaves mInitData false.
        mMainScope?.launch(Dispatchers.Main) {
            val response = RequestExecutor.executeResponse {
                ServiceFactory.create(HotTabApi::class.java).getHotTab(null)
            }
            response?.apply {
                handleHotTabResult(this)
                mInitData = rescode == 0
            }
        }
    }

    /**
     * 刷新数据
     */
    fun refreshData() {
        // Looks up the current page twice; each lookup refreshes it only if it is of that lookup's
        // fragment type.
        mVideoPagerAdapter?.getFragmentByIndex(mHotVP?.currentItem ?: -1)?.let {
            if (it is BaseHotCategoryVideoFragment) {
                it.refreshData()
            }
        }
        mVideoPagerAdapter?.getFragmentByIndex(mHotVP?.currentItem ?: -1)?.let {
            if (it is HotVerticalFullScreenVideoFragment) {
                it.refreshData()
            }
        }
    }

    /**
     * 设置当前默认选中的tab
     */
    fun setDefaultSelectTabType(type: Int, gvid: String?) {
        this.mDefaultSelectTabType = type
        // Stored in the companion object, so getGvid reads it at class level, not per instance.
        mGvid = gvid
        val pos = findDefaultPosByTabType(mDefaultSelectTabType)
        // Before data has loaded, or when no tab has the type, the stored type is applied later by
        // handleHotTabResult.
        if (mInitData && pos != -1) {
            mTabAdapter.setSelectPos(pos)
            mHotVP?.setCurrentItem(pos)
        }

        // Playback on the vertical full-screen tab resumes only when no gvid was given.
        if (TextUtils.isEmpty(mGvid)) {
            continuePlayWhenSelectVerticalFullVideoTab()
        }
    }


    /**
     * 根据cid寻找默认tab
     */
    fun setDefaultTabByCid(cid: Int) {
        // 100 tells handleHotTabResult to pick the tab by mCid rather than by tab type.
        this.mDefaultSelectTabType = 100
        this.mCid = cid
        if (mInitData) {
            val pos = findDefaultSelectIndex(mCid)
            mTabAdapter.setSelectPos(pos)
            mHotVP?.setCurrentItem(pos)
        }
        // Resumes unconditionally; it does nothing unless the current page is a
        // HotVerticalFullScreenVideoFragment.
        continuePlayWhenSelectVerticalFullVideoTab()
    }

    /**
     * After a configuration change, the tab strip recenters on the current page and rebinds its
     * items.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mHotVP?.let {
            val idx = it.currentItem
            mTabManager.smoothScrollToPositionToCenter(mTabRV, idx)
        }
        mTabAdapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * Class-level state that outlives each fragment instance until clearGvid resets it.
         */
        private var mGvid: String? = null

        fun getGvid(): String? {
            return mGvid
        }

        fun clearGvid() {
            mGvid = null
        }
    }

}

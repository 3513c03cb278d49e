/*
 * Shows a ranking screen made of a horizontal main-tab strip, a sub-tab strip and a view pager
 * with one page per ranking. On create it reads the "rid" extra, binds the views and asks the view
 * model for all data. A success with rescode 0 is split by RankingHelper.fillTabs into the page,
 * main-tab and sub-tab lists, and then initViewPager builds the pager and picks a page. After that
 * the three controls stay in step through the shared fields mCurrentBid, mCurrentRid, mChildSubTab
 * and mLastRankInBlock. Tab clicks move the pager, and each page change updates both strips, saves
 * the sub-tab position and reloads that ranking.
 */
package com.brirenix.hanju.seriesRank

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brirenix.hanju.app.BaseHJCollapsingToolbarActivity
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.seriesRank.adapter.SeriesRankMainTabAdapter
import com.brirenix.hanju.seriesRank.adapter.SeriesRankSubTabAdapter
import com.brirenix.hanju.seriesRank.adapter.SeriesRankViewPagerAdapter2
import com.brirenix.hanju.seriesRank.model.RankingHelper
import com.brirenix.hanju.seriesRank.model.SeriesRankViewModel2
import com.brirenix.hanju.seriesRank.model.bean.MainTab
import com.brirenix.hanju.seriesRank.model.bean.SeriesTab
import com.brirenix.hanju.seriesRank.model.bean.SubTab
import com.brirenix.hanju.seriesRank.model.bean.SvrSeriesRank2
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.style.DeclareDialogFragment
import com.brirenix.hanju.ui.widgets.ScrollCenterLinearLayoutManager
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.ui.view.HackyViewPager
import com.bsy.hz.R
import com.brirenix.hanju.common.ToastUtils2
import java.util.ArrayList
import java.util.HashMap

/**
 * 新版排行榜activity
 */
class NewSeriesRankActivity : BaseHJCollapsingToolbarActivity() {

    /**
     * Gives the collapsing-toolbar base class the ids of the views it uses for immersion, toolbar,
     * coordinator and app bar.
     */
    override fun getImmerseLayoutResId(): Int {
        return R.id.content_ll
    }

    override fun getToolbarResId(): Int {
        return R.id.toolbar
    }

    override fun getCoordinatorLayoutId(): Int {
        return R.id.coordinator
    }

    override fun getAppbarResId(): Int {
        return R.id.appbar
    }

    /**
     * The main-tab strip; position i in it matches mMainTabs[i] and mSubTabs[i], so those two
     * lists are kept index-parallel.
     */
    private lateinit var mMainTabRecycler: RecyclerView
    private lateinit var mMainLinearLayout: ScrollCenterLinearLayoutManager
    private lateinit var mMainTabAdapter: SeriesRankMainTabAdapter
    // 主榜数据
    private var mMainTabs: MutableList<MainTab> = ArrayList()
    // 子榜数据
    private var mSubTabs: MutableList<MutableList<SubTab>> = ArrayList()
    // 全部页面数据
    private var mSeriesTabs: MutableList<SeriesTab> = ArrayList()
    // 当前选中排行榜id
    private var mCurrentRid: Int = -1
    // 当前选中大榜block id
    private var mCurrentBid: Int = -1

    private lateinit var mSubTabRecycler: RecyclerView
    private lateinit var mSubLinearLayout: ScrollCenterLinearLayoutManager
    private lateinit var mSubTabAdapter: SeriesRankSubTabAdapter
    // 子榜数据
    private var mChildSubTab: MutableList<SubTab>? = null
    // 记录每个大榜最后一次切换子榜的位置
    private var mLastRankInBlock: MutableMap<Int, Int> = HashMap()


    private lateinit var mViewPager: HackyViewPager
    /**
     * Set by the pager adapter's callback and null until then, so onAppbarChange does nothing
     * before the first load.
     */
    private var mFragmentLists: List<SeriesRankFragment>? = null

    private lateinit var mBackRl: RelativeLayout
    private lateinit var mRuleRl: RelativeLayout
    private lateinit var mTitleText: TextView
    private lateinit var mViewModel: SeriesRankViewModel2
    private lateinit var mCenter: DialogFragmentCenter

    /**
     * Binds the views, layout managers, adapters and click handlers and gets the view model; it
     * must run before observeData, which uses mViewModel and the adapters.
     */
    private fun findView() {
        mCenter = DialogFragmentCenter(this)
        mMainTabRecycler = findViewById(R.id.recyclerView_main_tab)
        mMainLinearLayout = ScrollCenterLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mMainTabRecycler.layoutManager = mMainLinearLayout
        mMainTabAdapter = SeriesRankMainTabAdapter()
        mMainTabRecycler.adapter = mMainTabAdapter
        mMainTabAdapter.setPosListener(object : ItemClickListener<Int> {
            override fun onItemClicked(position: Int) {
                // The switch is posted, so it runs on a later turn of the message loop instead of
                // inside the click callback.
                mMainTabRecycler.post {
                    // 点击主榜 选中主榜title并对应放映该主榜对应的子榜
                    mCurrentBid = mMainTabs[position].bid()
                    mChildSubTab = mSubTabs[position]
                    if (mChildSubTab == null) {
                        // 目前逻辑就是 如果子榜为空就显示该大榜的第一个页面
                        mViewPager.currentItem = RankingHelper.firstPageIndexOfBlock(mSeriesTabs,mCurrentBid)
                    } else {
                        //要记录每个块上一次的排行榜
                        val lastIndex = mLastRankInBlock[mCurrentBid]
                        // The first visit to a block opens its first sub-tab; later visits restore
                        // the saved position, e.g. if block 3 last showed sub-tab 2, the pager
                        // jumps to the page of mSubTabs[position][2].rid(). Changing currentItem
                        // fires onPageSelected, which syncs the strips and reloads data.
                        if (lastIndex == null) {
                            mCurrentRid = mSubTabs[position][0].rid()
                            mViewPager.currentItem = RankingHelper.pageIndex(mSeriesTabs, mCurrentRid, mCurrentBid)
                        } else {
                            mCurrentRid = mSubTabs[position][lastIndex].rid()
                            mViewPager.currentItem = RankingHelper.pageIndex(mSeriesTabs, mCurrentRid, mCurrentBid)
                        }
                    }
                }
            }
        })
        mSubTabRecycler = findViewById(R.id.recyclerView_sub_tab)
        mSubLinearLayout = ScrollCenterLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mSubTabRecycler.layoutManager = mSubLinearLayout
        mSubTabAdapter = SeriesRankSubTabAdapter(this)
        mSubTabRecycler.adapter = mSubTabAdapter
        mSubTabAdapter.setPosListener(object : ItemClickListener<Int> {
            override fun onItemClicked(position: Int) {
                mSubTabRecycler.post {
                    // The !! makes a click throw when no sub-tab list is current.
                    val tab = mChildSubTab?.get(position)!!
                    // 记录一下本次选择的页面排行榜位置
                    mCurrentRid = tab.rid()
                    mViewPager.currentItem = RankingHelper.pageIndex(mSeriesTabs, mCurrentRid, mCurrentBid)
                    // Saves the clicked position per block so a later main-tab click on this block
                    // comes back to it.
                    mLastRankInBlock[mCurrentBid] = position
                }
            }
        })
        mViewPager = findViewById(R.id.view_pager)
        mBackRl = findViewById(R.id.back_rl)
        mBackRl.setOnClickListener {
            finish()
        }
        mRuleRl = findViewById(R.id.declare_rl)
        mRuleRl.setOnClickListener {
            // The rule dialog opens only after data has loaded, and it shows the content of the
            // page now on screen.
            if (mMainTabs.isNotEmpty()) {
                val bundle = Bundle()
                bundle.putString("title", getString(R.string.series_rank_declare))
                bundle.putString("content", mSeriesTabs[mViewPager.currentItem].content())
                mCenter.show(DeclareDialogFragment::class.java, null, bundle)
            }
        }
        mTitleText = findViewById(R.id.toolbar_title)
        mViewModel = ViewModelProviders.of(this).get(SeriesRankViewModel2::class.java)
    }

    /**
     * Runs after fillTabs has filled the page, main-tab and sub-tab lists; each call sets a fresh
     * pager adapter.
     */
    private fun initViewPager() {
        val viewPagerAdapter = SeriesRankViewPagerAdapter2(supportFragmentManager, mSeriesTabs, object : SeriesRankViewPagerAdapter2.OnFragmentsChangedListener {
            override fun onFragmentsChanged(fragmentLists: List<SeriesRankFragment>) {
                mFragmentLists = fragmentLists
            }
        })
        mViewPager.adapter = viewPagerAdapter
        // Starts from the main tab the adapter reports as selected, and shows that block's
        // sub-tabs.
        val mainTabIndex = mMainTabAdapter.getSelectedData()
        mCurrentBid = mMainTabs[mainTabIndex].bid()
        mChildSubTab = mSubTabs[mainTabIndex]
        showSubTab(mChildSubTab)
        var currentItem = RankingHelper.pageIndex(mSeriesTabs, mCurrentRid, mCurrentBid)
        // pageIndex returns -1 when the rid is not found, e.g. launched without a "rid" extra, so
        // the first page is used.
        currentItem = if (currentItem == -1) 0 else currentItem
        mViewPager.currentItem = currentItem
        // Guards against an empty page list before tracking the opening page.
        if (mSeriesTabs.size > currentItem && currentItem >= 0) {
            EventTracker.track(this@NewSeriesRankActivity, "series_rank_click_count", mSeriesTabs[currentItem].title())
        }
        // Keeps every page's fragment alive instead of rebuilding pages when they leave the
        // screen.
        mViewPager.offscreenPageLimit = mSeriesTabs.size
        mMainTabRecycler.post {
            mMainLinearLayout.smoothScrollToPositionToCenter(mMainTabRecycler, mainTabIndex)
        }
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // A page change is the single place that syncs everything: the page's block picks
                // the main tab, and its rid picks the sub-tab.
                mCurrentBid = mSeriesTabs[position].bid()
                val newMainIndex = RankingHelper.mainTabIndex(mMainTabs, mCurrentBid)
                mMainTabAdapter.setSelectedData(newMainIndex)
                mMainLinearLayout.smoothScrollToPositionToCenter(mMainTabRecycler, newMainIndex)
                mCurrentRid = mSeriesTabs[position].rid()
                // When filterSubTabs gives null, showSubTab hides the strip and no position is
                // saved for the block.
                mChildSubTab = RankingHelper.filterSubTabs(mSubTabs[newMainIndex], mCurrentRid)
                showSubTab(mChildSubTab)
                if (mChildSubTab != null) {
                    val subIndex = RankingHelper.subTabIndex(mChildSubTab!!, mCurrentRid)
                    mLastRankInBlock[mCurrentBid] = subIndex
                }
                // 重新请求页面数据
                mViewModel.loadSeriesRankData(mCurrentRid, null)
                // Counts every page shown, keyed by the page title.
                EventTracker.track(this@NewSeriesRankActivity, "series_rank_click_count", mSeriesTabs[position].title())
            }
        })
    }

    private fun observeData() {
        mViewModel.rank.observe(this, object : ResultObserver<SvrSeriesRank2>() {
            override fun onSuccess(data: SvrSeriesRank2) {
                // Only rescode 0 fills the tabs; any other code is ignored without a message.
                if (data.rescode == 0) {
                    mCurrentRid = data.rid
                    RankingHelper.fillTabs(data.rankingBlocks, mSeriesTabs, mMainTabs, mSubTabs, mCurrentRid)
                    mMainTabAdapter.setData(mMainTabs)
                    initViewPager()
                }
            }

            override fun onFailure(rank: SvrSeriesRank2?) {
                ToastUtils2.show(R.string.try_again)
            }
        })
        // Sends the rid only when it is positive; the -1 default asks for data with null.
        mViewModel.loadAllData(if (mCurrentRid > 0) mCurrentRid else null)
    }

    private fun showSubTab(list: MutableList<SubTab>?) {
        // The strip is hidden when there is no list or only one sub-tab, since there is nothing to
        // choose.
        if (list == null || list.size == 1) {
            //gone
            mSubTabRecycler.visibility = View.GONE
        } else {
            mSubTabRecycler.visibility = View.VISIBLE
            mSubTabAdapter.setData(list)
            // Scrolls to the last tab marked selected, or to tab 0 when none is.
            var selectIndex = 0
            for ((index, tab) in list.withIndex()) {
                if (tab.isSelected()) {
                    selectIndex = index
                }
            }
            mSubLinearLayout.smoothScrollToPositionToCenter(mSubTabRecycler, selectIndex)
        }
    }

    override fun onAppbarChange(state: BaseHJCollapsingToolbarActivity.CollapsingState) {
        // Pages may pull-to-refresh only when fully expanded, and the title shows only when fully
        // collapsed; in between, both are off.
        val expand = state == BaseHJCollapsingToolbarActivity.CollapsingState.EXPANDED
        val collapsed = state == BaseHJCollapsingToolbarActivity.CollapsingState.COLLAPSED
        mFragmentLists?.forEach {
            it.setCanRefresh(expand)
        }
        mTitleText.visibility = if (collapsed) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_series_rank_layout)
        // The ranking to open first; -1 when the extra is missing.
        mCurrentRid = intent.getIntExtra("rid", -1)
        setImmerseAttribute()
        setCollapsingAttribute()
        findView()
        observeData()
    }
}

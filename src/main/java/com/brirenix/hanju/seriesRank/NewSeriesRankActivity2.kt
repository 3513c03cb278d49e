/*
 * Shows a ranking page that loads its data through a view model and turns it into swipeable tabs.
 * Flow: onCreate reads an optional "rid" extra, findView wires views and creates the view model,
 * and observeData subscribes and then requests data. A successful response with rescode 0 rebuilds
 * the tab list and titles. feedDateForAdapter then binds a fresh pager adapter and the tab strip.
 * Child fragments report intro text into mCurrentIntro, which the rule dialog shows. The
 * collapsing app bar state decides whether the title is visible and whether child fragments may
 * refresh.
 */
package com.brirenix.hanju.seriesRank

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.brirenix.hanju.app.BaseHJCollapsingToolbarActivity
import com.brirenix.hanju.app.BaseHJCollapsingToolbarActivity.CollapsingState
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.seriesRank.model.SeriesRankDataHelper2
import com.brirenix.hanju.seriesRank.model.SeriesRankViewModel2
import com.brirenix.hanju.seriesRank.model.bean.MainTab
import com.brirenix.hanju.seriesRank.model.bean.SvrSeriesRank2
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.style.DeclareDialogFragment
import com.brirenix.hanju.ui.widgets.SlidingTabLayout
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.ui.view.HackyViewPager
import com.bsy.hz.R

/**
 * 剧集榜单页
 */
class NewSeriesRankActivity2 : BaseHJCollapsingToolbarActivity() {


    private lateinit var mMainTabLayout: SlidingTabLayout
    private lateinit var mViewPager: HackyViewPager
    private lateinit var mViewModel: SeriesRankViewModel2
    private lateinit var mBackRl: RelativeLayout
    private lateinit var mRuleRl: RelativeLayout
    private lateinit var mCenter: DialogFragmentCenter
    private lateinit var mTitleText: TextView

    /**
     * Replaced as a whole on each successful response. It stays empty until then, and while empty
     * the rule button does nothing.
     */
    private var mMainTabs: MutableList<MainTab> = mutableListOf()
    private var mSvrSeriesRankData: SvrSeriesRank2? = null
    /**
     * Holds -1 when no "rid" extra was passed. A successful response overwrites it with the
     * server's rid.
     */
    private var mCurrentRid = -1
    /**
     * Stays null until the adapter reports its fragments, and both loops over it skip while it is
     * null.
     */
    private var mFragmentList: MutableList<SeriesContainerFragment>? = null
    /**
     * Stays an empty string until a child fragment reports an intro, and the dialog shows whatever
     * value it holds.
     */
    private var mCurrentIntro: String = ""

    private var mMainTabTitles: MutableList<String> = mutableListOf()

    override fun getToolbarResId(): Int {
        return R.id.toolbar
    }

    override fun getAppbarResId(): Int {
        return R.id.appbar
    }

    override fun getCoordinatorLayoutId(): Int {
        return R.id.coordinator
    }

    override fun getImmerseLayoutResId(): Int {
        return R.id.content_ll
    }

    /**
     * Refresh is allowed only when the bar is fully expanded, and the title is shown only when it
     * is fully collapsed. Any other state, including null, hides the title and disables refresh.
     */
    override fun onAppbarChange(state: CollapsingState?) {
        var canRefresh = false
        if (state === CollapsingState.EXPANDED) {
            // 展开状态
            canRefresh = true
        }

        mTitleText.visibility =
            if (state === CollapsingState.COLLAPSED) View.VISIBLE else View.GONE

        if (mFragmentList != null) {
            for (baseSeriesRankFragment in mFragmentList!!) {
                baseSeriesRankFragment.setCanRefresh(canRefresh)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_series_rank_layout2)
        // Any value of 0 or below becomes null in the load request. For example, -1 sends null and
        // 5 sends 5.
        mCurrentRid = intent.getIntExtra("rid", -1)
        // 初始化状态栏属性
        setImmerseAttribute()
        // 初始化 CollapsingToolbarLayout
        setCollapsingAttribute()

        findView()
        // findView must run first, because it assigns mViewModel, which observeData reads.
        observeData()
    }

    private fun findView() {

        mMainTabLayout = findViewById(R.id.main_tab_layout)
        mViewPager = findViewById(R.id.view_pager)
        mBackRl = findViewById(R.id.back_rl)
        mBackRl.setOnClickListener {
            finish()
        }
        mRuleRl = findViewById(R.id.declare_rl)
        mTitleText = findViewById(R.id.toolbar_title)
        mCenter = DialogFragmentCenter(this)
        mRuleRl.setOnClickListener {
            // Ignores taps until the first successful response has filled the tabs.
            if (mMainTabs.isNotEmpty()) {
                val bundle = Bundle()
                bundle.putString("title", getString(R.string.series_rank_declare))
                bundle.putString("content", mCurrentIntro)
                mCenter.show(DeclareDialogFragment::class.java, null, bundle)
            }
        }
        mViewModel = ViewModelProviders.of(this).get(SeriesRankViewModel2::class.java)
    }

    private fun observeData() {
        // 监听主tab结果
        mViewModel.getRank()
            .observe(this, object : ResultObserver<SvrSeriesRank2>() {
                override fun onFailure(rank: SvrSeriesRank2?) {
                    //异常情况
                    ToastUtils2.show(R.string.try_again)
                }

                override fun onSuccess(data: SvrSeriesRank2) {
                    // A nonzero rescode is dropped without a toast. Only onFailure informs the
                    // user.
                    if (data.rescode == 0) {
                        mSvrSeriesRankData = data
                        // The server's rid replaces the intent value, and this value decides tab
                        // parsing and is passed to the adapter.
                        mCurrentRid = data.rid
                        mMainTabs = SeriesRankDataHelper2.parseMainTabs(data.rankingBlocks, mCurrentRid)
                        mMainTabTitles = SeriesRankDataHelper2.getMainTabTitle(mMainTabs)
                        feedDateForAdapter()
                    }
                }

            })
        // 请求数据
        mViewModel.loadAllData(if (mCurrentRid > 0) mCurrentRid else null)
    }

    /**
     * 根据请求结果填充adapter
     */
    private fun feedDateForAdapter() {

        val seriesRankVPAdapter = SeriesContainerVPAdapter(
            supportFragmentManager,
            mMainTabs,
            mSvrSeriesRankData,
            mCurrentRid,
            object : SeriesContainerVPAdapter.FragmentParentAddListener {
                override fun onFragmentsAdded(fragmentList: MutableList<SeriesContainerFragment>) {
                    mFragmentList = fragmentList
                    setChildFragmentSlideListener()
                }
            })
        mViewPager.adapter = seriesRankVPAdapter
        // A limit equal to the tab count keeps every page alive instead of letting the pager
        // destroy distant ones.
        mViewPager.offscreenPageLimit = mMainTabs.size
        // Succeeds only if the helper returned a java.util.ArrayList; any other list type throws
        // ClassCastException here.
        mMainTabLayout.setTitles(mMainTabTitles as java.util.ArrayList<String>?)
        mMainTabLayout.setViewPager(mViewPager)
        mMainTabLayout.setTabClickListener(object : SlidingTabLayout.OnTabClickListener {
            override fun onTabClick(position: Int) {
                // Looks up the title by the clicked position in mMainTabs, which must match the
                // order of the tab strip.
                EventTracker.track(this@NewSeriesRankActivity2,
                    "series_rank_click_count",
                    mMainTabs[position].getTitle())
            }
        })
        // Set after setViewPager so the tab strip follows the initial page the helper picks.
        val currentPosition = SeriesRankDataHelper2.getSelectedPosition(mMainTabs)
        mViewPager.currentItem = currentPosition
    }


    /**
     * 给子fragment设置监听，记录当前榜单说明
     */
    private fun setChildFragmentSlideListener() {
        // All fragments share one listener target, so the most recent onSlideChanged call from any
        // of them decides what the dialog shows.
        if (mFragmentList != null) {
            for (baseSeriesRankFragment in mFragmentList!!) {
                baseSeriesRankFragment.setListener(
                    object : SeriesContainerFragment.SlideAndIntroChangedListener {
                        override fun onSlideChanged(intro: String) {
                            mCurrentIntro = intro
                        }
                    })
            }
        }
    }
}

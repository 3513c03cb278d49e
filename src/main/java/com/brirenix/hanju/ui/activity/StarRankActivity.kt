/*
 * Shows a star ranking screen made of a tab strip over a pager of ranking fragments. onCreate
 * reads the intent extras, binds the views and an empty pager adapter, then asks the view model
 * for the tab list. On success the tabs are filtered to four supported types and titled, and one
 * fragment per tab is added in the same order, so tab index, page index and alpha-map key stay
 * aligned. Each fragment reports its scroll distance through one shared listener, which fades the
 * tab background and stores an alpha per page. The page-change listener restores the stored alpha
 * when a page is selected.
 */
package com.brirenix.hanju.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model.bean.FragmentWithTitle
import com.brirenix.hanju.model2.data.parse.SvrStarRankTab
import com.brirenix.hanju.model2.data.parse.SvrStarRankTabBean
import com.brirenix.hanju.model2.lifecycle.StarRankViewModel
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter
import com.brirenix.hanju.ui.fragments.StarAdvanceRankFragment
import com.brirenix.hanju.ui.fragments.StarRankingFragment
import com.brirenix.hanju.ui.fragments.StarRiseRankFragment
import com.brirenix.hanju.ui.fragments.StarSoarRankFragment
import com.brirenix.hanju.ui.widgets.SlidingTabLayout
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.ui.view.HackyViewPager
import com.bsy.hz.R

/**
 * 明星排行榜界面
 */
class StarRankActivity : BaseHJFragmentActivity() {

    private lateinit var mBackRL : RelativeLayout
    private lateinit var mSearchRL : RelativeLayout
    private lateinit var mSliderTab : SlidingTabLayout
    private lateinit var mRankVP : HackyViewPager
    private lateinit var mTabBgView : View

    private lateinit var mFragmentAdapter : BaseAdaptableFragmentPagerAdapter

    //榜单列表
    private var mTabList: MutableList<SvrStarRankTab> = ArrayList()

    /**
     * Last computed tab-background alpha per page index. setupFragment sets every page to 0, and
     * the scroll listener updates them.
     */
    private var mAlphaMap = HashMap<Int, Float>()
    private lateinit var mRankViewModel : StarRankViewModel

    /**
     * Filled from intent extras in initIntentParams; -1 (0 for mGift) when the extra is absent.
     * mType picks the first shown page by matching a tab type.
     */
    private var mStarId = -1
    private var mGift = 0
    private var mType = -1
    private var mRid = -1
    private var mRrid = -1


    var mScrollListener: StarRankingFragment.OnScrollListener = object : StarRankingFragment.OnScrollListener {
        override fun onDistanceChanged(distance: Int, page: Int) {
            val itemHeight = DimenUtils.getDimension(R.dimen.px78_750)
            val bannerHeight = DimenUtils.getDimension(R.dimen.px530_750)

            // Alpha stays 0 until the distance passes bannerHeight minus two item heights, then
            // rises linearly to 1 over one item height. Example: itemHeight 80 and bannerHeight
            // 500 give a window of 340..420, and distance 380 gives 1 - 40/80 = 0.5.
            val startShow = bannerHeight - itemHeight - itemHeight
            val endShow = bannerHeight - itemHeight

            var alpha = 1f
            if (distance.toFloat() <= startShow) {
                alpha = 0f
            } else if (distance > startShow && distance < endShow) {
                alpha = 1f - (endShow - distance) / itemHeight * 1f
            }

            // Only the visible page changes the background now; other pages just store their value
            // for when they are selected.
            if (mRankVP.currentItem == page) {
                mTabBgView.alpha = alpha
            }
            mAlphaMap[page] = alpha
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_star_rank)
        setImmerseLayout(findViewById(R.id.top_fl), R.color.ranking_bg_color)

        // Order matters: setupFragment uses the intent values, and the observer uses the views and
        // adapter bound in initView.
        initIntentParams()
        initView()
        initViewModel()
        initListener()
    }

    private fun initIntentParams() {
        mStarId = intent.getIntExtra("star_id", -1)
        mGift = intent.getIntExtra("gift", 0)
        mType = intent.getIntExtra("type", -1)
        mRid = intent.getIntExtra("rid", -1)
        mRrid = intent.getIntExtra("rrid", -1)
        // Records the click_type extra, which may be missing.
        EventTracker.track(this, "star_rank_type", intent.getStringExtra("click_type"))

    }

    private fun initView() {
        mBackRL = findViewById(R.id.back_rl)
        mSearchRL = findViewById(R.id.rank_search_rl)
        mSliderTab = findViewById(R.id.star_rank_top_tabs)
        mRankVP = findViewById(R.id.rank_vp)
        mTabBgView = findViewById(R.id.tab_bg_view)

        mFragmentAdapter = BaseAdaptableFragmentPagerAdapter(supportFragmentManager)
        mRankVP.adapter = mFragmentAdapter

        // The strip is bound to the pager before any titles or pages exist; both are filled in
        // when the tab data arrives.
        mSliderTab.setViewPager(mRankVP)

    }

    private fun initViewModel() {
        mRankViewModel = ViewModelProviders.of(this).get(StarRankViewModel::class.java)
        mRankViewModel.rankTabData.observe(this, object : ResultObserver<SvrStarRankTabBean>() {

            override fun onSuccess(bean: SvrStarRankTabBean) {
                // A nonzero rescode leaves the screen with no tabs or pages and shows no message.
                if (bean.rescode == 0) {
                    // Keeps only the types that have a branch in setupFragment and preserves
                    // server order, so every remaining tab yields exactly one page.
                    mTabList = bean.rankings
                        .filter { it.type == 1 || it.type == 41 || it.type == 51 || it.type == 61 }
                        .toMutableList()

                    val list = ArrayList<String>()
                    for (tab in mTabList) {
                        list.add(tab.title)
                    }
                    mSliderTab.setTitles(list)
                    // Hides the strip and its background when there are zero or one tabs.
                    setTabVisible()

                    setupFragment()
                }
            }

            override fun onError(bean: SvrStarRankTabBean) {
                ToastUtils2.show(R.string.try_again)
            }
        })
        // Loads only after the observer is registered, so the result is delivered to it.
        mRankViewModel.loadRankTabData()
    }

    private fun setTabVisible() {
        if (mTabList.size > 1) {
            mSliderTab.visibility = View.VISIBLE
            mTabBgView.visibility = View.VISIBLE
        } else {
            mSliderTab.visibility = View.GONE
            mTabBgView.visibility = View.GONE
        }
    }

    private fun setupFragment() {

        mTabList.forEachIndexed { index, tab ->
            mAlphaMap[index] = 0f
            when (tab.type) {
                1 -> {
                    val fragment = StarRankingFragment.newInstance(tab, mGift, mStarId, mRid, mRrid)
                    fragment.setScrollListener(mScrollListener, index)
                    mFragmentAdapter.addFragment(FragmentWithTitle(fragment, tab.title))
                }
                41 -> {
                    // Types 41, 51 and 61 use the rid of the first sub-ranking, so their
                    // subRankings must not be empty.
                    val fragment = StarAdvanceRankFragment.newInstance(tab.subRankings[0].rid)
                    fragment.setScrollListener(mScrollListener, index)
                    mFragmentAdapter.addFragment(FragmentWithTitle(fragment, tab.title))
                }
                51 -> {
                    val fragment = StarRiseRankFragment.newInstance(tab.subRankings[0].rid)
                    fragment.setScrollListener(mScrollListener, index)
                    mFragmentAdapter.addFragment(FragmentWithTitle(fragment, tab.title))
                }
                61 -> {
                    val fragment = StarSoarRankFragment.newInstance(tab.subRankings[0].rid, mRrid)
                    fragment.setScrollListener(mScrollListener, index)
                    mFragmentAdapter.addFragment(FragmentWithTitle(fragment, tab.title))
                }
            }

            // The tab whose type equals mType becomes the current page. If several tabs match, the
            // last one wins, and if none match, the pager stays on page 0.
            if (tab.type == mType) {
                mRankVP.currentItem = index
                // Page 0 is logged here because the pager is already on it, so selecting it raises
                // no page change. Other pages are logged by onPageSelected.
                if (index == 0) {
                    EventTracker.track(this, "star_rank_show_count", tab.title)
                }
            }
        }



    }

    private fun initListener() {

        mBackRL.setOnClickListener {
            finish()
        }

        mSearchRL.setOnClickListener {
            val intent = Intent(this, SearchStarActivity::class.java)
            // Tells the search screen where it was opened from.
            intent.putExtra("from", "明星排行榜")
            startActivity(intent)
            EventTracker.track(this@StarRankActivity, "search_btn_clicked", "明星排行榜")
            val builder = EventBuilder.create("search_btn_click")
            builder.put("source", "明星排行榜")
            builder.send()
        }

        mRankVP.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Restores the stored alpha for the page, or 0 if it has none yet.
                mTabBgView.alpha = mAlphaMap[position] ?: 0f
                // Relies on page index equal to tab index, which holds because each filtered tab
                // adds exactly one fragment.
                EventTracker.track(this@StarRankActivity, "star_rank_show_count", mTabList[position].title)
            }
        })
    }

}

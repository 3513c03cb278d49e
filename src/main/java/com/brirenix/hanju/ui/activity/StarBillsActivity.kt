/*
 * Shows a star's bills as two swipeable tabs, gift bills first and fan bills second, each backed
 * by a StarBillsFragment built for the star id taken from the launching intent. onCreate builds
 * the pager and tab strip, adds the fragments, subscribes to the view model's bill data and wires
 * the listeners. The tracked page position decides which fragment the refresh button reloads and
 * whether incoming data may update the header totals.
 */
package com.brirenix.hanju.ui.activity

import android.os.Build
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.WindowUtils
import com.brirenix.hanju.model.bean.FragmentWithTitle
import com.brirenix.hanju.model2.data.bean.BillsPage
import com.brirenix.hanju.model2.lifecycle.StarBillsViewModel
import com.brirenix.hanju.model2.tools.data.DataObserver
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter
import com.brirenix.hanju.ui.fragments.StarBillsFragment
import com.brirenix.hanju.ui.widgets.SlidingTabLayout
import com.ralmeza.common.base.utils.ScreenUtils2
import com.ralmeza.common.base.ui.view.HackyViewPager
import com.bsy.hz.R

class StarBillsActivity : BaseHJFragmentActivity() {

    private lateinit var mBackRL: RelativeLayout
    private lateinit var mRefreshRL: RelativeLayout
    private lateinit var mBillsTab: SlidingTabLayout
    private lateinit var mBillsVP: HackyViewPager
    private lateinit var mAdapter: BaseAdaptableFragmentPagerAdapter
    private lateinit var mFansExpTV: TextView
    private lateinit var mPopularValueTV: TextView

    private var mGiftFragment: StarBillsFragment? = null
    private var mFansExpFragment: StarBillsFragment? = null

    /**
     * Stays -1 when the intent carries no star_id extra, and that value is then passed to both
     * fragments.
     */
    private var mStarId: Int = -1
    /**
     * Starts at 0, the first page added, and changes only when the pager reports a newly selected
     * page.
     */
    private var mCurrentTabPos = 0

    private lateinit var mBillsViewModel: StarBillsViewModel

    private fun initFragment() {
        // Each fragment is created and added only while still null, so a repeated call adds no
        // duplicate page; the gift fragment is added first and so sits at position 0.
        mGiftFragment?: run {
            mGiftFragment = StarBillsFragment.newInstance(mStarId, 1)
            mAdapter.addFragment(FragmentWithTitle(mGiftFragment!!, getString(R.string.gift_bill)))
        }
        mFansExpFragment ?: run {
            mFansExpFragment = StarBillsFragment.newInstance(mStarId, 2)
            mAdapter.addFragment(FragmentWithTitle(mFansExpFragment!!, getString(R.string.fans_bill)))
        }
        // The pages are added after setViewPager ran in initView, so the tab strip is told to pick
        // up the new titles.
        mBillsTab.notifyDataSetChanged()
    }

    private fun initListener() {
        mBackRL.setOnClickListener {
            finish()
        }
        // Reloads only the fragment on the currently selected page, judged by mCurrentTabPos.
        mRefreshRL.setOnClickListener {
            if (isGiftBillsTab()){
                mGiftFragment?.refreshData()
            } else {
                mFansExpFragment?.refreshData()
            }
        }
        mBillsVP.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(p0: Int) {
                mCurrentTabPos = p0
            }
        })
    }

    private fun initView() {
        val toolbar = findViewById<FrameLayout>(R.id.top_fl)
        // From KitKat the toolbar gets top padding equal to the status bar height so its content
        // sits below it; older versions get a solid background colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(0, ScreenUtils2.getStatusBarHeight(this), 0, 0)
        } else {
            toolbar.setBackgroundColor(ColorUtils2.getColor(R.color.bg_color_ff5593_dark_80_ff5593))
        }
        mBackRL = findViewById(R.id.back_rl)
        mRefreshRL = findViewById(R.id.star_bills_refresh_rl)
        mPopularValueTV = findViewById(R.id.popular_value_tv)
        mFansExpTV = findViewById(R.id.fans_exp_tv)
        mBillsTab = findViewById(R.id.bills_tab)
        mBillsVP = findViewById(R.id.bills_vp)
        mAdapter = BaseAdaptableFragmentPagerAdapter(supportFragmentManager)
        mBillsVP.adapter = mAdapter
        // With two pages, a limit of 1 keeps the other page alive, so neither fragment is torn
        // down when switching tabs.
        mBillsVP.offscreenPageLimit = 1
        mBillsTab.setViewPager(mBillsVP)
    }

    private fun initViewModel() {
        mBillsViewModel.billsData.observe(this, object : DataObserver<BillsPage>() {
            override fun onData(pageItem: BillsPage) {
                val bean = pageItem.bean
                // The header totals are only taken from the first page while the gift tab is shown
                if (pageItem.isFirstPage && isGiftBillsTab()
                        && bean.exp != null && bean.pop != null) {
                    mPopularValueTV.text = bean.pop.toString()
                    mFansExpTV.text = bean.exp.toString()
                }
            }
        })
    }

    private fun isGiftBillsTab() = mCurrentTabPos == 0;

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBar(window)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bills_layout)

        mStarId = intent.getIntExtra("star_id", -1)
        mBillsViewModel = ViewModelProviders.of(this).get(StarBillsViewModel::class.java)

        // initView must run before initFragment and initListener because they use the lateinit
        // adapter, tab strip and views it assigns, and the view model must be fetched before
        // initViewModel observes it.
        initView()
        initFragment()
        initViewModel()
        initListener()
    }
}

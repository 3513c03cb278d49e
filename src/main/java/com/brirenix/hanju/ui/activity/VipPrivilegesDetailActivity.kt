/*
 * Shows VIP privilege details as swipeable pages, with a horizontal tab strip kept in step with a
 * HackyViewPager. onCreate sets up the renew button, the tab RecyclerView and the pager, then
 * calls initEvent, which attaches listeners to the adapters and pager created before it. Each
 * onResume asks VipViewModel to load privileges. A successful result is converted and passed to
 * setFragmentData, which rebuilds every page and tab title. Page swipes, tab clicks and reloads
 * all write the shared mCurrentIndex.
 */
package com.brirenix.hanju.ui.activity

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model.bean.FragmentWithTitle
import com.brirenix.hanju.model2.data.parse.PrivilegeDetailConverter
import com.brirenix.hanju.model2.data.parse.PrivilegeDetailForAdapter
import com.brirenix.hanju.model2.data.parse.SvrPrivilegesBean
import com.brirenix.hanju.model2.lifecycle.VipViewModel
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.util.ActivityBackgroundHelper
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tv_library.common.StringUtils
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter
import com.brirenix.hanju.ui.adapters.VipServiceTitleTabAdapter
import com.brirenix.hanju.ui.fragments.VipServiceDetailFragment
import com.ralmeza.common.base.ui.view.HackyViewPager
import com.bsy.hz.R

/**
 * V享详情页面
 */
class VipPrivilegesDetailActivity : BaseHJFragmentActivity() {

    // id of the privilege to show first
    private var mCurrentBid = 0

    /**
     * Position of the shown page, written by swipes, tab clicks and setFragmentData; it is only
     * used as an index after setFragmentData caps it to the page count.
     */
    private var mCurrentIndex = 0
    // ViewModel
    private lateinit var mPrivilegeViewModel: VipViewModel

    // tab LayoutManager
    private lateinit var mTabLayoutManager: LinearLayoutManager
    // tab adapter
    private var mTabAdapter: VipServiceTitleTabAdapter? = null
    // fragment title 绑定关系
    private var mFragmentTitleList = mutableListOf<FragmentWithTitle>()
    // title list
    private var mTitleList = mutableListOf<String>()
    // viewPager adapter
    private var mPageAdapter: BaseAdaptableFragmentPagerAdapter? = null

    // 数据
    private var mDataList: MutableList<PrivilegeDetailForAdapter>? = null


    // UI
    private lateinit var mTabRecyclerView : RecyclerView
    private lateinit var mHackyViewPager : HackyViewPager
    private lateinit var mBackBtn: RelativeLayout
    private lateinit var mRenewButton: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_detail_layout)
        ActivityBackgroundHelper.setBackground(this, R.drawable.pay_background_gradient_shape)
        mPrivilegeViewModel = ViewModelProviders.of(this).get(VipViewModel::class.java)
        // A missing "current_bid" extra gives 0, so a privilege whose bid is 0 is then picked as
        // the first page.
        mCurrentBid = intent.getIntExtra("current_bid", 0)
        mBackBtn = findViewById(R.id.back_rl)
        mBackBtn.setOnClickListener { 
            finish()
        }
        mRenewButton = findViewById(R.id.renew_button)
        initRenewButton()
        initTabRecycler()
        initViewPager()
        // Must follow initTabRecycler and initViewPager: mHackyViewPager is lateinit and would
        // throw, and with mTabAdapter still null the tab click listener would be skipped without
        // error.
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen clears and rebuilds all pages once the
        // data arrives.
        mPrivilegeViewModel.loadPrivilegesData()
    }

    private fun initEvent() {
        mPrivilegeViewModel.privilegesLiveData.observe(this, object : ResultObserver<SvrPrivilegesBean>(){
            override fun onSuccess(data: SvrPrivilegesBean) {
                // A response with a non-zero rescode is dropped with no toast; only onError tells
                // the user to retry.
                if (data.rescode == 0){
                    // 数据转换
                    mDataList = PrivilegeDetailConverter.convert(data.groups)
                    // 设置fragment数据
                    setFragmentData(mDataList)
                }
            }

            override fun onError(bean: SvrPrivilegesBean?) {
                ToastUtils2.show(R.string.try_again)
            }
        })

        mHackyViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(viewPagerIndex: Int) {
                mCurrentIndex = viewPagerIndex
                // Focus is passed to the tab adapter by title text, not position, because tabs
                // hold deduplicated titles and may be fewer than pages.
                val curFragTitle = mPageAdapter?.getPageTitle(viewPagerIndex).toString()
                mTabAdapter?.setFocusIndex(curFragTitle)
            }
        })

        mTabAdapter?.setTabClickListener(object : VipServiceTitleTabAdapter.TabClickListener {
            override fun onTabClicked(tabText: String) {
                // Maps the clicked title to the first page with that title. With page titles [A,
                // B, B, C], clicking B selects index 1. If nothing matches, mCurrentIndex keeps
                // its old value and the pager does not move.
                for ((index, value) in mFragmentTitleList.withIndex()){
                    if (StringUtils.isEqual(value.title, tabText)){
                        mCurrentIndex = index
                        break
                    }
                }
                mHackyViewPager.currentItem = mCurrentIndex
            }
        })

    }

    private fun initRenewButton() {
        mRenewButton.setOnClickListener {
            VipPayActivity.startJump(this@VipPrivilegesDetailActivity, "V享服务详情")
            finish()
        }
        // A status of 0 shows the open-service text; any other value shows the renew text.
        if (UserSession.getVipStatus() == 0){
            mRenewButton.text = DimenUtils.getString(R.string.vip_open_vip_service_button_text)
        } else {
            mRenewButton.text = DimenUtils.getString(R.string.vip_renew_vip_service_button_text)
        }
    }

    private fun initTabRecycler() {
        mTabRecyclerView = findViewById(R.id.tab_recycler)
        mTabAdapter = VipServiceTitleTabAdapter()
        mTabLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mTabRecyclerView.layoutManager = mTabLayoutManager
        mTabRecyclerView.adapter = mTabAdapter
    }

    private fun initViewPager() {
        mHackyViewPager = findViewById(R.id.view_pager)
        mPageAdapter = BaseAdaptableFragmentPagerAdapter(supportFragmentManager)
        mHackyViewPager.adapter = mPageAdapter
        // The margin between pages comes from a dimension resource, truncated to whole pixels.
        mHackyViewPager.pageMargin = DimenUtils.getDimension(R.dimen.px20_750).toInt()
    }

    /**
     * 设置fragment的数据
     * @param list : List<PrivilegeDetailForAdapter>
     * @exception : 当 list == null 抛出异常
     * 每一次数据重新设置之前 会清空所有配置信息
     */
    private fun setFragmentData(list: MutableList<PrivilegeDetailForAdapter>?) {
        // An empty list returns before anything is cleared, so the pages and tabs from the last
        // load stay on screen.
        list ?: throw NullPointerException()
        if (list.isEmpty()) return
        mFragmentTitleList.clear()
        mTitleList.clear()
        mPageAdapter?.removeAll()
        list.forEachIndexed { index, privilegeDetailForAdapter->
            val fragment = VipServiceDetailFragment.newInstance(privilegeDetailForAdapter)
            val title = privilegeDetailForAdapter.title
            val fragmentTitle = FragmentWithTitle(fragment, title)
            // title 映射关系
            mFragmentTitleList.add(fragmentTitle)
            // fragment adapter
            mPageAdapter?.addFragment(fragmentTitle)
            // title adapter
            if (!mTitleList.contains(title)) {
                // Titles are added once each, so two privileges with the same title share a single
                // tab.
                mTitleList.add(title)
            }
            // defined current index
            if (privilegeDetailForAdapter.bid == mCurrentBid){
                // If several items match mCurrentBid, the last one wins. With no match, the index
                // kept from the previous selection is used.
                mCurrentIndex = index
            }
        }
        // Caps an index left over from a longer list. For example, an index of 5 with a new list
        // of 3 items and no bid match becomes 2.
        mCurrentIndex = mCurrentIndex.coerceAtMost(list.size - 1)
        mHackyViewPager.setCurrentItem(mCurrentIndex, false)
        // Titles are set before the focus below, so the focused title is looked up in the new tab
        // list.
        mTabAdapter?.setTitleListData(mTitleList)
        // Indexes mDataList, not the list argument; both hold the same list here because onSuccess
        // assigns mDataList before calling this. mCurrentIndex is always below its size, being
        // either a loop index from this list or the one kept from a previous selection, capped above.
        mDataList?.apply {
            val curPrivilege = get(mCurrentIndex)
            curPrivilege?.apply {
                val tabTitle = this.title
                tabTitle?.let {
                    mTabAdapter?.setFocusIndex(tabTitle)
                }
            }
        }

    }


}

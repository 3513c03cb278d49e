/*
 * Builds the VIP page from eleven child adapters stacked in one vlayout DelegateAdapter. The order
 * of the addAdapter calls in init sets the top-to-bottom order of the sections. Callers reach nine
 * of the children through getters to give them data. The two title adapters have no getters, so
 * their fixed title text is set only when they are created.
 */
package com.brirenix.hanju.ui.adapters

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager

/**
 *
 * desc : V享页面Adapter 代理
 *
 */
class VipDelegateAdapter(layoutManager: VirtualLayoutManager): DelegateAdapter(layoutManager){

    /**
     * Every child is created once with the delegate and kept for its lifetime, so data passed
     * through a getter reaches the same instance that is added below.
     */
    private val mVipLoginAdapter:VipLoginAdapter = VipLoginAdapter()
    private val mVipCardInfoAdapter:VipCardInfoAdapter = VipCardInfoAdapter()
    private val mVipBannerAdapter:VipBannerAdapter = VipBannerAdapter()
    /**
     * Section headers with fixed text, one above the products and one above the privileges grid.
     */
    private val mVipSeriesTitleAdapter:VipCommonTitleAdapter = VipCommonTitleAdapter("V享服务")
    private val mVipProductAdapter:VipProductAdapter =VipProductAdapter()
    private val mVipExplainAdapter:VipExplainAdapter = VipExplainAdapter()
    private val mVipPayAdapter:VipPayAdapter = VipPayAdapter()
    private val mLevelAdapter:VipLevelAdapter = VipLevelAdapter()
    private val mVipPrivilegesTitleAdapter:VipCommonTitleAdapter = VipCommonTitleAdapter("V享特权")
    private val mVipPrivilegesGridAdapter:VipPrivilegesGridAdapter = VipPrivilegesGridAdapter()
    private val mVipAgreementAdapter:VipAgreementAdapter = VipAgreementAdapter()

    /**
     * Adding the children in this order places login first and the agreement last. Moving a line
     * moves that section on screen.
     */
    init {
        addAdapter(mVipLoginAdapter)
        addAdapter(mVipCardInfoAdapter)
        addAdapter(mVipBannerAdapter)
        addAdapter(mVipSeriesTitleAdapter)
        addAdapter(mVipProductAdapter)
        addAdapter(mVipExplainAdapter)
        addAdapter(mVipPayAdapter)
        addAdapter(mLevelAdapter)
        addAdapter(mVipPrivilegesTitleAdapter)
        addAdapter(mVipPrivilegesGridAdapter)
        addAdapter(mVipAgreementAdapter)
    }

    /**
     * Returns the privileges grid adapter, the section that follows the "V享特权" title.
     */
    fun getVipServiceGridAdapter(): VipPrivilegesGridAdapter {
        return mVipPrivilegesGridAdapter
    }


    fun getVipLoginAdapter(): VipLoginAdapter {
        return mVipLoginAdapter
    }

    fun getVipCardInfoAdapter(): VipCardInfoAdapter {
        return mVipCardInfoAdapter
    }

    fun getVipBannerAdapter(): VipBannerAdapter {
        return mVipBannerAdapter
    }

    fun getVipProductAdapter(): VipProductAdapter {
        return mVipProductAdapter
    }

    fun getVipExplainAdapter(): VipExplainAdapter {
        return mVipExplainAdapter
    }
    fun getVipPayAdapter(): VipPayAdapter {
        return mVipPayAdapter
    }

    fun getVipAgreementAdapter(): VipAgreementAdapter {
        return mVipAgreementAdapter
    }
    fun getVipLevelAdapter(): VipLevelAdapter {
        return mLevelAdapter
    }
}

/*
 * Stacks a banner, a hot-category list, a top margin and the inherited video list, and
 * getTopAdapterCount sums the item counts of the first three. setBannerAndCateData fills these top
 * sections from one server result, always replacing the categories and showing the margin only
 * when there is at least one category.
 */
package com.brirenix.hanju.ui.adapters

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideo

class HotCategoryVideoDelegateAdapter(
        manager: VirtualLayoutManager,
        cid: Int,
        tabTitle: String)
    : BaseHotCategoryVideoDelegateAdapter(manager, cid, tabTitle) {

    private val mRecommendBannerAdapter = object : RecommendBannerAdapter(3) {
        // Tags banner items with the tab title, so a tab titled "Music" yields "视频_Music_banner".
        override fun getRecommendHotVideoPageSource(positionType: Int): String {
            return "视频_${tabTitle}_banner"
        }
    }
    private val mHotCateAdapter = RecommendHotCateAdapter()
    private val mTopMarginAdapter = HotVideoTopMarginAdapter()

    init {
        addAdapter(mRecommendBannerAdapter)
        addAdapter(mHotCateAdapter)
        addAdapter(mTopMarginAdapter)
        addAdapter(mHotCategoryVideoAdapter)
    }

    override fun getTopAdapterCount(): Int {
        return mRecommendBannerAdapter.itemCount + mHotCateAdapter.itemCount + mTopMarginAdapter.itemCount
    }

    fun setBannerAndCateData(recommendHotVideo: SvrRecommendHotVideo) {
        // A null banner list keeps whatever banners were set before.
        if (recommendHotVideo.banners != null) {
            mRecommendBannerAdapter.setData(recommendHotVideo.banners, null, null)
        }

        mHotCateAdapter.setHotCates(recommendHotVideo.subs)
        // A null subs list counts as size 0, which hides the margin.
        mTopMarginAdapter.setShow((recommendHotVideo.subs?.size ?: 0) > 0)
    }
}

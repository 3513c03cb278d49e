/*
 * A FrameLayout that shows server products in a vertically paging, auto-advancing banner, with a
 * page indicator and a close button. setProductBannerData sizes the background and margins from
 * the product count, groups products two per page into bannerList, hands the pages to the adapter,
 * registers the page listener and starts auto-run; releaseView removes the listener and stops
 * auto-run. Clicks and page selections go to OnProductAdvertCallback and fire tracking events,
 * each at most once per product object through flags stored on SvrProduct.
 */
package com.brirenix.hanju.media.productad.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.media.productad.adapters.ProductBannerAdapter
import com.brirenix.hanju.media.productad.bean.ProductBannerInfo
import com.brirenix.hanju.media.productad.bean.SvrProduct
import com.brirenix.hanju.rvbanner.RVBannerLayoutManager
import com.brirenix.hanju.rvbanner.RVBannerPager
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R

class ProductBannerView : FrameLayout {

    private var bannerPager: RVBannerPager? = null
    private var circleIndexView: ProductCircleIndexView? = null
    private var layoutManager: RVBannerLayoutManager? = null
    private var adapter: ProductBannerAdapter? = null
    private var closeIcon: ImageView? = null
    private var callBack: OnProductAdvertCallback? = null
    private var bgView: View? = null

    /**
     * Pages built from the latest data; the same list instance is cleared and refilled on each
     * call, and that instance is what the adapter receives.
     */
    private var bannerList = ArrayList<ProductBannerInfo>()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    fun setCallBack(callback: OnProductAdvertCallback?) {
        this.callBack = callback
    }

    /**
     * Layout is adjusted first, then pages are built, so the indicator count below matches the new
     * data; the indicator and pager are both reset to the first page.
     */
    fun setProductBannerData(data: ArrayList<SvrProduct>?) {
        adjustParams(data)
        adjustBannerData(data)
        adapter?.submitList(bannerList)
        circleIndexView?.setPageCount(bannerList.size)
        circleIndexView?.setCurrentIndex(0)
        bannerPager?.addOnPageChangeListener(pagerChangeListener)
        bannerPager?.setCurrentItem(0)
        bannerPager?.setAutoRun(true)
    }

    /**
     * Example: 5 products give pages [0,2), [2,4) and [4,5), so 3 pages with the last holding one
     * product; null or empty input leaves no pages.
     */
    private fun adjustBannerData(banners: ArrayList<SvrProduct>?) {
        bannerList.clear()
        if (banners == null) {
            return
        }
        var pageIndex = 0
        while (pageIndex < banners.size) {
            // Clamps the last page so subList never reads past the end when the count is odd.
            var endSize = pageIndex + 2
            if (endSize > banners.size) {
                endSize = banners.size
            }
            // subList is a view over the caller's list, so pages see the same SvrProduct objects
            // whose flags are updated later.
            val pageData = ProductBannerInfo(banners.subList(pageIndex, endSize))
            bannerList.add(pageData)
            pageIndex += 2
        }
    }

    private fun initView() {
        val root = LayoutInflater.from(context).inflate(R.layout.product_banner_view, this)
        root.run {
            bgView = findViewById(R.id.product_banner_bg_view)
            bannerPager = findViewById(R.id.product_banner_rv)
            circleIndexView = findViewById(R.id.product_circle_index_view)
            closeIcon = findViewById(R.id.product_banner_close_iv)
        }
        adapter = ProductBannerAdapter(bannerPager)
        layoutManager = RVBannerLayoutManager(context, RecyclerView.VERTICAL)
        // Each page gets a 15000 ms display time before auto-run advances.
        bannerPager?.setDisplayTime(15000L)
        bannerPager?.setLayoutManager(layoutManager)
        bannerPager?.setBannerAdapter(adapter)
        adapter?.setItemClickListener(object : ItemClickListener<SvrProduct> {
            override fun onItemClicked(item: SvrProduct) {
                callBack?.onProductClick(item)
                // Every click goes to the callback, but the click event is tracked only the first
                // time per product object, because isClicked stays set on the item.
                if (!item.isClicked) {
                    EventTracker.track(MyApplication.getInstance(), "youxuan_player_product_click")
                    item.isClicked = true
                }
            }
        })
        closeIcon?.setOnClickListener {
            callBack?.onCloseClick()
        }
    }

    fun releaseView() {
        bannerPager?.removeOnPageChangeListener(pagerChangeListener)
        bannerPager?.setAutoRun(false)
    }

    /**
     * Sizes count products, not pages: 0 or 1 product gets the short background, 2 or more get the
     * tall one; up to 2 products (a single page) get equal margins and no indicator, 3 or more get
     * uneven margins and a visible indicator.
     */
    private fun adjustParams(banners: ArrayList<SvrProduct>?) {
        if (banners == null) {
            return
        }
        // Without layout params on the background the method returns here, so the pager margins
        // and indicator visibility are left unchanged too.
        val layoutParams = (bgView?.layoutParams) ?: return
        if (banners.size <= 1) {
            layoutParams.height = DimenUtils.getDimension(R.dimen.px250_750).toInt()
        } else {
            layoutParams.height = DimenUtils.getDimension(R.dimen.px400_750).toInt()
        }
        bgView?.layoutParams = layoutParams
        (bannerPager?.layoutParams as? ViewGroup.MarginLayoutParams)?.run{
            if (banners.size <= 2) {
                leftMargin = DimenUtils.getDimension(R.dimen.px15_750).toInt()
                rightMargin = DimenUtils.getDimension(R.dimen.px15_750).toInt()
                // 如果只有一到两个条目，隐藏页码指示view
                circleIndexView?.visibility = View.GONE
            } else {
                leftMargin = DimenUtils.getDimension(R.dimen.px8_750).toInt()
                rightMargin = DimenUtils.getDimension(R.dimen.px22_750).toInt()
                circleIndexView?.visibility = View.VISIBLE
            }
            // Reassigning the params makes the new margins take effect.
            bannerPager?.layoutParams = this
        }
    }

    private val pagerChangeListener = object : RVBannerPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int) {
            circleIndexView?.setCurrentIndex(position)
        }

        override fun onPageSelected(position: Int) {
            circleIndexView?.setCurrentIndex(position)

            // Skips positions outside the current pages, such as after new data has shrunk the
            // list.
            if (bannerList.size <= position || position < 0) {
                return
            }
            bannerList[position].products.forEach{
                // The show event fires once per product object; isDisplay keeps revisits from
                // counting again.
                if (!it.isDisplay) {
                    EventTracker.track(MyApplication.getInstance(), "youxuan_player_product_show")
                    it.isDisplay = true
                }
            }
        }
    }

    /**
     * Implemented by the host to react to a product tap or to the close icon.
     */
    interface OnProductAdvertCallback {
        fun onProductClick(item: SvrProduct)
        fun onCloseClick()
    }

    companion object
}

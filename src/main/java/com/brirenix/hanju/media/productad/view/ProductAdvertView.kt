/*
 * Shows a product banner and a product detail panel on top of a video, and keeps the container
 * visible while either panel is up. showBannerView copies the promotion's products, sets
 * lastShowTime to -1 and registers this view as the banner's callback. Clicking a product opens
 * the detail panel with a comma-joined spuId list and the clicked index, then notifies the bound
 * video view. Two observed flags call updateViewVisible whenever a panel is shown or hidden.
 * changeVideo hides both panels and runs on close, release and detach.
 */
package com.brirenix.hanju.media.productad.view

import android.content.Context
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.config.ConfigSwitch
import com.brirenix.hanju.media.implement.KVideoView
import com.brirenix.hanju.media.productad.bean.SvrProduct
import com.brirenix.hanju.media.productad.bean.SvrPromotion
import com.brirenix.hanju.media.tools.ActivityWindowHelper
import com.bsy.hz.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ProductAdvertView : FrameLayout, ProductBannerView.OnProductAdvertCallback,
    ProductDetailView.OnCloseCallBack {

    /**
     * Holds -1 while the banner is showing, the uptime in milliseconds of the last banner hide, or
     * 0 after releaseView.
     */
    private var lastShowTime: Long = 0

    private var bannerView: ProductBannerView? = null

    private var detailView: ProductDetailView? = null

    private var videoView: KVideoView? = null

    private var svrPromotion: SvrPromotion? = null

    /**
     * Every assignment, even one to the same value, runs afterChange, so container visibility is
     * recomputed on each show or hide.
     */
    private var bannerVisible by BannerVisibleObserver(this)

    private var detailVisible by DetailVisibleObserver(this)

    private val productsList = ArrayList<SvrProduct>()

    private class BannerVisibleObserver(private val view: ProductAdvertView) :
        ObservableProperty<Boolean>(false) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            view.updateViewVisible()
        }

    }

    private class DetailVisibleObserver(private val view: ProductAdvertView) :
        ObservableProperty<Boolean>(false) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            view.updateViewVisible()
        }

    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?,
                defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    override fun onCloseClick() {
        changeVideo()
    }

    override fun onProductClick(svrProduct: SvrProduct) {
        // The index is the clicked product's position in productsList, which has the same order as
        // the joined spuId string.
        showDetailView(getAllProductSpuIds(), findClickProductIndex(svrProduct))
        videoView?.onProductSelected()
    }

    override fun onDetailClose() {
        hideDetailView()
    }

    fun releaseView(){
        changeVideo()
        // This runs after changeVideo, so it overwrites the hide time that hideBannerView just
        // recorded.
        lastShowTime = 0
    }

    fun hideBannerView() {
        lastShowTime = SystemClock.uptimeMillis()
        bannerView?.releaseView()
        bannerView?.setCallBack(null)
        bannerView?.visibility = View.GONE
        bannerVisible = false
        svrPromotion?.show = false
    }

    fun hideDetailView() {
        detailView?.callBack = null
        detailView?.visibility = View.GONE
        detailVisible = false
    }

    fun changeVideo() {
        hideBannerView()
        hideDetailView()
    }

    fun getLastShowTime(): Long {
        return lastShowTime
    }

    /**
     * Both panels are hidden and their callbacks cleared before the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        changeVideo()
        super.onDetachedFromWindow()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.product_advert_layout, this)
        bannerView = findViewById(R.id.product_banner_view)
        detailView = findViewById(R.id.product_detail_view)

        // 调整下banner的左margin
        bannerView?.let {
            adjustBannerLeftMargin(it)
        }
    }

    private fun getAllProductSpuIds(): String {
        val spuIds = SpannableStringBuilder()
        // For example, spuIds "a" and "b" give "a,b". An empty list gives an empty string.
        for ((index, value) in productsList.withIndex()) {
            if (index == 0) {
                spuIds.append(value.spuId)
            } else {
                spuIds.append("," + value.spuId)
            }
        }
        return spuIds.toString()
    }

    private fun updateViewVisible() {
        if (!bannerVisible && !detailVisible) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
        }
    }

    fun bindVideoView(videoView: KVideoView?) {
        this.videoView = videoView
    }

    private fun findClickProductIndex(product: SvrProduct?): Int {
        for ((index, value) in productsList.withIndex()) {
            // TextUtils.equals treats two nulls as equal. If nothing matches, the method returns
            // 0, so the detail panel opens at the first product.
            if (TextUtils.equals(value.spuId, product?.spuId)) {
                return index
            }
        }
        return 0
    }

    private fun adjustBannerLeftMargin(bannerView: View) {
        // When the switch is off, the margin comes from a dimension resource. When it is on, it
        // uses the status bar height.
        val leftMargin = if (!ConfigSwitch.isEnabled()) {
            DimenUtils.getDimension(R.dimen.px30_750).toInt()
        } else {
            ActivityWindowHelper.getStatusBarHeight(bannerView.context)
        }
        (bannerView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            setMargins(leftMargin, 0, 0, 0)
            bannerView.layoutParams = this
        }
    }

    fun showBannerView(svrPromotion: SvrPromotion?) {
        // The list is cleared first, so a null promotion or null product list leaves the banner
        // empty.
        productsList.clear()
        svrPromotion?.products?.let {
            productsList.addAll(it)
        }
        this.svrPromotion = svrPromotion
        // The -1 marks the banner as showing, which updateStyle checks.
        lastShowTime = -1
        bannerView?.setProductBannerData(productsList)
        bannerView?.visibility = View.VISIBLE
        bannerView?.setCallBack(this)
        bannerVisible = true
    }

    private fun showDetailView(spuIds: String, defPosition: Int) {
        detailView?.callBack = this
        detailView?.showDetail(spuIds, defPosition)
        detailView?.visibility = VISIBLE
        detailVisible = true
     }

    fun updateStyle(style: Int) {
        // The view becomes visible only for style 1 while the banner is showing. This sets
        // visibility directly, so the next flag change recomputes it from the panel flags.
        if (style == 1 && lastShowTime == -1L) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }

    companion object
}

/*
 * Feeds the pages of a product banner pager. submitList replaces the held pages and asks the pager
 * to redraw; onCreateView inflates one page layout; onBindViewHolder fills that page's two text
 * slots with the ids of its first and second products. A slot that has no product is hidden and
 * loses its click handler, so a reused page never keeps a stale product. A tap hands the product
 * to whichever listener is set when the tap happens.
 */
package com.brirenix.hanju.media.productad.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brirenix.hanju.media.productad.bean.ProductBannerInfo
import com.brirenix.hanju.media.productad.bean.SvrProduct
import com.brirenix.hanju.rvbanner.RVBannerAdapter
import com.brirenix.hanju.rvbanner.RVBannerPager
import com.brirenix.hanju.rvbanner.RVBannerViewHolder
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.bsy.hz.R

/**
 * The product banner's pages: each page shows its one or two products; a tap on one hands the
 * product to the click listener.
 */
class ProductBannerAdapter(bannerPager: RVBannerPager?) : RVBannerAdapter<RVBannerViewHolder>() {

    /**
     * The adapter's own list of pages: submitList copies the given items into it, so later changes
     * to the caller's list don't alter the page count.
     */
    private val mBannerList = ArrayList<ProductBannerInfo>()
    private val mBannerPager: RVBannerPager? = bannerPager
    private var mItemClickListener: ItemClickListener<SvrProduct>? = null

    fun submitList(list: List<ProductBannerInfo>) {
        mBannerList.clear()
        mBannerList.addAll(list)
        // With a null pager the list still changes, but nothing is told to redraw.
        mBannerPager?.notifyDataSetChanged()
    }

    fun setItemClickListener(listener: ItemClickListener<SvrProduct>?) {
        mItemClickListener = listener
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RVBannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_product_banner, parent, false)
        return RVBannerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RVBannerViewHolder, position: Int) {
        val products = mBannerList[position].products
        // getOrNull turns a missing product into null, which bindProduct hides: a page with [A]
        // shows A in the first slot and hides the second. A third product or more on one page is
        // never shown.
        bindProduct(holder.getView(R.id.product_banner_first_tv), products.getOrNull(0))
        bindProduct(holder.getView(R.id.product_banner_second_tv), products.getOrNull(1))
    }

    private fun bindProduct(textView: TextView, product: SvrProduct?) {
        if (product == null) {
            textView.visibility = View.GONE
            textView.setOnClickListener(null)
            return
        }
        textView.visibility = View.VISIBLE
        textView.text = product.spuId
        textView.setOnClickListener { mItemClickListener?.onItemClicked(product) }
    }

    override fun getItemCount(): Int = mBannerList.size
}

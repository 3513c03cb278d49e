/*
 * Shows a list of products in a RecyclerView and highlights one of them as selected.
 * setProductList replaces the list and sets the starting selection. Tapping a row moves the
 * selection, reports the product to the listener and redraws the list. The selected index and pid
 * are kept on the adapter, and every view holder reads and writes them.
 */
package com.brirenix.hanju.ui.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.model2.data.parse.Products
import com.brirenix.hanju.tv_library.common.StringUtils
import com.bsy.hz.R
import com.bumptech.glide.Glide

class VipProductDetailAdapter: RecyclerView.Adapter<VipProductDetailAdapter.ProductDetailViewHolder>() {

    private var mClickListener: ProductItemClickListener? = null
    /**
     * Index of the highlighted row; bindData compares each position with it to choose the
     * background.
     */
    private var mWitchPackage = 0
    private val mProductList = mutableListOf<Products>()
    /**
     * Stays empty until setProductList gets a non-empty list, so getSelectedPid returns an empty
     * string before then.
     */
    private var mSelectedProductPid = ""

    override fun getItemCount(): Int {
        return mProductList.size
    }

    fun getSelectedPid(): String {
        return mSelectedProductPid
    }

    fun setProductItemClickListener(listener: ProductItemClickListener) {
        mClickListener = listener
    }

    /**
     * When the list is non-empty, focusIndex must be a valid index into it, or list[focusIndex]
     * throws; for example, focusIndex 3 with three items fails. An empty list keeps the previous
     * pid.
     */
    fun setProductList(list: List<Products>, focusIndex: Int) {
        mProductList.clear()
        mProductList.addAll(list)
        mWitchPackage = focusIndex
        if (list.isNotEmpty()) {
            mSelectedProductPid = list[mWitchPackage].pid
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ProductDetailViewHolder, position: Int) {
        holder.bindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductDetailViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.vip_package_detail_layout, parent,
            false)
        return ProductDetailViewHolder(view)
    }

    inner class ProductDetailViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val background = itemView.findViewById<View>(R.id.package_background)
        private val cornerImage = itemView.findViewById<ImageView>(R.id.vip_corner_background)
        private val vipPackageName = itemView.findViewById<TextView>(R.id.vip_package_explain)
        private val discountPrice = itemView.findViewById<TextView>(R.id.discount_price_num)
        private val originPrice = itemView.findViewById<TextView>(R.id.origin_price)

        @SuppressLint("SetTextI18n")
        fun bindData(position: Int) {
            val context = itemView.context
            val product = mProductList[position]

            // Both branches set a drawable because recycled holders may still show the other
            // state.
            if (mWitchPackage == position) {
                background.background = ContextCompat.getDrawable(context, R.drawable.vip_package_selected_background)
            } else {
                background.background = ContextCompat.getDrawable(context, R.drawable.vip_package_unselect_background)
            }

            vipPackageName.text = product.name
            val mark = product.mark
            // The mark value is passed to Glide as the image source; the corner image is hidden
            // when mark is empty.
            if (StringUtils.isEmpty(mark)) {
                cornerImage.visibility = View.GONE
            } else {
                cornerImage.visibility = View.VISIBLE
                Glide.with(context).load(mark).into(cornerImage)
            }

            discountPrice.text = product.discountPrice
            originPrice.text = "¥${product.facePrice}"

            // The handler captures the position and product from this bind; they are refreshed on
            // the next bind.
            itemView.setOnClickListener {
                mWitchPackage = position
                mClickListener?.onProductSelected(mWitchPackage, product.name, product.description,
                    product.discountPrice)
                mSelectedProductPid = product.pid
                // Rebinds every row so the previously selected row loses its highlight.
                notifyDataSetChanged()
            }
        }
    }

    fun interface ProductItemClickListener {
        fun onProductSelected(selectedPosition: Int, name: String, description: String, discountPrice: String)
    }
}

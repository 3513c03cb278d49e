/*
 * Wraps a whole horizontal product list in one vlayout row. This outer adapter holds the products
 * and the focused index, and its view holder hosts a horizontal RecyclerView that shows a single
 * VipProductDetailAdapter. setProductData replaces the list and triggers a rebind, which passes
 * the list and mFocusIndex down to the inner adapter. Selections reported by the inner adapter
 * update mFocusIndex, so a later rebind keeps the same item focused, and they are passed on to the
 * registered ProductItemClickCallback.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.model2.data.parse.Products
import com.bsy.hz.R

class VipProductAdapter : DelegateAdapter.Adapter<VipProductAdapter.ProductViewHolder>() {

    private val mVipPackageList: MutableList<Products> = ArrayList()
    /**
     * Created once with the outer adapter, so every view holder attaches this same instance.
     */
    private val mVipProductDetailAdapter: VipProductDetailAdapter = VipProductDetailAdapter()
    private var mFocusIndex: Int = 0
    private var mProductItemClickCallback: ProductItemClickCallback? = null

    // A single row hosts the whole horizontal product list
    override fun getItemCount(): Int {
        return if (mVipPackageList.size == 0) 0 else 1
    }

    fun getSelectedPid(): String {
        return mVipProductDetailAdapter.getSelectedPid()
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    fun setProductData(list: List<Products>, focusIndex: Int) {
        mVipPackageList.clear()
        mVipPackageList.addAll(list)
        // A negative focusIndex keeps the earlier focus; for example, passing -1 after the user
        // chose index 2 keeps 2.
        if (focusIndex >= 0) {
            mFocusIndex = focusIndex
        }
        notifyDataSetChanged()
    }

    fun setProductItemClickCallback(callback: ProductItemClickCallback) {
        mProductItemClickCallback = callback
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        // The position is ignored because there is at most one row, and it always carries the full
        // list.
        holder.bindData(mVipPackageList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.vip_package_layout, parent, false)
        return ProductViewHolder(view)
    }

    interface ProductItemClickCallback {
        fun onItemSelected(title: String, description: String, discountPrice: String)
    }

    inner class ProductViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val recyclerView: RecyclerView = itemView.findViewById(R.id.package_recycler)
        private val layoutManager: LinearLayoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)

        init {
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = mVipProductDetailAdapter
            mVipProductDetailAdapter.setProductItemClickListener(object : VipProductDetailAdapter.ProductItemClickListener {
                override fun onProductSelected(index: Int, title: String, description: String, discountPrice: String) {
                    mFocusIndex = index
                    // The callback is optional; if none is set, only mFocusIndex changes.
                    mProductItemClickCallback?.onItemSelected(title, description, discountPrice)
                }
            })
        }

        fun bindData(list: List<Products>) {
            // The remembered focus goes along with the list, so new data does not reset the
            // selection unless setProductData changed it.
            mVipProductDetailAdapter.setProductList(list, mFocusIndex)
        }
    }
}

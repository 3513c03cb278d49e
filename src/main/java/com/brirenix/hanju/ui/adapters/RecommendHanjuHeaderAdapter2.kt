/*
 * Shows at most one header row in a vlayout list, holding a horizontally scrolling list of
 * categories. setShowState stores a visibility flag and a copy of the categories, then refreshes.
 * getItemCount turns that state into zero or one row. On each bind, the row's nested
 * SingleCateAdapter is handed the stored list.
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
import com.brirenix.hanju.model.db.Cates
import com.bsy.hz.R

class RecommendHanjuHeaderAdapter2 : DelegateAdapter.Adapter<RecommendHanjuHeaderAdapter2.HeaderViewHolder>() {

    private var mIsShow = false
    private var mCateData: ArrayList<Cates> = ArrayList()

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    fun setShowState(isShow: Boolean, cateList: ArrayList<Cates>?) {
        mIsShow = isShow
        // Clearing and then copying means later changes to the caller's list don't reach this
        // adapter. A null list leaves it empty, which hides the header.
        mCateData.clear()
        cateList?.let { mCateData.addAll(it) }
        notifyDataSetChanged()
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val recyclerView = itemView.findViewById<RecyclerView>(R.id.hanju_tab_header)
        private val adapter = SingleCateAdapter()

        fun bindView() {
            // The layout manager and adapter are attached on every bind, so a recycled holder
            // always shows the latest mCateData.
            recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = adapter
            adapter.setData(mCateData)
        }
    }

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        holder.bindView()
    }

    override fun getItemCount(): Int {
        // The header needs both the flag and data, e.g. isShow true with an empty list gives 0
        // rows, not an empty strip.
        return if (mIsShow && mCateData.isNotEmpty()) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.recommend_hanju_header_layout_2, parent, false)
        return HeaderViewHolder(view)
    }
}

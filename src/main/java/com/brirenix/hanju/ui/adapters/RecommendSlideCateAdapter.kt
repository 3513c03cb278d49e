/*
 * Shows a filtered list of categories as a single horizontally scrolling row inside a vlayout
 * DelegateAdapter. setCates keeps only the categories that CateDataHelper.shouldShow accepts and
 * stores them in mData. Binding the one row hands mData to the shared inner SlideCateAdapter,
 * which draws the individual categories.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.model.db.Cates
import com.brirenix.hanju.logic.cate.CateDataHelper
import com.brirenix.hanju.ui.widgets.HorizontalRecyclerView
import com.bsy.hz.R

class RecommendSlideCateAdapter : DelegateAdapter.Adapter<RecommendSlideCateAdapter.SlideViewHolder>() {

    /**
     * Holds only the filtered categories; it starts empty, so the row is hidden until setCates
     * supplies at least one visible category.
     */
    private var mData: List<Cates> = ArrayList()

    /**
     * One inner adapter instance, attached to the holder's RecyclerView in the holder's init and
     * refilled on each bind.
     */
    private var mSlideAdapter: SlideCateAdapter = SlideCateAdapter()

    override fun onCreateLayoutHelper(): LayoutHelper {
        // SingleLayoutHelper lays out one full-width item, matching the count of zero or one
        // below.
        return SingleLayoutHelper()
    }

    // A single slide row, shown only when there is data
    override fun getItemCount(): Int {
        return Math.min(1, mData.size)
    }

    override fun onBindViewHolder(holder: SlideViewHolder, position: Int) {
        holder.setView()
    }

    fun setCates(list : List<Cates>?) {
        // A null or empty list returns early, so mData keeps its previous contents and no refresh
        // happens.
        if (list == null || list.isEmpty()) {
            return
        }
        val showCates: MutableList<Cates> = ArrayList()
        for (cate in list) {
            if (CateDataHelper.shouldShow(cate)) {
                showCates.add(cate)
            }
        }
        // If every category is filtered out, mData becomes empty and getItemCount drops to 0,
        // removing the row.
        mData = showCates
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlideViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recommend_horizontal_slide_cate, parent, false)
        return SlideViewHolder(itemView)
    }

    inner class SlideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val cateRV: HorizontalRecyclerView = itemView.findViewById(R.id.horizontal_rv)

        init {
            val layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            layoutManager.layoutDecoratedWithMargins(itemView, 100, 0, 100, 0)
            cateRV.layoutManager = layoutManager
            cateRV.adapter = mSlideAdapter
        }

        fun setView() {
            // Reads the outer mData at bind time, so notifyDataSetChanged in setCates leads to a
            // rebind that pushes the new list into the slide adapter.
            mSlideAdapter.setCates(mData)
        }
    }
}

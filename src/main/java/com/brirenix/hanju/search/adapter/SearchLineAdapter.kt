/*
 * A vlayout section that holds either no rows or one divider row. setShow flips the flag and
 * redraws, and the row count follows the flag.
 */
package com.brirenix.hanju.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.bsy.hz.R

/**
 * A divider line between two sections of the 综合 result; shown only when setShow(true).
 */
class SearchLineAdapter : DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {

    private var mShow = false

    override fun onCreateLayoutHelper(): LayoutHelper = SingleLayoutHelper()

    /**
     * With mShow false the section has no rows, so the divider takes no space at all.
     */
    override fun getItemCount(): Int = if (mShow) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_search_line_layout, parent, false)
        // An anonymous holder is enough, since the row keeps no views.
        return object : RecyclerView.ViewHolder(itemView) {}
    }

    /**
     * There is nothing to bind; the inflated line layout is shown as it is.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

    fun setShow(show: Boolean) {
        mShow = show
        notifyDataSetChanged()
    }
}

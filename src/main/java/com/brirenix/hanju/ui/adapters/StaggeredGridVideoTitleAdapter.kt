/*
 * Gives a vlayout page one fixed title row whose layout holds no data, so binding has nothing to
 * fill. The caller turns the row on or off with setShow, which redraws. The row count is 1 while
 * shown and 0 otherwise.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.bsy.hz.R

/**
 * The title row above the recommend page's video grid; shown only while the grid has items.
 */
class StaggeredGridVideoTitleAdapter : DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {

    private var mShow = false

    fun setShow(show: Boolean) {
        mShow = show
        notifyDataSetChanged()
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return SingleLayoutHelper()
    }

    override fun getItemCount(): Int {
        return if (mShow) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.star_fragment_hot_video_title_layout, parent, false)
        // An anonymous holder is enough, because nothing in the row is looked up or changed after
        // inflation.
        return object : RecyclerView.ViewHolder(itemView) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }
}

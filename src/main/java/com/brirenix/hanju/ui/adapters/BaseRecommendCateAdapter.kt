/*
 * Lays out category entries, each an icon over a name, in a vlayout grid of up to five columns.
 * Subclasses fill mData and supply the icon, name and click action for a position. Each bind first
 * sizes the entry by the number of entries, then loads the icon with Glide and sets the name.
 * Clicks go to onItemClick first and are then reported to the Sensors analytics helper.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.brirenix.hanju.common.DisplayUtils
import com.bumptech.glide.Glide
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * A row of category entries (icon over name) in a vlayout list; subclasses say what each entry
 * shows and where a click goes.
 */
abstract class BaseRecommendCateAdapter<T> : DelegateAdapter.Adapter<BaseRecommendCateAdapter<T>.CateViewHolder>() {
    protected var mData: List<T> = ArrayList()

    abstract fun getRealIcon(position: Int): Any?

    abstract fun getRealName(position: Int): String?

    abstract fun onItemClick(view: View, position: Int)

    /** Sizes an entry so that all entries share the row. */
    open fun adjustParams(view: View) {
        // The column count is the entry count clamped to 1..MAX_SPAN. For example, 0 entries
        // measure as 1 column, 3 as 3, and 8 as 5.
        DisplayUtils.measure(Math.min(Math.max(mData.size, 1), MAX_SPAN), view, view.context)
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        // Entries beyond five wrap onto further rows of five.
        val helper = GridLayoutHelper(MAX_SPAN)
        helper.setAutoExpand(false)
        return helper
    }

    override fun getItemCount(): Int = mData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CateViewHolder {
        return CateViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.hanju_tab_cate_item_layout, parent, false))
    }

    override fun onBindViewHolder(holder: CateViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class CateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mIcon: ImageView = itemView.findViewById(R.id.cate_image)
        private val mName: TextView = itemView.findViewById(R.id.cate_name)

        fun bind(position: Int) {
            adjustParams(itemView)
            Glide.with(mIcon.context).load(getRealIcon(position)).into(mIcon)
            mName.text = getRealName(position)
            itemView.setOnClickListener {
                // position is the one captured when the row was bound.
                onItemClick(it, position)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    companion object {
        private const val MAX_SPAN = 5
    }
}

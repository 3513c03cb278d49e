/*
 * Draws a row of sub-ranking tabs: the selected tab uses the theme colour and the others use the
 * title colour. bindSelectPos only stores the selection, so it shows on the next redraw, such as
 * the one setData triggers when it swaps the tab list. Clicking a different tab moves the
 * selection, recolours every tab and passes that tab's rid to the listener.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.model2.data.parse.SvrStarRankSubTab
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * The sub-rankings of the star ranking (one tab each); a click selects the tab and reports its rid.
 */
class StarSubRankTabAdapter : RecyclerView.Adapter<StarSubRankTabAdapter.TabViewHolder>() {
    private var mTabs: List<SvrStarRankSubTab> = ArrayList()
    private var mSelectPos = 0
    private var mListener: ItemClickListener<Int>? = null

    /**
     * Returns the adapter so the call can be chained. No redraw happens here.
     */
    fun bindSelectPos(pos: Int): StarSubRankTabAdapter {
        mSelectPos = pos
        return this
    }

    fun setData(tabs: List<SvrStarRankSubTab>?) {
        // A null list becomes an empty one, which gives zero tabs.
        mTabs = tabs ?: ArrayList()
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemClickListener<Int>?) {
        mListener = listener
    }

    override fun getItemCount(): Int = mTabs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        return TabViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_star_sub_rank_tab, parent, false))
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        holder.setView(position)
    }

    inner class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mTitleTV: TextView = itemView.findViewById(R.id.title_tv)

        fun setView(position: Int) {
            val tab = mTabs[position]
            mTitleTV.text = tab.title
            mTitleTV.setTextColor(ColorUtils2.getColor(if (position == mSelectPos)
                R.color.selected_theme_color else R.color.title1_color_000000_dark_cccccc))
            itemView.setOnClickListener {
                // A click on the tab that is already selected only reports the click to the
                // tracking helper and does not call the listener again.
                if (position != mSelectPos) {
                    mSelectPos = position
                    notifyDataSetChanged()
                    // position was captured at bind time. The full redraw just above rebinds every
                    // row, so each captured position matches the tab it shows.
                    mListener?.onItemClicked(tab.rid)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }
}

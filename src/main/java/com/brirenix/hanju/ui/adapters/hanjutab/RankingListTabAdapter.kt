/*
 * Shows the ranking categories as a row of tabs and draws the selected tab with a visible
 * indicator, a larger size, a darker color and bold text. Selection is stored in each
 * SeriesRankReg's isSelected flag, so the item objects passed to setTabData are changed in place.
 * A tap that passes the 500 ms throttle first reports the position to the tab listener, then makes
 * that tab the only selected one and redraws every tab.
 */
package com.brirenix.hanju.ui.adapters.hanjutab

import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.seriesRank.model.bean.SeriesRankReg
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.bsy.hz.R

/**
 * @desc：排行榜的 Tab页 适配器
 */
class RankingListTabAdapter : RecyclerView.Adapter<RankingListTabAdapter.TabViewHolder>() {

    private var mList = mutableListOf<SeriesRankReg>()
    private var mTabListener: ItemClickListener<Int>? = null

    /**
     * Clears every flag and then sets one, so exactly one tab is selected afterwards. selectedPos
     * must be a valid index into mList.
     */
    private fun setSelectedPos(selectedPos: Int) {
        mList.forEach { it.isSelected = false }
        mList[selectedPos].isSelected = true
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        return TabViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_ranking_list_tab, parent, false))
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        holder.setViews(position)
    }

    /**
     * Selection is not reset here, so the tabs show whatever isSelected values the incoming items
     * already carry. A null or empty list clears all tabs.
     */
    fun setTabData(list: List<SeriesRankReg>?) {
        mList.clear()
        list?.let {
            if (list.isNotEmpty()) {
                mList.addAll(list)
            }
        }
        notifyDataSetChanged()
    }

    fun setTabListener(tabListener: ItemClickListener<Int>?) {
        mTabListener = tabListener
    }

    inner class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mTabNameTV: TextView = itemView.findViewById(R.id.ranking_list_tab_name_tv)
        private val mTabIndicator: View = itemView.findViewById(R.id.ranking_list_tab_indicator)

        fun setViews(position: Int) {
            val rankingItem = mList[position]
            mTabNameTV.text = rankingItem.name
            if (rankingItem.isSelected) {
                mTabIndicator.visibility = View.VISIBLE
                mTabNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getDimension(R.dimen.px34t_750))
                mTabNameTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_000000_dark_cccccc))
                mTabNameTV.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                // INVISIBLE keeps the indicator's layout space, so selected and unselected tabs
                // take the same room.
                mTabIndicator.visibility = View.INVISIBLE
                mTabNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getDimension(R.dimen.px28t_750))
                mTabNameTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_999999_dark_999999))
                mTabNameTV.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            // The position is captured at bind time. The listener is called before setSelectedPos,
            // so while it runs the items still hold the previous selection. Every tab uses the
            // same throttle key.
            itemView.setOnClickListener {
                // ignore repeated clicks within 500 ms
                if (ClickThrottle.getInstance().isAllowed("ranking_list_tab", 500L)) {
                    mTabListener?.onItemClicked(position)
                    setSelectedPos(position)
                }
            }
        }
    }

}

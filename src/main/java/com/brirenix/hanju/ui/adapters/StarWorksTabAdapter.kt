/*
 * Renders a row of selectable tabs for a star's works, each identified by an integer type code.
 * setData replaces the list of codes. Each bind styles one tab as selected or unselected by
 * comparing its position with the shared mSelectedPos. A tap reports the tab's type code, not its
 * position, to the listener. It then moves the selection and rebinds every tab so the previously
 * selected one loses its highlight.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.utils.res.ResUtil
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.bsy.hz.R

/**
 * 明星相关数据的 tab 适配器
 */
class StarWorksTabAdapter : RecyclerView.Adapter<StarWorksTabAdapter.TabViewHolder>() {
    private lateinit var mList: List<Int>
    private var mListener: ItemClickListener<Int>? = null
    /**
     * Starts at 0, so the first tab is highlighted before any tap.
     */
    private var mSelectedPos = 0

    init {
        // An empty list lets getItemCount return 0 before setData is called.
        mList = ArrayList()
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    fun setData(list: List<Int>?) {
        // A null list is ignored and the previous tabs stay in place.
        if (list != null) {
            mList = list
            notifyDataSetChanged()
        }
    }

    fun setListener(listener: ItemClickListener<Int>?) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        return TabViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_star_works_tab,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        holder.setViews(position)
    }

    inner class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mTabTV = itemView.findViewById<TextView>(R.id.tab_tv)
        fun setViews(pos: Int) {
            val type = mList[pos]
            val layoutParams = mTabTV.layoutParams as ViewGroup.MarginLayoutParams
            // Only the last tab drops the right margin. This leaves spacing between tabs but none
            // after the final one.
            if (pos == itemCount - 1) {
                layoutParams.leftMargin = 0
                layoutParams.rightMargin = 0
            } else {
                layoutParams.leftMargin = 0
                layoutParams.rightMargin = itemView.resources.getDimension(R.dimen.px10_750).toInt()
            }
            mTabTV.layoutParams = layoutParams
            if (mSelectedPos == pos) {
                mTabTV.setTextColor(ColorUtils2.getColor(R.color.title1_color_ffffff_dark_80_ffffff))
                mTabTV.background = itemView.resources.getDrawable(R.drawable.sort_child_selected_shape)
            } else {
                mTabTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_999999_dark_999999))
                mTabTV.background = itemView.resources.getDrawable(R.drawable.sort_child_unselected_shape)
            }
            // 1: TV series, 2: music videos, 3: variety shows
            when (type) {
                1 -> mTabTV.text =
                    ResUtil.getStringValue(R.string.television)
                2 -> mTabTV.text =
                    ResUtil.getStringValue(R.string.music_mv)
                3 -> mTabTV.text =
                    ResUtil.getStringValue(R.string.hanju_header_variety)
            }
            // pos is captured when the tab is bound. The full notifyDataSetChanged rebind after
            // each tap keeps every holder's captured position and highlight in step with
            // mSelectedPos.
            itemView.setOnClickListener {
                mListener?.onItemClicked(type)
                mSelectedPos = pos
                notifyDataSetChanged()
            }
        }
    }
}

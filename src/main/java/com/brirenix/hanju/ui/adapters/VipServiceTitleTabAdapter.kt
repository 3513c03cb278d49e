/*
 * Tracks focus by title text, not by position: a row is selected when its title equals
 * mFocusTitle. setFocusIndex and a tap both set that title and redraw all rows, and a tap also
 * tells the listener afterwards.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bsy.hz.R

/**
 * V享特权详情的标题栏：一行可横滑的标题，选中的标题高亮；点击只把标题文字交给监听者。
 */
class VipServiceTitleTabAdapter : RecyclerView.Adapter<VipServiceTitleTabAdapter.TabViewHolder>() {

    private val mTitleList = mutableListOf<String>()
    /**
     * Null until set, so at first no tab is selected; two tabs with the same text would both show
     * as selected.
     */
    private var mFocusTitle: String? = null
    private var mListener: TabClickListener? = null

    fun setTitleListData(list: List<String>) {
        mTitleList.clear()
        mTitleList.addAll(list)
        notifyDataSetChanged()
    }

    fun setFocusIndex(title: String) {
        mFocusTitle = title
        notifyDataSetChanged()
    }

    fun setTabClickListener(listener: TabClickListener) {
        mListener = listener
    }

    override fun getItemCount(): Int = mTitleList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        // The layout's root must be a TextView, because the holder uses it as its title view; any
        // other root fails the cast.
        return TabViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vip_service_title_tab_item, parent, false) as TextView)
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        val title = mTitleList[position]
        holder.titleTV.text = title
        holder.titleTV.isSelected = title == mFocusTitle
        holder.titleTV.setOnClickListener {
            // The highlight moves before the listener is told, so a listener that then calls
            // setFocusIndex with the same title changes nothing visible.
            mFocusTitle = title
            notifyDataSetChanged()
            mListener?.onTabClicked(title)
        }
    }

    class TabViewHolder(val titleTV: TextView) : RecyclerView.ViewHolder(titleTV)

    interface TabClickListener {
        fun onTabClicked(tabText: String)
    }
}

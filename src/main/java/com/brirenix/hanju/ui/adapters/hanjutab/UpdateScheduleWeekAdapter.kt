/*
 * Shows up to seven schedule days as a single seven-column grid row inside a vlayout
 * DelegateAdapter, with one entry highlighted as selected. setWeekData replaces the whole list,
 * and each bind paints an entry from its own isSelected flag. A click passes the tapped entry to
 * the listener, then clears every flag, sets the tapped one and redraws every item. Selection
 * therefore lives on the ScheduleTimeReg objects, not in the adapter.
 */
package com.brirenix.hanju.ui.adapters.hanjutab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.updateSchedule.model.bean.ScheduleTimeReg
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 推荐页 - 时刻表 - 星期列表
 */
class UpdateScheduleWeekAdapter : DelegateAdapter.Adapter<UpdateScheduleWeekAdapter.WeekViewHolder>() {

    /**
     * Holds the entries that are shown; the highlighted day is whichever entry has isSelected set.
     */
    private var mWeekList: MutableList<ScheduleTimeReg> = mutableListOf()
    private var mTimeSelectListener: ItemClickListener<ScheduleTimeReg>? = null

    override fun onCreateLayoutHelper(): LayoutHelper {
        // Seven columns match the cap in getItemCount, so every shown day fits in one row.
        val gridLayoutHelper = GridLayoutHelper(7)
        gridLayoutHelper.setMarginLeft(DimenUtils.getDimension(R.dimen.px30_750).toInt())
        gridLayoutHelper.setMarginRight(DimenUtils.getDimension(R.dimen.px30_750).toInt())
        gridLayoutHelper.setAutoExpand(false)
        return gridLayoutHelper
    }

    fun setTimeSelectListener(listener: ItemClickListener<ScheduleTimeReg>?) {
        this.mTimeSelectListener = listener
    }

    fun setWeekData(data: MutableList<ScheduleTimeReg>?) {
        // Clearing first means null or empty input leaves an empty list and a count of zero.
        mWeekList.clear()
        if (!data.isNullOrEmpty()) {
            mWeekList.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: WeekViewHolder, position: Int) {
        holder.setViews(position)
    }

    override fun getItemCount(): Int {
        // Caps the count at seven: ten entries show the first seven, and four entries show four.
        return 7.coerceAtMost(mWeekList.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeekViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_update_schedule_week_layout, parent, false)
        return WeekViewHolder(view)
    }

    inner class WeekViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mWeekTV: TextView = itemView.findViewById(R.id.week_tv)

        fun setViews(pos: Int) {
            val week = mWeekList[pos]
            mWeekTV.text = week.week
            if (week.isSelected) {
                // The selected day gets the highlight colour and the rounded background shape.
                mWeekTV.setTextColor(ColorUtils2.getColor(R.color.title2_color_ffffff_dark_80_ff5593))
                mWeekTV.setBackgroundResource(R.drawable.recommend_update_schedule_shape)
            } else {
                mWeekTV.setTextColor(ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc))
                // Resource 0 removes the background, which matters because a recycled holder may
                // still carry the highlight from another day.
                mWeekTV.setBackgroundResource(0)
            }

            itemView.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View) {
                    // 防止频繁点击的处理
                    if (!ClickThrottle.getInstance().isAllowed("week_time_click", 500L)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }
                    // The listener runs before setSelectedData, so the entry it receives still
                    // carries its old isSelected value.
                    mTimeSelectListener?.onItemClicked(week)
                    // pos is the position captured when this holder was bound.
                    setSelectedData(pos)
                    // 神策点击监测
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
        }
    }

    /**
     * Clearing every flag before setting one leaves exactly one day selected, and the full refresh
     * repaints both the old and the new highlight.
     */
    private fun setSelectedData(pos: Int) {
        for (t in mWeekList) {
            t.isSelected = false
        }
        mWeekList[pos].isSelected = true
        notifyDataSetChanged()
    }

}

/*
 * Renders the single title row of an update-schedule section in a vlayout DelegateAdapter.
 * bindTitle stores the text and the holder applies it on each bind. setData keeps a copy of the
 * ScheduleTimeReg list and calls notifyDataSetChanged so the row rebinds. While the row's
 * DisplayStatView2 reports it visible, the attached TwinsDisplayStatModule is kept running.
 */
package com.brirenix.hanju.ui.adapters.hanjutab

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.module.displayStat.TwinsDisplayStatModule
import com.brirenix.hanju.ui.view.DisplayStatView2
import com.brirenix.hanju.updateSchedule.model.bean.ScheduleTimeReg
import com.bsy.hz.R

class RecommendTimeTitleAdapter : DelegateAdapter.Adapter<RecommendTimeTitleAdapter.TitleViewHolder>() {

    private var mTitle : String? = null
    private var mDisplayStatModule: TwinsDisplayStatModule? = null
    private val mList = ArrayList<ScheduleTimeReg>()

    /**
     * Returns this for chaining but does not notify, so a title set after binding appears only
     * after the next rebind, such as the one setData triggers.
     */
    fun bindTitle(title: String?): RecommendTimeTitleAdapter {
        mTitle = title
        return this
    }

    // The title row is always shown, even when there is no data.
    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return SingleLayoutHelper()
    }

    /**
     * The list's items are copied into mList, and a null or empty list leaves it empty.
     */
    fun setData(list: List<ScheduleTimeReg>?){
        mList.clear()
        if (list != null && list.isNotEmpty()) {
            mList.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Passing null detaches the module, and the visibility callbacks then do nothing.
     */
    fun setDisplayStatModule(displayStatModule: TwinsDisplayStatModule?){
        mDisplayStatModule = displayStatModule
    }

    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
        holder.setViews()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleViewHolder {
        return TitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_update_schedule_title_layout, parent, false))
    }

    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mTitleTV: TextView = itemView.findViewById(R.id.hanju_module_title_tv)
        private val mDisplayStatView2: DisplayStatView2 = itemView.findViewById(R.id.display_stat_view2)

        init {
            // Each holder wires its DisplayStatView2 once, and the callbacks read
            // mDisplayStatModule when they fire, so a module attached later is still started and
            // stopped.
            mDisplayStatView2.heightRate = 0.2f
            mDisplayStatView2.listener = object : DisplayStatView2.VisibilityListener{
                override fun onVisible() {
                    mDisplayStatModule?.startStat()
                }

                override fun onInvisible() {
                    mDisplayStatModule?.stopStat()
                }
            }
        }

        fun setViews(){
            // An empty or null title keeps the text already in the view rather than blanking it.
            if (!TextUtils.isEmpty(mTitle)) {
                mTitleTV.text = mTitle
            }
        }
    }
}

/*
 * Shows a vertical list of programs as one vlayout section, keeping only those whose show window
 * includes the moment the data is set. setData filters the incoming list into mProgram and
 * refreshes. onBindViewHolder passes each Program to ProgramViewHolder.setView, which styles the
 * row as live or not and sets a click handler. That handler opens the program through
 * ProgramHelper.jump using the DialogFragmentCenter from bindDialogFragmentCenter, and clicks do
 * nothing while no center is bound.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.model.db.bean.Program
import com.brirenix.hanju.model2.data.bean.helper.ProgramHelper
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tv_library.common.TimeUtils
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.bsy.hz.R

class StarProgramAdapter : DelegateAdapter.Adapter<StarProgramAdapter.ProgramViewHolder>() {

    /**
     * Holds only filtered programs, and only setData replaces its contents.
     */
    private val mProgram = ArrayList<Program>()

    /**
     * Stays null until bindDialogFragmentCenter is called, and is read at click time, so binding
     * it after rows exist still works.
     */
    private var mCenter: DialogFragmentCenter? = null

    // Keeps only the programs whose show window contains the current time.
    private fun filter(list: List<Program>): List<Program> {
        // Filters a copy, so the caller's list is not changed. Both bounds are inclusive: with
        // showStart 100 and showEnd 200, a program is kept at now 200 and dropped at now 201.
        val dst = ArrayList<Program>()
        dst.addAll(list)
        val iterator = dst.iterator()
        while (iterator.hasNext()) {
            val p = iterator.next()
            if (p.showEnd >= TimeUtils.now() && p.showStart <= TimeUtils.now()) {
                continue
            }
            iterator.remove()
        }
        return dst
    }

    /**
     * Returns this so the call can be chained onto construction.
     */
    fun bindDialogFragmentCenter(center: DialogFragmentCenter?) : StarProgramAdapter {
        mCenter = center
        return this
    }

    override fun getItemCount(): Int {
        return mProgram.size
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper().apply {
            // The same dimension sets equal left and right margins.
            marginLeft = DimenUtils.getDimension(R.dimen.px24_750).toInt()
            marginRight = DimenUtils.getDimension(R.dimen.px24_750).toInt()
        }
    }

    /**
     * A null list leaves the adapter empty. Filtering happens only here, so a program that ends
     * later stays listed until setData runs again.
     */
    fun setData(data: List<Program>?) {
        mProgram.clear()
        data?.let { mProgram.addAll(filter(it)) }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ProgramViewHolder, position: Int) {
        holder.setView(mProgram[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_star_series_live, parent, false)
        return ProgramViewHolder(itemView)
    }

    inner class ProgramViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        private val mBgRL: RelativeLayout = itemView.findViewById(R.id.live_program_rl)
        private val mTitleTV: TextView = itemView.findViewById(R.id.program_title_tv)
        private val mTimeTV: TextView = itemView.findViewById(R.id.program_time_tv)


        fun setView(program : Program) {
            // Rows are recycled, so both branches set the background and title colour explicitly.
            if (ProgramHelper.isLive(program)) {
                mBgRL.setBackgroundResource(R.drawable.series_live_program_bg)
                mTitleTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_ff87b4_dark_80_ff87b4))
            } else {
                mBgRL.setBackgroundResource(R.drawable.series_herald_bg)
                mTitleTV.setTextColor(ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc))
            }
            mTitleTV.text = program.longTitle
            mTimeTV.text = ProgramHelper.getTimeText(program)
            // Each bind replaces the listener so it captures this row's program. All rows share
            // one throttle key, so only one click is allowed per 1000 ms across the whole list.
            itemView.setOnClickListener {
                val center = mCenter
                if (ClickThrottle.getInstance().isAllowed("star_series_live", 1000) && center != null) {
                    ProgramHelper.jump(itemView.context, program, center, "star_detail", "明星详情_动态")
                }
            }
        }
    }
}

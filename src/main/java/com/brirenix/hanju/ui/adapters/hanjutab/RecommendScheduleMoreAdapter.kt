/*
 * Shows a single "more schedule" row in a vlayout page, but only while the schedule list holds at
 * least one entry; the entries themselves are only counted, never displayed. Callers set the list,
 * the selected date, the stat module, and the block position and scene through the setters.
 * Tapping the row opens UpdateScheduleActivity and may record a tracking event. The row's
 * DisplayStatView2 starts and stops the shared stat module as the row appears and disappears.
 */
package com.brirenix.hanju.ui.adapters.hanjutab

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.scene.BlockSceneHelper
import com.brirenix.hanju.module.displayStat.TwinsDisplayStatModule
import com.brirenix.hanju.ui.view.DisplayStatView2
import com.brirenix.hanju.updateSchedule.UpdateScheduleActivity
import com.brirenix.hanju.updateSchedule.model.bean.ScheduleTimeReg
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R
import java.util.HashMap
import kotlin.ranges.coerceAtMost

class RecommendScheduleMoreAdapter : DelegateAdapter.Adapter<RecommendScheduleMoreAdapter.MoreViewHolder>() {

    private var mList: MutableList<ScheduleTimeReg> = mutableListOf()
    private var mDisplayStatModule: TwinsDisplayStatModule? = null
    private var mSelectDate: String? = null
    /**
     * 记录block卡片位置
     */
    private var mBlocksPos: Int? = null

    /**
     * 记录block卡片场景
     */
    private var mBlockScene: Int? = null

    /**
     * Returns this so it can be chained with bindBlocksPos.
     */
    fun bindBlockScene(blockScene: Int?): RecommendScheduleMoreAdapter {
        mBlockScene = blockScene
        return this
    }

    fun bindBlocksPos(pos: Int?): RecommendScheduleMoreAdapter {
        mBlocksPos = pos
        return this
    }

    override fun getItemCount(): Int {
        // Clamps the count to zero or one: for example, five entries give 1, and an empty list
        // gives 0, so the row disappears.
        return 1.coerceAtMost(mList.size)
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return SingleLayoutHelper()
    }

    /**
     * A null list and an empty list both leave the adapter empty, which hides the row after the
     * refresh.
     */
    fun setData(list: List<ScheduleTimeReg>?) {
        mList.clear()
        if (!list.isNullOrEmpty()) {
            mList.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun setDisplayStatModule(displayStatModule: TwinsDisplayStatModule?) {
        mDisplayStatModule = displayStatModule
    }

    fun setSelectDate(selectDate: String?) {
        mSelectDate = selectDate
    }

    override fun onBindViewHolder(viewHolder: MoreViewHolder, index: Int) {
        viewHolder.setViews()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_update_schedule_more_layout, parent, false)
        return MoreViewHolder(itemView)
    }

    inner class MoreViewHolder : RecyclerView.ViewHolder {
        private val mMoreLL: LinearLayout
        private val mDisplayStatView2: DisplayStatView2

        constructor(itemView: View) : super(itemView) {
            mMoreLL = itemView.findViewById(R.id.more_time_schedule_ll)
            mDisplayStatView2 = itemView.findViewById(R.id.display_stat_view2)
            mDisplayStatView2.heightRate = 0.2f
            // These callbacks do nothing while no stat module has been set.
            mDisplayStatView2.listener = object : DisplayStatView2.VisibilityListener {
                override fun onInvisible() {
                    mDisplayStatModule?.stopStat()
                }

                override fun onVisible() {
                    mDisplayStatModule?.startStat()
                }
            }
        }

        fun setViews() {
            // The listener reads mSelectDate, mBlocksPos and mBlockScene only when tapped, so
            // values set after binding still apply.
            mMoreLL.setOnClickListener {
                val intent = Intent(mMoreLL.context, UpdateScheduleActivity::class.java)
                // TextUtils.isEmpty treats null and an empty string alike, so in both cases the
                // extra is left out instead of being sent empty.
                if (!TextUtils.isEmpty(mSelectDate)) {
                    intent.putExtra("selectDate", mSelectDate)
                }
                mMoreLL.context.startActivity(intent)
                val blockScene = BlockSceneHelper.getSceneName(mBlockScene)
                // Tracking is skipped when no position was bound or the scene has no name, but the
                // activity has already been started by then.
                if (mBlocksPos != null && blockScene != null) {
                    val params = HashMap<String, String>()
                    params["position"] = "$mBlocksPos"
                    params["type"] = "时间表"
                    EventTracker.track(mMoreLL.context, blockScene, params)
                }
            }
        }
    }
}

/*
 * Packs all time-limited tasks into a single vlayout row that holds a nested vertical RecyclerView
 * driven by a TaskAdapter. setTaskList stores the list and refreshes. The section then has one row
 * when the list is non-empty and none otherwise. Each bind passes the outer list to the nested
 * adapter.
 */
package com.brirenix.hanju.point.ui.adapter.sub

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.point.model.TaskCallback
import com.brirenix.hanju.point.model.bean.SvrTask
import com.bsy.hz.R

class TimeLimitTasksAdapter: DelegateAdapter.Adapter<TimeLimitTasksAdapter.TimeLimitViewHolder>() {

    /**
     * The section's one row binds this whole list into its nested TaskAdapter.
     */
    private var mTaskList: List<SvrTask>? = null
    /**
     * Handed to each holder's nested TaskAdapter when that holder is built.
     */
    private var mTaskCallback: TaskCallback? = null

    override fun getItemCount(): Int {
        // A null or empty list removes the section; otherwise a single row carries every task.
        return if (mTaskList.isNullOrEmpty()) 0 else 1
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    fun setTaskCallback(callback: TaskCallback?) {
        mTaskCallback = callback
    }

    fun setTaskList(taskList: List<SvrTask>?) {
        mTaskList = taskList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeLimitViewHolder {
        val itemView = View.inflate(parent.context, R.layout.time_limit_task_layout, null)
        return TimeLimitViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: TimeLimitViewHolder, position: Int) {
        holder.setView()
    }


    inner class TimeLimitViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val timeLimitTV: TextView
        private val timeLimitTasksRV: RecyclerView
        private val pickUpTips: TextView

        private val taskAdapter: TaskAdapter

        init {
            timeLimitTV = itemView.findViewById(R.id.time_limit_task_tv) as TextView;
            timeLimitTasksRV = itemView.findViewById(R.id.time_limit_task_rv) as RecyclerView
            pickUpTips = itemView.findViewById(R.id.pickup_tips) as TextView

            timeLimitTasksRV.layoutManager = LinearLayoutManager(timeLimitTasksRV.context, RecyclerView.VERTICAL, false)
            taskAdapter = TaskAdapter()
            // Passes the callback as it is at creation time, so a later setTaskCallback call does
            // not reach this holder's nested adapter.
            taskAdapter.setTaskCallback(mTaskCallback)
            timeLimitTasksRV.adapter = taskAdapter
        }

        private fun setPickUpTipsVisible(show: Boolean) {
            if (show) {
                pickUpTips.visibility = View.VISIBLE
            } else {
                pickUpTips.visibility = View.GONE
            }
        }

        fun setView() {
            // The tips become visible once a list has been set; setView itself never hides them.
            if (mTaskList != null) {
                setPickUpTipsVisible(true)
            }
            // Passes the whole list to the nested adapter on every bind, so each setTaskList call
            // re-renders all tasks through it.
            taskAdapter.setData(mTaskList)
        }
    }
}

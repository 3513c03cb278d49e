/*
 * Lists creative tasks as rows in a vlayout DelegateAdapter, placed by a LinearLayoutHelper.
 * setPostTasks swaps in the task list and redraws. setViews then fills each row from the
 * SvrStarTask at its position, and the task type picks the icon, the button label and the page the
 * summary opens. Tapping the button only passes the task type to the listener from setListener,
 * leaving the action to the caller. Tapping the summary opens a page itself through PageRouter.
 */
package com.brirenix.hanju.ui.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.common.PageRouter
import com.brirenix.hanju.model2.data.parse.SvrStarTask
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.ralmeza.common.base.utils.ScreenUtils2
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import java.util.ArrayList

class CreativeTaskAdapter : DelegateAdapter.Adapter<CreativeTaskAdapter.TaskVH>() {

    /**
     * After setPostTasks this is the caller's own list object, not a copy, so the adapter and the
     * caller share it.
     */
    private var mPostTasks: MutableList<SvrStarTask> = ArrayList()
    private var mListener: ItemClickListener<Int>? = null

    fun setListener(listener: ItemClickListener<Int>?) {
        mListener = listener
    }

    /**
     * A null list keeps the previous tasks but still redraws every row.
     */
    fun setPostTasks(list: List<SvrStarTask>?) {
        list?.let {
            mPostTasks = list as MutableList<SvrStarTask>
        }
        notifyDataSetChanged()
    }

    /**
     * vlayout asks each delegate adapter for a layout helper; a LinearLayoutHelper places these
     * rows one below another.
     */
    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun onBindViewHolder(holder: TaskVH, position: Int) {
        holder.setViews(position)
    }

    override fun getItemCount(): Int {
        return mPostTasks.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.creative_task_item_layout, parent, false)
        return TaskVH(view)
    }

    inner class TaskVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mTaskIV = itemView.findViewById<ImageView>(R.id.task_iv)
        private val mTaskNameTV = itemView.findViewById<TextView>(R.id.task_name_tv)
        private val mTaskSummaryTV = itemView.findViewById<TextView>(R.id.task_summary_tv)
        private val mTaskBtnTV = itemView.findViewById<TextView>(R.id.task_btn_tv)

        @SuppressLint("SetTextI18n")
        fun setViews(position: Int) {
            // postTask is captured by the click listeners set below, so each bind replaces them
            // with listeners for the row's current task.
            val postTask = mPostTasks[position]

            mTaskNameTV.text = postTask.title
            mTaskSummaryTV.text = postTask.rule + DimenUtils.getString(R.string.check_the_secret)

            // Only when the width is under 720 and the height is under 1280 does the summary get
            // the px30_750 right margin. Both tests are strict, so a 720×1280 screen is not
            // matched and keeps the layout's margin.
            val screenWidth = ScreenUtils2.getScreenWidth()
            val screenHeight = ScreenUtils2.getScreenHeight()
            if (screenWidth < 720 && screenHeight < 1280) {
                val params = mTaskSummaryTV.layoutParams as ViewGroup.MarginLayoutParams
                params.rightMargin = DimenUtils.getDimension(R.dimen.px30_750).toInt()
                mTaskSummaryTV.layoutParams = params
            }

            // Only types 24 and 25 set an icon, a button label and a summary click; any other type
            // leaves those views as the holder last had them.
            when (postTask.type) {
                // 发帖任务
                24 -> {
                    mTaskIV.setImageResource(R.mipmap.task_create_icon)
                    mTaskBtnTV.text = DimenUtils.getString(R.string.task_send_topic)

                    mTaskSummaryTV.setOnClickListener(object : View.OnClickListener {
                        @SensorsDataInstrumented
                        override fun onClick(v: View?) {
                            PageRouter.instance.openPage(mTaskSummaryTV.context, PageRouter.getSendTopicRoute())
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        }
                    })
                }
                // 上传纸片
                25 -> {
                    mTaskIV.setImageResource(R.mipmap.star_ranking_upload_svideo_icon)
                    mTaskBtnTV.text = DimenUtils.getString(R.string.task_upload_svideo)
                    mTaskSummaryTV.setOnClickListener(object : View.OnClickListener {
                        @SensorsDataInstrumented
                        override fun onClick(v: View?) {
                            // 上传纸片页面
                            PageRouter.instance.openPage(mTaskSummaryTV.context, PageRouter.getUploadSvideoRoute())
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        }
                    })
                }
            }

            // The listener receives postTask.type (for example, 24), so the caller decides what
            // the button does. With no listener set, the tap is only reported to SensorsData.
            mTaskBtnTV.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View?) {
                    mListener?.onItemClicked(postTask.type)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })

        }
    }

}

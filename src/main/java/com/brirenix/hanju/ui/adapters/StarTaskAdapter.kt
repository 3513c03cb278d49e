/*
 * Shows a star's daily tasks as one linear section inside a vlayout DelegateAdapter. Callers set
 * the star id with bindStarId, pass tasks through setData and register a click listener. Each bind
 * fills a row from the task at that position and picks the icon and button text by task type. The
 * button is enabled only while the task is unfinished and the star is followed, and a click
 * reports the task type to the listener, not the row position.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.common.MeasureUtil
import com.brirenix.hanju.model2.data.entity.follow.StarFollowHelper
import com.brirenix.hanju.model2.data.parse.SvrStarTask
import com.brirenix.hanju.utils.res.ResUtil
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.widgets.StarTaskProgressView
import com.bsy.hz.R

class StarTaskAdapter : DelegateAdapter.Adapter<StarTaskAdapter.TaskViewHolder>() {

    private var mDailyTasks: MutableList<SvrStarTask> = ArrayList()
    private var mListener: ItemClickListener<Int>? = null
    /**
     * Star id checked against StarFollowHelper when enabling buttons; it stays -1 until bindStarId
     * is called, and setting it does not refresh rows, so it should be set before rows are bound.
     */
    private var mStarId = -1

    override fun onCreateLayoutHelper(): LayoutHelper {
        val layout: LayoutHelper = LinearLayoutHelper()
        return layout
    }

    /**
     * Returns this so the id can be chained with other setup calls.
     */
    fun bindStarId(starId: Int): StarTaskAdapter {
        this.mStarId = starId
        return this
    }

    /**
     * A null list keeps the current tasks but still refreshes every row; a non-null list becomes
     * the backing list itself, so later changes to it show on the next bind.
     */
    fun setData(dailyTasks: List<SvrStarTask>?) {
        if (dailyTasks != null) {
            mDailyTasks = dailyTasks as ArrayList<SvrStarTask>
        }
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemClickListener<Int>) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_star_task, parent, false)
        return TaskViewHolder(view)
    }

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        holder.setViews(position)
    }

    override fun getItemCount(): Int {
        return mDailyTasks.size
    }

    inner class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mTaskIV = itemView.findViewById<ImageView>(R.id.task_iv)
        private val mTaskNameTV = itemView.findViewById<TextView>(R.id.task_name_tv)
        private val mTaskValueTV = itemView.findViewById<TextView>(R.id.task_value_tv)
        private val mTaskCompleteTV = itemView.findViewById<TextView>(R.id.task_complete_tv)
        private val mTaskProgress = itemView.findViewById<StarTaskProgressView>(R.id.task_progress)
        private val mTaskBtnTV = itemView.findViewById<TextView>(R.id.task_btn_tv)

        /**
         * Steps run in this order because later ones overwrite earlier ones; for example, the
         * completion label replaces the button text chosen by type.
         */
        fun setViews(pos: Int) {
            val task = mDailyTasks[pos]
            mTaskNameTV.text = task.title
            val cpExp = task.cpExp
            mTaskValueTV.text = ResUtil.getStringValue(R.string.task_complete_get_gift).format(cpExp)

            val cpCount = task.cpCount
            val cpLimit = task.cpLimit
            // For cpCount 2 and cpLimit 5, the label is formatted with 2 and then 5.
            mTaskCompleteTV.text = ResUtil.getStringValue(R.string.task_complete).format(cpCount, cpLimit)

            val taskType = task.type
            setIconAndBtnName(taskType)
            setBtnEnabled(cpCount, cpLimit)
            // 任务完成
            if (cpCount == cpLimit) {
                // This runs after setIconAndBtnName so the completion text wins; a task at 3 of 3
                // shows it on a disabled button.
                mTaskBtnTV.text = ResUtil.getStringValue(R.string.task_all_complete)
            }
            // 低分辨率下调整进度条右边距
            if (MeasureUtil.isLowResolution()) {
                val layoutParams = mTaskProgress.layoutParams
                val marginParams = layoutParams as ViewGroup.MarginLayoutParams
                // The margin is written only on low-resolution screens; on other screens the
                // progress view keeps whatever margin it already has.
                marginParams.rightMargin = ResUtil.getDimen(R.dimen.px30_750).toInt()
                mTaskProgress.layoutParams = marginParams
            }
            mTaskProgress.setProgress(cpCount, cpLimit)
            // Sends the task type rather than the position, and the click does nothing while no
            // listener is set.
            mTaskBtnTV.setOnClickListener { mListener?.onItemClicked(taskType) }
        }

        /**
         * Types 1, 2, 3, 5 and 7 each set a matching icon and button label; any other value leaves
         * both as they were.
         */
        private fun setIconAndBtnName(taskType: Int) {
            when (taskType) {
                1 -> {
                    mTaskIV.setImageResource(R.mipmap.task_sign_icon)
                    mTaskBtnTV.text = ResUtil.getStringValue(R.string.task_sign)
                }
                2 -> {
                    mTaskIV.setImageResource(R.mipmap.task_like_icon)
                    mTaskBtnTV.text = ResUtil.getStringValue(R.string.task_like_topic)
                }
                3 -> {
                    mTaskIV.setImageResource(R.mipmap.task_visit_star_icon)
                    mTaskBtnTV.text = ResUtil.getStringValue(R.string.task_visit_star)
                }
                5 -> {
                    mTaskIV.setImageResource(R.mipmap.task_post_icon)
                    mTaskBtnTV.text = ResUtil.getStringValue(R.string.task_send_comment)
                }
                7 -> {
                    mTaskIV.setImageResource(R.mipmap.task_video_icon)
                    mTaskBtnTV.text = ResUtil.getStringValue(R.string.task_watch_video)
                }
            }
        }

        /**
         * Disables the button and dims it to 60% opacity once the count equals the limit or the
         * star is not followed; for example, 1 of 3 on a followed star stays enabled at full
         * opacity.
         */
        private fun setBtnEnabled(cpCount: Int, cpLimit: Int) {
            if (cpCount == cpLimit || !StarFollowHelper.isFollowed(mStarId)) {
                mTaskBtnTV.isEnabled = false
                mTaskBtnTV.alpha = 0.6f
            } else {
                mTaskBtnTV.isEnabled = true
                mTaskBtnTV.alpha = 1f
            }
        }
    }
}

/*
 * A vlayout section of one row, the submit button, which reports the fixed key "commit" to
 * itemClickListener. It holds no data, and the listener decides what a press does.
 */
package com.brirenix.hanju.question.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.bsy.hz.R

/**
 * The submit button under the questions.
 */
class QuestionCommitAdapter : DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {

    var itemClickListener: ItemClickListener<String>? = null

    override fun onCreateLayoutHelper(): LayoutHelper = LinearLayoutHelper()

    /**
     * Always one row, whatever the questions.
     */
    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.question_commit_layout, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The listener is read at click time, so one set after binding still takes effect; with
        // none set, a press does nothing.
        holder.itemView.findViewById<View>(R.id.question_commit_tv).setOnClickListener {
            itemClickListener?.onItemClicked("commit")
        }
    }
}

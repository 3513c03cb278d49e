/*
 * Supplies one title row for a vlayout page, with the text fixed when the adapter is built. The
 * row is shown from the start, and setShow hides or restores it with a redraw each time. Each bind
 * writes the stored title into the row's text view, and a null title shows as empty text.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.bsy.hz.R

/**
 * The title row above a group of star tasks (today's tasks, creative tasks).
 */
class StarTaskGroupTitleAdapter(private val mTitle: String?) :
        DelegateAdapter.Adapter<StarTaskGroupTitleAdapter.TitleViewHolder>() {

    private var mShow = true

    /** Hides the title while its group has no tasks. */
    fun setShow(show: Boolean) {
        mShow = show
        notifyDataSetChanged()
    }

    override fun onCreateLayoutHelper(): LayoutHelper = SingleLayoutHelper()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleViewHolder {
        return TitleViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_star_task_group_title, parent, false))
    }

    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
        // The title is fixed for the adapter's life, so every bind writes the same text.
        holder.mTitleTV.text = mTitle
    }

    override fun getItemCount(): Int = if (mShow) 1 else 0

    /**
     * The holder is nested rather than inner because it reads no adapter state. The adapter sets
     * its text from outside.
     */
    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTitleTV: TextView = itemView.findViewById(R.id.title_tv)
    }
}

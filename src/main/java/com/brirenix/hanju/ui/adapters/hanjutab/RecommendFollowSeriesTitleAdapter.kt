/*
 * A vlayout delegate adapter with a single row holding a title and a "look more" area that opens
 * the chase-drama screen. setEmptyFollowSeries stores a flag and rebinds the row, and setView then
 * hides or shows both views to match it.
 */
package com.brirenix.hanju.ui.adapters.hanjutab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.bsy.hz.R

class RecommendFollowSeriesTitleAdapter : DelegateAdapter.Adapter<RecommendFollowSeriesTitleAdapter.TitleViewHolder>() {
    override fun onCreateLayoutHelper(): LayoutHelper {
        return SingleLayoutHelper()
    }

    /**
     * When true, both child views are GONE, but the row still counts as one item.
     */
    private var mEmpty: Boolean = false

    fun setEmptyFollowSeries(isEmpty: Boolean) {
        mEmpty = isEmpty
        // Rebinding makes onBindViewHolder call setView again so the new flag takes effect.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecommendFollowSeriesTitleAdapter.TitleViewHolder, position: Int) {
        holder.setView()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendFollowSeriesTitleAdapter.TitleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_follow_series_title_layout, parent, false)
        return TitleViewHolder(view)
    }

    /**
     * This is fixed at one row whatever mEmpty holds.
     */
    override fun getItemCount(): Int = 1

    /**
     * The holder is inner so that setView can read the adapter's mEmpty.
     */
    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mTitleTV = itemView.findViewById(R.id.title_tv) as TextView
        private val mMoreLL = itemView.findViewById(R.id.look_more_ll) as LinearLayout

        init {
            // The shared listener is attached once when the holder is created, not on each bind.
            mMoreLL.setOnClickListener(LookMoreClickListener.instance)
        }

        fun setView() {
            if (mEmpty) {
                mMoreLL.visibility = View.GONE
                mTitleTV.visibility = View.GONE
            } else {
                mMoreLL.visibility = View.VISIBLE
                mTitleTV.visibility = View.VISIBLE
            }
        }
    }
}

/*
 * Always shows one row, whose text is the title fixed at construction. There is no setter, so
 * showing a different title needs a new adapter.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.bsy.hz.R

/**
 * V享页的分区标题：一行文字，标题由构造时给出。
 */
class VipCommonTitleAdapter(private val mTitle: String) : DelegateAdapter.Adapter<VipCommonTitleAdapter.TitleViewHolder>() {

    override fun onCreateLayoutHelper(): LayoutHelper = LinearLayoutHelper()

    /**
     * The count never changes, so the title shows even when the section below it is empty.
     */
    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleViewHolder {
        return TitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vip_common_title_item, parent, false))
    }

    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
        holder.titleTV.text = mTitle
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTV: TextView = itemView.findViewById(R.id.vip_common_title_tv)
    }
}

/*
 * Renders each string in mItems as a bare TextView created in code, one row per entry. The adapter
 * owns the list, and a row shows nothing but its text.
 */
package com.brirenix.hanju.ui.adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * 自动续费管理列表：每行一项已签约的自动续费。管理页创建时不给数据，列表为空。
 */
class RenewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mItems: MutableList<String> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(TextView(parent.context)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = mItems[position]
    }

    override fun getItemCount(): Int = mItems.size
}

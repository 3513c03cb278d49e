/*
 * Holds a title and a description that setDescriptionText sets together. The row appears when
 * either of them is non-empty, and both texts are bound as given.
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
 * V享页：所选套餐的名称和说明。
 */
class VipExplainAdapter : DelegateAdapter.Adapter<VipExplainAdapter.ExplainViewHolder>() {

    private var mTitle: String? = null
    private var mDescription: String? = null

    fun setDescriptionText(title: String?, description: String?) {
        mTitle = title
        mDescription = description
        // Both values are replaced at once, so passing null for one clears it.
        notifyDataSetChanged()
    }

    override fun onCreateLayoutHelper(): LayoutHelper = LinearLayoutHelper()

    /**
     * Example: a null title with an empty description gives 0 rows, while a title with a null
     * description gives 1 row whose description view shows no text.
     */
    override fun getItemCount(): Int = if (mTitle.isNullOrEmpty() && mDescription.isNullOrEmpty()) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExplainViewHolder {
        return ExplainViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vip_explain_item, parent, false))
    }

    override fun onBindViewHolder(holder: ExplainViewHolder, position: Int) {
        holder.titleTV.text = mTitle
        holder.descriptionTV.text = mDescription
    }

    class ExplainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTV: TextView = itemView.findViewById(R.id.vip_explain_title_tv)
        val descriptionTV: TextView = itemView.findViewById(R.id.vip_explain_description_tv)
    }
}

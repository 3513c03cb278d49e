/*
 * The title and scene come from the chained bind calls, which return the adapter and do not
 * redraw. setSize then supplies the count and redraws, so a bind made after setSize shows up only
 * at the next redraw.
 */
package com.brirenix.hanju.ui.adapters.hanjutab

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
 * The title row of a live block: the block's title and how many rooms and programs it holds; a
 * block with none shows no title.
 */
class RecommendLiveTitleAdapter : DelegateAdapter.Adapter<RecommendLiveTitleAdapter.TitleViewHolder>() {

    private var mTitle: String? = null
    private var mBlockScene: Int? = null
    private var mSize = 0

    fun bindTitle(title: String?): RecommendLiveTitleAdapter {
        mTitle = title
        return this
    }

    fun bindBlockScene(scene: Int?): RecommendLiveTitleAdapter {
        mBlockScene = scene
        return this
    }

    fun setSize(size: Int) {
        mSize = size
        notifyDataSetChanged()
    }

    override fun onCreateLayoutHelper(): LayoutHelper = SingleLayoutHelper()

    /**
     * Example: setSize(0) hides the row, and setSize(5) shows it with the count text 5个直播.
     */
    override fun getItemCount(): Int = if (mSize > 0) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleViewHolder {
        return TitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_live_title, parent, false))
    }

    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
        holder.mTitleTV.text = mTitle
        // The count is the size last passed to setSize, not the number of rows in this adapter.
        holder.mCountTV.text = "${mSize}个直播"
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTitleTV: TextView = itemView.findViewById(R.id.live_title_tv)
        val mCountTV: TextView = itemView.findViewById(R.id.live_count_tv)
    }
}

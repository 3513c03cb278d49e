/*
 * Puts a horizontal inner list inside a single vlayout slot. This adapter owns one
 * StarWorksAdapter and forwards the data, click listener and report fields to it. Its own item
 * count only decides whether the slot exists. The holder attaches the inner adapter to its
 * RecyclerView once, when it is created, so binding has nothing to do and new data reaches the row
 * through the inner adapter.
 */
package com.brirenix.hanju.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.model.net.bean.Works
import com.brirenix.hanju.model2.data.parse.SvrStar
import com.bsy.hz.R

/**
 * The works of the star found, as one horizontal row (StarWorksAdapter) under the star; no row when
 * there are no works.
 */
class SearchStarWorksAdapter : DelegateAdapter.Adapter<SearchStarWorksAdapter.WorksViewHolder>() {

    private val mWorksAdapter = StarWorksAdapter()
    private var mHasWorks = false

    override fun onCreateLayoutHelper(): LayoutHelper = SingleLayoutHelper()

    override fun getItemCount(): Int = if (mHasWorks) 1 else 0

    fun setData(workList: List<Works>?, worksType: Int, svrStar: SvrStar?) {
        // This is computed from the raw argument, so null and an empty list both hide the row; the
        // inner adapter still gets an empty list instead of null.
        mHasWorks = !workList.isNullOrEmpty()
        mWorksAdapter.setData(workList ?: ArrayList(), worksType, svrStar)
        // Redraws this slot, whose count may switch between 0 and 1.
        notifyDataSetChanged()
    }

    fun setWorkClickListener(listener: StarWorksAdapter.StarWorksClickedIf?) {
        mWorksAdapter.setItemClickListener(listener)
    }

    fun setSourceAndSearchWord(source: String, searchWord: String) {
        mWorksAdapter.setSourceAndSearchWord(source, searchWord)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorksViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_search_star_works_layout, parent, false)
        return WorksViewHolder(itemView)
    }

    /**
     * Nothing to bind: the row's content comes from mWorksAdapter, attached in the holder's init.
     */
    override fun onBindViewHolder(holder: WorksViewHolder, position: Int) {}

    inner class WorksViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            val worksRV: RecyclerView = itemView.findViewById(R.id.search_star_works_rv)
            // Each holder created gets this same mWorksAdapter instance; the outer item count
            // never exceeds one.
            worksRV.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            worksRV.adapter = mWorksAdapter
        }
    }
}

/*
 * A vlayout section of exactly one row holding a SearchEmptyView built in code at full width.
 * setCurrentSearch stores the word and redraws, and each bind pushes the latest word into the
 * view.
 */
package com.brirenix.hanju.search.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.search.view.SearchEmptyView

/**
 * The top row of the no-result list: which word found nothing.
 */
class SearchEmptyAdapter : DelegateAdapter.Adapter<SearchEmptyAdapter.EmptyViewHolder>() {

    private var mSearchWord = ""

    override fun onCreateLayoutHelper(): LayoutHelper = SingleLayoutHelper()

    /**
     * There is always one row, even before any word is set; in that case it binds the empty
     * string.
     */
    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyViewHolder {
        val emptyView = SearchEmptyView(parent.context)
        emptyView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return EmptyViewHolder(emptyView)
    }

    override fun onBindViewHolder(holder: EmptyViewHolder, position: Int) {
        holder.emptyView.setCurrentSearch(mSearchWord)
    }

    fun setCurrentSearch(searchWord: String) {
        mSearchWord = searchWord
        // Rebinding the single row is what hands the new word to the view already shown.
        notifyDataSetChanged()
    }

    class EmptyViewHolder(val emptyView: SearchEmptyView) : RecyclerView.ViewHolder(emptyView)
}

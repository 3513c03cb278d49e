/*
 * Shows one row below the star results of a search: a "more" entry when over two stars are listed,
 * or a divider line when exactly one is. setData stores the star list and triggers a rebind, and
 * setSourceAndSearchWord stores the values the click handler sends. The inner holder reads both
 * from the enclosing adapter, the list when it binds and the strings when the entry is tapped. A
 * tap, throttled to one per second, opens the star search screen with the search word and source
 * and reports a click event.
 */
package com.brirenix.hanju.search.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.model2.data.parse.SvrStar
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.ui.activity.SearchStarActivity
import com.bsy.hz.R

class SearchStarMoreAdapter : DelegateAdapter.Adapter<SearchStarMoreAdapter.StarMoreViewHolder>() {

    private var mStarList = ArrayList<SvrStar>()
    private var mSource: String = ""
    private var mSearchWord: String = ""

    /**
     * SingleLayoutHelper places the lone row as one full-width block in the virtual layout.
     */
    override fun onCreateLayoutHelper(): LayoutHelper {
        return SingleLayoutHelper()
    }

    // One row: the "more" entry for more than two stars, a divider line for a single star.
    override fun getItemCount(): Int {
        // Zero or exactly two stars give no row at all; for example, size 3 gives 1, size 2 gives
        // 0 and size 1 gives 1.
        return if (mStarList.size > 2 || mStarList.size == 1) {
            1
        } else {
            0
        }
    }

    inner class StarMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mStarLine: View = itemView.findViewById(R.id.search_star_line)
        private val mStarMoreLL: LinearLayout = itemView.findViewById(R.id.search_star_more_ll)

        fun setViews() {
            // The row only exists for one star or for more than two, so the else branch is reached
            // with exactly one star.
            if (mStarList.size > 2) {
                mStarLine.visibility = View.GONE
                mStarMoreLL.visibility = View.VISIBLE
            } else {
                mStarLine.visibility = View.VISIBLE
                mStarMoreLL.visibility = View.GONE
            }

            // The listener reads mSearchWord and mSource at tap time, so values set after binding
            // are the ones sent.
            mStarMoreLL.setOnClickListener {
                // A tap within 1000 ms of an allowed tap under this key is dropped, so neither the
                // screen launch nor the event is repeated.
                if (!ClickThrottle.getInstance().isAllowed("search_star_more_click", 1000L)) {
                    return@setOnClickListener
                }
                val intent = Intent(mStarMoreLL.context, SearchStarActivity::class.java)
                intent.putExtra("searchWord", mSearchWord)
                intent.putExtra("from", mSource)
                mStarMoreLL.context.startActivity(intent)

                val event = EventBuilder.create("search_result_click")
                event.put("source", mSource)
                event.put("keyword", mSearchWord)
                event.put("index", "明星更多")
                event.put("tab", "综合")
                event.put("action_area", "查看更多明星")
                event.send()
            }
        }
    }

    override fun onBindViewHolder(holder: StarMoreViewHolder, position: Int) {
        holder.setViews()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StarMoreViewHolder {
        val iv = LayoutInflater.from(parent.context).inflate(R.layout.item_search_star_more_layout, parent, false)
        return StarMoreViewHolder(iv)
    }

    fun setData(list: ArrayList<SvrStar>?) {
        // Null or empty input empties the held list; otherwise the adapter keeps the caller's list
        // object itself, not a copy.
        if (list.isNullOrEmpty()) {
            mStarList.clear()
        } else {
            mStarList = list
        }
        notifyDataSetChanged()
    }

    /**
     * There is no notify here, because these values are only read when the entry is clicked.
     */
    fun setSourceAndSearchWord(source: String, searchWord: String) {
        mSource = source
        mSearchWord = searchWord
    }
}
